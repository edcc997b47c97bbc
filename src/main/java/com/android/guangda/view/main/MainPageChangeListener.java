/*
 * Reacts to page changes in StockChartPage's two-page ViewPager. Any scroll hides the popups of
 * timeFragment. Selecting a page moves the highlighted indicator dot and records the new current
 * page.
 */
package com.android.guangda.view.main;

import android.support.v4.view.ViewPager;

import com.android.guangda.R;
import com.android.guangda.view.KlineFragment;
import com.android.guangda.view.MinuteFragment;

class MainPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final StockChartPage owner;

  MainPageChangeListener(StockChartPage paramStockChartPage)
  {
    this.owner = paramStockChartPage;
  }

  @Override
  public void onPageScrollStateChanged(int paramInt)
  {
  }

  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
    ((KlineFragment)this.owner.timeFragment).hidePopups();
  }

  @Override
  public void onPageSelected(int position)
  {
    DisplayMode mode = DisplayMode.MINUTE;
    // Selecting page 0 makes klineFragment send its requests again; page 1 sends none.
    if (position == 0)
    {
      mode = DisplayMode.MINUTE;
      ((MinuteFragment)this.owner.klineFragment).sendRequests(true);
    }
    else if (position == 1)
    {
      mode = DisplayMode.KLINE;
    }
    // currentPage still holds the previous page here, so its dot is reset first, the new dot is
    // highlighted next, and currentPage is updated last.
    this.owner.indicatorLayout.getChildAt(this.owner.currentPage).setBackgroundResource(R.drawable.icon_dot_normal);
    this.owner.indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.icon_dot_select);
    this.owner.currentPage = position;
  }
}
