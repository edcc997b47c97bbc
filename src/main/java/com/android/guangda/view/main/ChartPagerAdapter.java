/*
 * Pages the views in TradeFragment's pageViews list into a ViewPager. On each primary-page change
 * it asks the fragment to fill that page and to move its indicator dot.
 */
package com.android.guangda.view.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class ChartPagerAdapter extends PagerAdapter
{
  final TradeFragment owner;

  ChartPagerAdapter(TradeFragment paramTradeFragment)
  {
    this.owner = paramTradeFragment;
  }

  @Override
  public int getCount()
  {
    return this.owner.pageViews.size();
  }

  @Override
  public Object instantiateItem(View paramView, int paramInt)
  {
    ((ViewPager)paramView).addView(this.owner.pageViews.get(paramInt));
    return this.owner.pageViews.get(paramInt);
  }

  @Override
  public void destroyItem(View paramView, int paramInt, Object paramObject)
  {
    // Skips removal when the position no longer falls inside pageViews, as when the list has
    // shrunk.
    if (paramInt < this.owner.pageViews.size())
      ((ViewPager)paramView).removeView(this.owner.pageViews.get(paramInt));
  }

  @Override
  public boolean isViewFromObject(View paramView, Object paramObject)
  {
    return paramView == paramObject;
  }

  @Override
  public void setPrimaryItem(View paramView, int paramInt, Object paramObject)
  {
    this.owner.fillPage(paramInt);
    // With more than one page, the dot index wraps by pageCount: position 4 with 3 pages selects
    // dot 1.
    if (this.owner.pageCount > 1)
      this.owner.selectPoint(paramInt % this.owner.pageCount);
  }
}
