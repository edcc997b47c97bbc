/*
 * Serves StockChartPage's two chart fragments to a ViewPager. Position 0 returns klineFragment,
 * position 1 returns timeFragment, and any other position returns null. Both fragments are read
 * from the owner's fields, not created here.
 */
package com.android.guangda.view.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class StockPagerAdapter extends FragmentPagerAdapter
{
  final StockChartPage owner;

  public StockPagerAdapter(StockChartPage paramStockChartPage, FragmentManager paramManager)
  {
    super(paramManager);
    this.owner = paramStockChartPage;
  }

  @Override
  public int getCount()
  {
    return 2;
  }

  @Override
  public Fragment getItem(int paramInt)
  {
    if (paramInt == 0)
      return this.owner.klineFragment;
    if (paramInt == 1)
      return this.owner.timeFragment;
    return null;
  }
}
