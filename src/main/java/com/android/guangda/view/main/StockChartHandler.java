/*
 * Re-enables swiping on StockChartViewPage: every message, whatever its code, sets swipeEnabled to
 * true on the owner.
 */
package com.android.guangda.view.main;

import android.os.Handler;
import android.os.Message;

class StockChartHandler extends Handler
{
  final StockChartViewPage owner;

  StockChartHandler(StockChartViewPage paramStockChartViewPage)
  {
    this.owner = paramStockChartViewPage;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    this.owner.swipeEnabled = true;
  }
}
