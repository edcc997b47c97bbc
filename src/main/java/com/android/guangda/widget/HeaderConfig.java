package com.android.guangda.widget;

import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.guangda.adapter.PopupGridAdapter;

/**
 * Mutable header settings. Adapters, listeners and the right, edit and menu extras default to
 * null, and the flags start false.
 */
public class HeaderConfig {

	public String title;
	public String rightText = null;
	public Drawable rightIcon = null;
	public Drawable icon;
	public String editLabel = null;
	public BaseAdapter listAdapter = null;
	public AdapterView.OnItemClickListener listItemListener = null;
	public Drawable menuIcon = null;
	public PopupGridAdapter gridAdapter = null;
	public AdapterView.OnItemClickListener gridItemListener = null;
	/**标题样式*/
	public int style;
	public HeaderListener listener = null;

	public boolean hasTitle = false;
	public boolean hasMenu = false;
	/** The stock's margin (融) mark: StockVo's flag, or the last byte of its 2939 quote. */
	public boolean showMark;

}
