package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新容器
 * 
 * @description: 三个子控件：顶部提示（箭头iv_arrow、进度pb）、内容、底部提示。PullDownResetTask把它恢复到静止状态。
 */
public class PullDownView extends LinearLayout {

	/** Height of the top notice, kept above the visible area. */
	int topOffset;
	int viewHeight;
	TextView topNoticeView;
	TextView bottomNoticeView;
	/** 0 means idle. */
	int topStatus;
	int bottomStatus;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
