/*
 * A Gallery of string items backed by FlipperAdapter: init keeps the manager and items, selects
 * the first item or hides the view when there are none, and setSelection keeps selectedItem in
 * step with the position.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;

public class FlipperCtrlEx extends android.widget.Gallery {
	FlipperAdapter adapter;
	String[] items;
	WindowsManager manager;
	String selectedItem;

	public FlipperCtrlEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 3, 0, 3);
		setSpacing(0);
		setBackgroundResource(R.drawable.btn2);
	}

	public void init(WindowsManager manager,
			String[] items) {
		this.manager = manager;
		this.items = items;
		this.adapter = new FlipperAdapter(this, this.manager);
		if ((this.items != null) && (this.items.length != 0)) {
			setAdapter(this.adapter);
			setSelection(0);
			this.selectedItem = this.items[0];
		} else {
			setVisibility(View.GONE);
		}
		setOnItemClickListener(new FlipperClickListener(this));
	}

	public void setSelection(int position) {
		super.setSelection(position);
		// Indexes items directly, so it needs init with non-empty items first.
		this.selectedItem = this.items[position];
	}
}
