package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.WindowsManager;
import com.android.guangda.view.main.CommentListScreen;
import com.android.guangda.vo.news.JsonHDItem;

/**
 * Opens the comment list for the tapped entry of owner.hdItems.
 */
class HdItemClickListener implements AdapterView.OnItemClickListener {
	HdItemClickListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
		// The click position indexes hdItems directly, so the list must show exactly those items
		// in the same order.
		final JsonHDItem item = this.owner.hdItems.get(arg2);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("data", item);
		((WindowsManager) this.owner.getActivity()).openScreenWithData(CommentListScreen.class, bundle);
	}
}
