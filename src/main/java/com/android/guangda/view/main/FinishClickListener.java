/*
 * Closes the owning StockSynScreen by calling its finish() when the view this listener is attached
 * to is clicked.
 */
package com.android.guangda.view.main;

import android.view.View;

class FinishClickListener
  implements View.OnClickListener
{
  final StockSynScreen owner;

  FinishClickListener(StockSynScreen paramStockSynScreen)
  {
    this.owner = paramStockSynScreen;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.finish();
  }
}
