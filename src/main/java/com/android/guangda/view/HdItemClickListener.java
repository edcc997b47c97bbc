/*
 * Opens CommentListScreen for the tapped entry of the owning fragment's hdItems, going through the
 * hosting activity as a WindowsManager.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.WindowsManager;
import com.android.guangda.view.main.CommentListScreen;
import com.android.guangda.vo.news.JsonHDItem;

class HdItemClickListener implements AdapterView.OnItemClickListener {
	HdItemClickListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// position must follow hdItems order. The item travels as a Serializable under the key
		// "data", and the activity must be a WindowsManager or the cast throws.
		final JsonHDItem item = this.owner.hdItems.get(position);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("data", item);
		((WindowsManager) this.owner.getActivity()).openScreenWithData(CommentListScreen.class, bundle);
	}
}
