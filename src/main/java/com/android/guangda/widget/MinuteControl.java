/*
 * Builds a minute-chart panel by inflating one layout that holds the chart, a words/tab strip, a
 * menu item and a separator, and by wiring a pick listener to the menu item and a cycle listener
 * to the words strip. updateMode is the main entry point. It passes the mode to both child views.
 * For a fixed set of mode values it then shows the menu and separator, and uses the sub-category
 * to choose the menu layout type and the chart mode. Every other mode hides them.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.view.MinuteFragment;

/**
 *     定制控件
 */
public class MinuteControl extends RelativeLayout{

	//分时

	private MinuteFragment listener;

	private int minuteType;

	int subType;
	protected DisplayMetrics metrics = null;

	public MinuteWordsCtrl wordsCtrl;
	public MinuteCtrl minuteCtrl;
	public MenuItemView menuItem;
	public ImageView separator;

	protected WindowsManager activity;

	private OnPickListener menuListener = new HourMinutePickListener(this); 

	private String label;
	/**
	 * 构造函数
	 * @param context Context
	 */

	public MinuteControl(Context context) {
		this(context, null, 0);
	}

	/**
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public MinuteControl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param _context
	 * @param attrs
	 * @param defStyle
	 */
	public MinuteControl(Context _context, AttributeSet attrs, int defStyle) {
		super(_context, attrs, defStyle);

		// The cast throws ClassCastException unless the view is created with a context that is
		// itself a WindowsManager.
		activity = (WindowsManager)_context;

		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		// Inflated without a root, so the layout's root parameters are not applied; addView below
		// attaches the result with default parameters.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.minute_ctrl, null);
		minuteCtrl = (MinuteCtrl)v.findViewById(R.id.minutectrl);
		menuItem = (MenuItemView)v.findViewById(R.id.minutewordsMenu);

		wordsCtrl = (MinuteWordsCtrl)v.findViewById(R.id.minutewordsctrl);
		separator = (ImageView)v.findViewById(R.id.minutewordssep);

		// menuListener already exists here because field initializers run before the constructor
		// body that calls initViews.
		menuItem.setItemListener(menuListener);

		wordsCtrl.setListener(new MinuteCycleListener(this));
		addView(v);
	}

	/**
	 * 更新模式
	 * @param mode
	 */
	public void updateMode(int mode, int subCategory) {
		wordsCtrl.setMode(mode);
		minuteCtrl.setDisplayMode(mode);
		wordsCtrl.setCategory(subCategory);
		minuteType = mode;
		subType = subCategory;
		// For example, mode 2 with subCategory 13 gives layout type 11, chart mode 1 and tab index
		// 2. Mode 2 with subCategory 5 gives layout type 10 and chart mode 3. Mode 4 hides the
		// menu and uses chart mode 1.
		switch(minuteType){
		case 1:
		case 2:
		case 3:
		case 10:
		case 11:
		case 12:
		case 15:
		case 16:
		case 18:
			menuItem.setVisibility(View.VISIBLE);
			separator.setVisibility(View.VISIBLE);
			if(subType==2
					||subType==13){
				// The layout type is only set when it differs, which avoids redundant relayout of
				// the menu item.
				if (menuItem.getLayoutType()!=11) {
					menuItem.setLayoutType(11);
				}
				minuteCtrl.setMode(1);
				wordsCtrl.setTabIndex(2);
			} else {
				if (menuItem.getLayoutType()!=10) {
					menuItem.setLayoutType(10);
				}
				minuteCtrl.setMode(3);
			}
			break;
		default:
			menuItem.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			minuteCtrl.setMode(1);
		};
	}

	/**
	 * 设置分时监听
	 * @param _listener MinuteFragment
	 */
	public void setListener(MinuteFragment _listener) {
		listener = _listener;
	}


	public void setLabel(String label){
		this.label = label;
	}

}
