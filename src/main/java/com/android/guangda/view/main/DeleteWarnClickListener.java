/*
 * Delete button on one warning row: stages that row's id in pendingIds and opens the single-delete
 * dialog (102).
 */
package com.android.guangda.view.main;

import android.view.View;

class DeleteWarnClickListener implements View.OnClickListener {
	final WarnSetAdapter adapter;
	private final int warnId;
	
	DeleteWarnClickListener(WarnSetAdapter adapter, int warnId) {
		this.adapter = adapter;
		this.warnId  = warnId;
	}

	@Override
	public void onClick(View v) {
		// While the dialog is showing, taps are skipped, so a second tap cannot replace the id
		// already staged.
		if(adapter.fragment.confirmDialog == null || !adapter.fragment.confirmDialog.isShowing())
		{
			adapter.fragment.pendingIds = new int[]{ warnId };
			adapter.fragment.showConfirmDialog(102);
		}
	}
}
