/*
 * Requests the next page through the owning fragment unless its jsonHeader carries no next link.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.Toast;

class LoadMoreClickListener implements View.OnClickListener {

	LoadMoreClickListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onClick(final android.view.View v) {
		// A missing header, a null next value or an empty one all count as the last page: a short
		// toast is shown and nothing is requested.
		if (this.owner.jsonHeader == null || this.owner.jsonHeader.getNext() == null || "".equals(this.owner.jsonHeader.getNext())) {
			Toast.makeText(this.owner.windowsManager, "已加载到最后一页", Toast.LENGTH_SHORT).show();
		} else {
			this.owner.requestNextPage();
		}
	}
}
