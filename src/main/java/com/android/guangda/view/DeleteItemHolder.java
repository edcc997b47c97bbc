/*
 * Caches the views of one delete-list row so DeleteStockAdapter.getView can reuse an inflated row
 * through its tag without looking the views up again.
 */
package com.android.guangda.view;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DeleteItemHolder {

	TextView codeView;
	TextView nameView;
	LinearLayout moveLayout, leftLayout, centerLayout;
	Button deleteButton;
	final DeleteStockAdapter adapter;
	
    public DeleteItemHolder(DeleteStockAdapter adapter) {
		this.adapter = adapter;
	}
}
