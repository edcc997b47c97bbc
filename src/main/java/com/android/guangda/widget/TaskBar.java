package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;

/**
 * 任务栏
 * 
 * @description: 屏幕底部的一排图标按钮，图标下写着按钮名。每个按钮的id就是TaskBarClickListener里的动作号，
 *               按钮组由setBarType选择，setSelectedIndex高亮其中一个。
 */
public class TaskBar extends LinearLayout {

	/** Market screens: 自选, 国内指数 (StockListScreen 20101), 全球指数 (20102), 排名, 热键, 刷新. */
	private static final int[] MARKET_ACTIONS = { 0, 8, 7, 6, 13, 5 };
	private static final int[] MARKET_ICONS = { R.drawable.zx, R.drawable.dpzs, R.drawable.zs,
			R.drawable.icon_zdph, R.drawable.setting, R.drawable.icon_refresh__selector };
	private static final String[] MARKET_LABELS = { "自选", "国内指数", "全球指数", "排名", "热键", "刷新" };

	/**
	 * Detail screens (types 3, 4, 5): 自选, 刷新, 注销 (WarnActivity 34), 删自选 (4, onLoadComplete), 加自选 (3,
	 * canClose). Type 3 (the stock is not in 自选) leaves out 删自选, type 4 (it is) 加自选.
	 */
	private static final int[] DETAIL_ACTIONS = { 0, 5, 14, 4, 3 };
	private static final int[] DETAIL_ICONS = { R.drawable.zx, R.drawable.icon_refresh__selector,
			R.drawable.logout, R.drawable.icon_del, R.drawable.icon_addstock };
	private static final String[] DETAIL_LABELS = { "自选", "刷新", "注销", "删自选", "加自选" };

	/** The screen that shows the bar; the click listener opens screens from it. */
	final WindowsManager windowsManager;

	private final TaskBarClickListener clickListener;
	/** Writes each button's label, its content description, under its icon. */
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int barType = -1;
	private int selectedIndex = -1;

	public TaskBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowsManager = (WindowsManager) context;
		clickListener = new TaskBarClickListener(this);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundResource(R.drawable.mainmenu_bg);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		setBarType(14);
	}

	/**
	 * Chooses the buttons: 3, 4 and 5 give the detail-screen bar, any other type the market bar.
	 * The selection is cleared.
	 */
	public void setBarType(int type) {
		if (type == barType) {
			return;
		}
		barType = type;
		boolean detail = type == 3 || type == 4 || type == 5;
		int[] actions = detail ? DETAIL_ACTIONS : MARKET_ACTIONS;
		int[] icons = detail ? DETAIL_ICONS : MARKET_ICONS;
		String[] labels = detail ? DETAIL_LABELS : MARKET_LABELS;
		removeAllViews();
		for (int i = 0; i < actions.length; i++) {
			if (detail && actions[i] == 7 - type) {
				continue;
			}
			ImageView button = new ImageView(getContext()) {
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
							getHeight() - labelPaint.descent() - 1, labelPaint);
				}
			};
			button.setPadding(0, 0, 0, (int) labelPaint.getFontSpacing() + 1);
			button.setId(actions[i]);
			button.setImageResource(icons[i]);
			button.setContentDescription(labels[i]);
			button.setOnClickListener(clickListener);
			addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selectedIndex = -1;
	}

	public int getBarType() {
		return barType;
	}

	/**
	 * Highlights the button at this position; -1 or a position past the end clears the highlight.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundResource(i == index ? R.drawable.mainmenu_down : 0);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
