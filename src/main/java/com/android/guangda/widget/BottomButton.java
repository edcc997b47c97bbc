/*
 * A CustomBottomLayout that wires its own buttons to a BottomBarBinder, so each click switches the
 * main screen's page.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部主菜单按钮栏
 * 
 * @description: 与CustomBottomLayout相同的四个按钮（首页、行情、交易、我的），自己处理点击。
 */
public class BottomButton extends CustomBottomLayout {

	public BottomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonClickListener(new BottomBarBinder(this));
	}
}
