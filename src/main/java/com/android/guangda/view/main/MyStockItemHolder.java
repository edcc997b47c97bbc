/*
 * Caches the code and name text, move handle, delete button and the two row layouts of one
 * selected-stock row for MyStockListAdapter to reuse.
 */
package com.android.guangda.view.main;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyStockItemHolder{
	/** 股票代码 **/
	TextView codeView;
	/** 股票名 **/
	TextView nameView;
	/** 移动item **/
	LinearLayout moveLayout;
	/** 删除item **/
	Button deleteButton;
	/**
	 * The adapter sets this layout's width to 3/10 of the screen width on each bind.
	 */
	LinearLayout leftLayout;
	LinearLayout centerLayout;
	public MyStockItemHolder(MyStockListAdapter myStockListAdapter) {
        adapter=myStockListAdapter;
	}
	
	final MyStockListAdapter adapter;
}
