/*
 * Draws a section header pinned over a list. The adapter's view for the current section is
 * rendered once into a bitmap, and onDraw paints that bitmap at the top, shifted up while the
 * sticky row scrolls into the header's space. updateSections reads section data from the owning
 * list's sectionIndexer and clears the old header. setCurrentSection rebuilds the bitmap, which
 * needs a width from onSizeChanged first, and old bitmaps are recycled whenever they are replaced
 * or cleared.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

class StickyHeaderView extends ViewGroup
{
    public int currentSection = -1;
    private Bitmap headerBitmap;
    private int headerHeight;
    private int headerOffset;
    private View headerView;
    final StickySectionListView list;
    private final AbsListView listView;
    public int sectionCount;
    public int sectionPosition = -1;
    private int width;
    
    public StickyHeaderView(StickySectionListView list, Context context, AbsListView listView)
    {
      super(context);
      this.list = list;
      this.listView = listView;
    }
    
    private Bitmap captureBitmap(View view)
    {
      // Unspecified specs let the header take its natural height; it is then laid out at this
      // view's stored width.
      int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      view.measure(widthSpec, heightSpec);
      view.layout(0, 0, width, view.getMeasuredHeight());
      // The copy is an immutable ARGB_8888 bitmap apart from the header view's drawing cache.
      return view.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, false);
    }
    
    private void updateOffset()
    {
      if (this.list.stickyPosition != -1)
      {
        View stickyRow = this.listView.getChildAt(this.list.stickyPosition);
        int top = stickyRow.getTop();
        // When the sticky row's top lies within the header height, the header is pushed up by the
        // gap. With header height 40 and row top 25, the offset is -15 and the bitmap is drawn 15
        // pixels above the top; outside 0 to 40 the offset is 0.
        if ((top >= 0) && (top <= getHeaderHeight()))
        {
          this.headerOffset = (top - getHeaderHeight());
          return;
        }
        this.headerOffset = 0;
        return;
      }
      this.headerOffset = 0;
    }
    
    public void clearHeader()
    {
      if (this.headerView != null)
      {
        this.headerView.setDrawingCacheEnabled(false);
        removeView(this.headerView);
        this.headerView = null;
      }
      if (this.headerBitmap != null)
      {
        this.headerBitmap.recycle();
        this.headerBitmap = null;
      }
    }
    
    public int getHeaderHeight()
    {
      return this.headerHeight;
    }
    
    protected void onDraw(Canvas canvas)
    {
      if (this.headerBitmap != null)
      {
        updateOffset();
        canvas.drawBitmap(this.headerBitmap, 0.0F, this.headerOffset, null);
      }
    }
    
    /**
     * The header child is never positioned here; captureBitmap lays it out itself before copying.
     */
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
    }
    
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
      // A new width makes the old capture the wrong size, so the current section is captured
      // again.
      this.width = w;
      setCurrentSection(this.currentSection);
    }
    
    public void setCurrentSection(int section)
    {
      this.currentSection = section;
      // With no sections, only the section number is stored and no bitmap is built.
      if (this.sectionCount > 0)
      {
        if (this.headerBitmap != null)
        {
          this.headerBitmap.recycle();
          this.headerBitmap = null;
          this.headerHeight = 0;
        }
        // A bitmap needs both a real section and a non-zero width; otherwise headerHeight stays 0
        // and nothing is drawn.
        if ((section != -1) && (this.width > 0))
        {
          if (this.headerView == null)
          {
            // The section number is passed to the adapter as a row position. The first call builds
            // a fresh view, and later calls hand the existing view back as the convert view.
            this.headerView = this.listView.getAdapter().getView(section, null, null);
            this.headerView.setDrawingCacheEnabled(true);
            addView(this.headerView);
          }
          else
          {
            this.listView.getAdapter().getView(section, this.headerView, this);
          }
          this.headerBitmap = captureBitmap(this.headerView);
          this.headerHeight = this.headerBitmap.getHeight();
        }
      }
    }
    
    public void updateSections()
    {
      clearHeader();
      // A null sections array counts as zero sections, which leaves sectionPosition at -1.
      this.sectionCount = this.list.sectionIndexer.getSections() == null ? 0 : this.list.sectionIndexer.getSections().length;
      this.sectionPosition = this.sectionCount == 0 ? -1 : this.list.sectionIndexer.getPositionForSection(0);
      setCurrentSection(this.currentSection);
    }
}
