/*
 * Lays out a horizontally scrollable row of market entry labels and reports a tapped entry to the
 * host screen through onScreenChanged. Each label carries its NAMES index as its tag, while
 * highlighting and hit testing use its position in the row. A tap counts only when the menu is
 * active and the press and release land on the same label. The constructor casts the context, so
 * it must be a WindowsManager.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.WindowsManager;

/**
 * 行情菜单条
 * 
 * @description: 可横向滑动的一排行情入口（大盘、决策系统、五分钟涨幅……），点第i项时调用宿主的onScreenChanged(i)。
 */
public class ScrollMenu extends HorizontalScrollView {

	private static final String[] NAMES = { "大盘", "决策系统", "五分钟涨幅", "期货", "基金", "全球市场", "港股", "债券" };

	private final WindowsManager host;
	private final LinearLayout items;
	/**
	 * Starts false, so taps are ignored until setActive(true).
	 */
	private boolean active;
	private int downItem = -1;

	/**
	 * Shows the entries from firstItem to lastItem; selected (or -1) is highlighted.
	 */
	public ScrollMenu(Context context, int lastItem, int firstItem, int selected) {
		super(context);
		host = (WindowsManager) context;
		setHorizontalScrollBarEnabled(false);
		items = new LinearLayout(context);
		addView(items);
		// Example: firstItem 2 and lastItem 4 show 五分钟涨幅, 期货 and 基金 at row positions 0 to 2 with
		// tags 2 to 4. A lastItem past the array stops at its end.
		for (int i = firstItem; i <= lastItem && i < NAMES.length; i++) {
			TextView item = new TextView(context);
			item.setText(NAMES[i]);
			item.setTag(Integer.valueOf(i));
			item.setGravity(Gravity.CENTER);
			item.setPadding(24, 12, 24, 12);
			items.addView(item);
		}
		// selected is a row position, not a NAMES index, so with firstItem 2 a value of 0
		// highlights 五分钟涨幅.
		setSelectedIndex(selected);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Highlights the entry at this position among those shown.
	 */
	public void setSelectedIndex(int index) {
		for (int i = 0; i < items.getChildCount(); i++) {
			((TextView) items.getChildAt(i)).setTextColor(i == index ? Color.RED : Color.WHITE);
		}
	}

	private int itemAt(int x) {
		// Adds the scroll offset so a touch x in view coordinates can be compared with each
		// label's left and right in content coordinates.
		int contentX = x + getScrollX();
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (contentX >= item.getLeft() && contentX < item.getRight()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Touch positions are relative to this menu.
	 */
	public void onPointerDown(int x, int y) {
		downItem = itemAt(x);
	}

	public void onPointerUp(int x, int y) {
		int item = itemAt(x);
		if (active && item != -1 && item == downItem) {
			setSelectedIndex(item);
			// Reports the tag, which is the NAMES index, not the row position that was
			// highlighted.
			host.onScreenChanged(((Integer) items.getChildAt(item).getTag()).intValue());
		}
		// Reset after every release, so a later release without its own press cannot match.
		downItem = -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onPointerDown((int) event.getX(), (int) event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			onPointerUp((int) event.getX(), (int) event.getY());
		}
		// Passing the event on keeps the view's own scrolling. A drag that starts and ends on the
		// same label still counts as a tap.
		return super.onTouchEvent(event);
	}
}
