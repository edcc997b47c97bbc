package com.android.guangda.widget;

import android.widget.AbsListView;

/**
 * Wraps an optional delegate scroll listener and updates the sticky header first.
 */
class StickyScrollListener implements AbsListView.OnScrollListener
{
    private AbsListView.OnScrollListener delegate;
    final StickySectionListView stickyList;
    
    StickyScrollListener(StickySectionListView paramStickySectionListView)
    {
      this.stickyList = paramStickySectionListView;
    }
    
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
    {
      // The header is updated from the first visible position before the delegate sees the scroll.
      if (this.stickyList.stickyEnabled)
        this.stickyList.updateStickyHeader(paramInt1);
      if (this.delegate != null)
        this.delegate.onScroll(paramAbsListView, paramInt1, paramInt2, paramInt3);
    }
    
    /**
     * Scroll-state changes are only passed on. A null delegate means they are dropped.
     */
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
      if (this.delegate != null)
        this.delegate.onScrollStateChanged(paramAbsListView, paramInt);
    }
    
    public void setDelegate(AbsListView.OnScrollListener paramOnScrollListener)
    {
      this.delegate = paramOnScrollListener;
    }
}
