/*
 * Forwards the position of each spinner selection to StockSynScreen.showTip. Clearing the
 * selection does nothing.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener
  implements AdapterView.OnItemSelectedListener
{
  final StockSynScreen owner;

  SpinnerSelectionListener(StockSynScreen paramStockSynScreen)
  {
    this.owner = paramStockSynScreen;
  }

  @Override
  public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.owner.showTip(paramInt);
  }

  @Override
  public void onNothingSelected(AdapterView<?> paramAdapterView)
  {
  }
}
