/*
 * Draws a four-column table of PlateItem rows under a title bar, sizes its own height to fit, and
 * turns a tap on a row into a navigation request. drawTable both paints and lays out: it writes
 * each item's bounds, and onTouchEvent hit-tests against them, so rows only match touches after a
 * draw. setData runs drawTable on a blank Canvas just to get the height, then writes it into the
 * view's existing layout params.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.entity.PlateItem;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.MarketVo;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;

import java.util.Iterator;
import java.util.List;

public class PlateLinkageView extends View
{
  private List<PlateItem> items;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private BaseFragment listener;
  private Context context;

  public PlateLinkageView(Context context)
  {
    super(context);
    this.context = context;
  }

  public PlateLinkageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
  }

  public PlateLinkageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
  }

  // Draws the table and returns the height it needs
  private int drawTable(Canvas canvas)
  {
    // Unit 1 is dip, so margin and padding are 11 dp and 5 dp converted to pixels for this screen.
    int margin = (int)TypedValue.applyDimension(1, 11.0F, this.context.getResources().getDisplayMetrics());
    int padding = (int)TypedValue.applyDimension(1, 5.0F, this.context.getResources().getDisplayMetrics());
    // With no items nothing is drawn and 0 is returned, which setData then applies as the view's
    // height.
    if (this.items == null)
    {
      return 0;
    }
    // The screen width minus the padding on both sides is split into four equal columns. For
    // example, a 1080 px screen with 5 px padding gives (1080 - 10) / 4 = 267 px, and integer
    // division drops the remainder.
    int columnWidth = (AppState.screenWidth - padding * 2) / 4;
    this.paint.setTextSize(TypedValue.applyDimension(1, 14.0F, this.context.getResources().getDisplayMetrics()));
    GraphicsUtil.fillRectWithColor(padding, margin, AppState.screenWidth - padding * 2, NumberFormatter.textHeight + margin * 2, -789517, canvas);
    int y = margin + margin;
    this.paint.setColor(-8224126);
    GraphicsUtil.drawTextAlignedWithPaint(this.context.getResources().getString(R.string.plate_linkage_title), padding + padding, y + 2, Paint.Align.LEFT, canvas, this.paint);
    // The next row starts at 4 * margin + textHeight, while the title strip ends at 3 * margin +
    // textHeight, which leaves a one-margin gap between them.
    y = y + (NumberFormatter.textHeight + margin * 2);
    GraphicsUtil.strokeRectWithColor(padding, y, AppState.screenWidth - padding * 2, NumberFormatter.textHeight + margin * 2, -2039584, canvas);
    // Three vertical lines, at padding plus one, two and three column widths, divide the row into
    // four columns.
    GraphicsUtil.drawLineWithColor(padding + columnWidth, y, padding + columnWidth, NumberFormatter.textHeight + y + margin * 2, -2039584, canvas);
    GraphicsUtil.drawLineWithColor(columnWidth * 2 + padding, y, columnWidth * 2 + padding, NumberFormatter.textHeight + y + margin * 2, -2039584, canvas);
    GraphicsUtil.drawLineWithColor(columnWidth * 3 + padding, y, columnWidth * 3 + padding, NumberFormatter.textHeight + y + margin * 2, -2039584, canvas);
    y = y + margin;
    // Each label is centered at padding plus 1/2, 3/2, 5/2 or 7/2 column widths, which is the
    // middle of its column.
    GraphicsUtil.drawTextAlignedWithPaint(this.context.getResources().getString(R.string.plate_linkage_name), columnWidth / 2 + padding, y + 2, Paint.Align.CENTER, canvas, this.paint);
    GraphicsUtil.drawTextAlignedWithPaint(this.context.getResources().getString(R.string.plate_linkage_new), columnWidth * 3 / 2 + padding, y + 2, Paint.Align.CENTER, canvas, this.paint);
    GraphicsUtil.drawTextAlignedWithPaint(this.context.getResources().getString(R.string.plate_linkage_rise_down), columnWidth * 5 / 2 + padding, y + 2, Paint.Align.CENTER, canvas, this.paint);
    GraphicsUtil.drawTextAlignedWithPaint(this.context.getResources().getString(R.string.plate_linkage_rise_rate), columnWidth * 7 / 2 + padding, y + 2, Paint.Align.CENTER, canvas, this.paint);
    // y had already moved one margin into the row, so adding textHeight + margin lands on the
    // row's bottom edge, where the first data row begins.
    y = y + (NumberFormatter.textHeight + margin);
    Iterator<PlateItem> iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      PlateItem item = iterator.next();
      // Row bounds are rebuilt on every draw, and onTouchEvent hit-tests against these values.
      item.bounds = new Bounds(padding, y, AppState.screenWidth - padding * 2, margin * 2 + NumberFormatter.textHeight);
      // A pressed row is filled instead of outlined, which shows touch feedback until a release or
      // a move clears it.
      if (item.pressed)
        GraphicsUtil.fillRectWithColor(padding, y, AppState.screenWidth - padding * 2, NumberFormatter.textHeight + margin * 2, -1381654, canvas);
      else
        GraphicsUtil.strokeRectWithColor(padding, y, AppState.screenWidth - padding * 2, NumberFormatter.textHeight + margin * 2, -2039584, canvas);
      GraphicsUtil.drawLineWithColor(padding + columnWidth, y, padding + columnWidth, NumberFormatter.textHeight + y + margin * 2, -2039584, canvas);
      GraphicsUtil.drawLineWithColor(columnWidth * 2 + padding, y, columnWidth * 2 + padding, NumberFormatter.textHeight + y + margin * 2, -2039584, canvas);
      GraphicsUtil.drawLineWithColor(columnWidth * 3 + padding, y, columnWidth * 3 + padding, NumberFormatter.textHeight + y + margin * 2, -2039584, canvas);
      y = y + margin;
      this.paint.setColor(-7895161);
      GraphicsUtil.drawTextAlignedWithPaint(item.name, columnWidth / 2 + padding, y + 2, Paint.Align.CENTER, canvas, this.paint);
      // The price, change and rate share the item's own color, while the name keeps the fixed
      // color set just above.
      this.paint.setColor(item.color);
      GraphicsUtil.drawTextAlignedWithPaint(item.latestPrice, columnWidth * 3 / 2 + padding, y + 2, Paint.Align.CENTER, canvas, this.paint);
      GraphicsUtil.drawTextAlignedWithPaint(item.change, columnWidth * 5 / 2 + padding, y + 2, Paint.Align.CENTER, canvas, this.paint);
      GraphicsUtil.drawTextAlignedWithPaint(item.changeRate, columnWidth * 7 / 2 + padding, y + 2, Paint.Align.CENTER, canvas, this.paint);
      y = y + (NumberFormatter.textHeight + margin);
    }
    // Adds a bottom margin. The result is the total height that setData applies to the view.
    return y + margin;
  }

  private void clearSelection()
  {
    if (this.items != null)
    {
      Iterator<PlateItem> iterator = this.items.iterator();
      while (iterator.hasNext())
        iterator.next().pressed = false;
    }
  }

  public void setData(List<PlateItem> items, BaseFragment listener)
  {
    this.items = items;
    this.listener = listener;
    // getLayoutParams must return params here, because the height is assigned into them directly.
    int height = drawTable(new Canvas());
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.height = height;
    setLayoutParams(layoutParams);
    requestLayout();
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    drawTable(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Action codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
    int action = event.getAction();
    int x = (int)event.getX();
    int y = (int)event.getY();
    switch (action)
    {
    case 0:
      if (this.items != null)
      {
        Iterator<PlateItem> iterator = this.items.iterator();
        while (iterator.hasNext())
        {
          PlateItem item = iterator.next();
          // Only the first row whose bounds contain the touch point is marked pressed.
          if (item.bounds.isOverlapping(x, y))
          {
            item.pressed = true;
            break;
          }
        }
      }
      break;
    // On release, the highlight is cleared and the row under the finger, if any, navigates with
    // its market id and code; with no listener (the old linkage screen) it does nothing more.
    case 1:
      clearSelection();
      if (this.items != null && this.listener != null)
      {
        Iterator<PlateItem> iterator = this.items.iterator();
        while (iterator.hasNext())
        {
          PlateItem item = iterator.next();
          if (item.bounds.isOverlapping(x, y))
          {
            Bundle bundle = new Bundle();
            bundle.putParcelable("market_vo", new MarketVo("市场板块", false, false, item.marketId));
            bundle.putInt("page_index", FragmentHolder.getInstance().getProfilePage());
            bundle.putString("code", item.code);
            bundle.putBoolean("can_back", true);
            bundle.putBoolean("has_menu", false);
            this.listener.navigate(2002, bundle);
            // Returning here skips the final postInvalidate, so the highlight cleared above is not
            // redrawn by this event.
            return false;
          }
        }
      }
      break;
    // Any move clears the highlight. A later release still hit-tests at the release point, so it
    // can navigate.
    case 2:
      clearSelection();
      break;
    default:
      break;
    }
    // Redraws to show the pressed or cleared state. Returning true keeps the rest of the gesture
    // coming to this view.
    postInvalidate();
    return true;
  }
}
