/*
 * Draws the K-line page's tab labels in equal-width cells across the bar and turns a touch release
 * into a tab index that is passed to the host's onTabChanged. tabType 9 limits the bar to the
 * first two labels. While disabled, every label is gray and releases are ignored, and setActiveTab
 * enables the bar again.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * K线页的标签条
 * 
 * @description: 分时、K线、交易、资讯四个标签（tabType 9时只有分时、K线），点一个标签调用宿主的onTabChanged(序号)。
 *               禁用时标签变灰且不响应。
 */
public class KlineMenuBar extends BoundedView {

	private static final String[] TABS = { "分时", "K线", "交易", "资讯" };

	private int tabType;
	private int activeTab;
	private boolean tabEnabled = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public KlineMenuBar(Context context, int activeTab, int tabType) {
		super(context);
		this.activeTab = activeTab;
		this.tabType = tabType;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * metrics.density);
	}

	private int tabCount() {
		// tabType 9 shows only 分时 and K线, and any other value shows all four labels.
		return tabType == 9 ? 2 : TABS.length;
	}

	public void setTabType(int type) {
		tabType = type;
		postInvalidate();
	}

	public int getTabType() {
		return tabType;
	}

	public void setActiveTab(int tab) {
		activeTab = tab;
		tabEnabled = true;
		postInvalidate();
	}

	/** The bar draws the same tabs for every stock type and market, so it keeps neither. */
	public void setStockType(int type) {
	}

	public void setMarketType(int type) {
	}

	public void setTabEnabled(boolean enabled) {
		tabEnabled = enabled;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = tabCount();
		float tabWidth = getWidth() / (float) count;
		// Puts the baseline half a text size below the vertical centre, less 2 px. Example: a
		// height of 40 with text size 16 gives (40 + 16) / 2 - 2 = 26.
		float baseline = (getHeight() + paint.getTextSize()) / 2 - 2;
		for (int i = 0; i < count; i++) {
			if (!tabEnabled) {
				paint.setColor(Color.GRAY);
			} else {
				paint.setColor(i == activeTab ? Color.RED : Color.WHITE);
			}
			canvas.drawText(TABS[i], tabWidth * i + tabWidth / 2, baseline, paint);
		}
	}

	@Override
	public void onPointerUp(int x, int y) {
		if (!tabEnabled || getWidth() == 0) {
			return;
		}
		// Example: a width of 400 with four tabs and x 250 gives 250 * 4 / 400 = 2 (交易). An x at
		// or past the width gives count or more and is ignored below.
		int tab = x * tabCount() / getWidth();
		if (tab >= tabCount()) {
			return;
		}
		activeTab = tab;
		postInvalidate();
		// There is no check against the current tab, so tapping the active tab again still calls
		// onTabChanged.
		activity.onTabChanged(tab);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onPointerUp((int) event.getX(), (int) event.getY());
		}
		// Returning true for every event keeps the bar receiving the gesture after ACTION_DOWN,
		// including the ACTION_UP it acts on.
		return true;
	}
}
