package com.android.guangda.view.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.u;

/**
 * Backs a pager with exactly two fixed fragments taken from the owner.
 */
class StockPagerAdapter extends u
{
  final StockChartPage owner;

  public StockPagerAdapter(StockChartPage paramStockChartPage, n paramManager)
  {
    super(paramManager);
    this.owner = paramStockChartPage;
  }

  @Override
  public int b()
  {
    return 2;
  }

  @Override
  public Fragment a(int paramInt)
  {
    if (paramInt == 0)
      return this.owner.klineFragment;
    if (paramInt == 1)
      return this.owner.timeFragment;
    return null;
  }
}
