/*
 * Holds the two alternative layouts and three text views of one news row; MainNewsAdapter.getView
 * shows one layout or the other depending on the item type.
 */
package com.android.guangda.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class MainNewsHolder {

	/**
	 * 普通新闻item的布局
	 */
	LinearLayout contentLayout;

	/**
	 * 组标题的布局
	 */
	LinearLayout handleLayout;

	/**
	 * 标题
	 */
	TextView titleView;
	/**
	 * 内容
	 */
	TextView contentView;
	/**
	 * 时间
	 */
	TextView timeView;

	final MainNewsAdapter owner;

	MainNewsHolder(MainNewsAdapter owner) {
		this.owner = owner;
	}
}
