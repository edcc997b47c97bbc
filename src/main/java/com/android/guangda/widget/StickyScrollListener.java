/*
 * Wraps list scroll events. When sticky headers are enabled, each scroll first moves the sticky
 * header to the first visible item. The event then goes on to an optional delegate set through
 * setDelegate.
 */
package com.android.guangda.widget;

import android.widget.AbsListView;

class StickyScrollListener implements AbsListView.OnScrollListener
{
    private AbsListView.OnScrollListener delegate;
    final StickySectionListView stickyList;
    
    StickyScrollListener(StickySectionListView stickyList)
    {
      this.stickyList = stickyList;
    }
    
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
      if (this.stickyList.stickyEnabled)
        this.stickyList.updateStickyHeader(firstVisibleItem);
      if (this.delegate != null)
        this.delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    /**
     * Scroll-state changes do not touch the header and are only forwarded.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
      if (this.delegate != null)
        this.delegate.onScrollStateChanged(view, scrollState);
    }
    
    public void setDelegate(AbsListView.OnScrollListener delegate)
    {
      this.delegate = delegate;
    }
}
