/*
 * Offers to delete a grid entry on long press by showing a confirm dialog. The dialog's buttons
 * are ConfirmDeleteListener and CancelDeleteListener.
 */
package com.android.guangda.view.main;

import android.app.AlertDialog;
import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {

	final GridAdapter adapter;
	private final int position;

	ItemLongClickListener(GridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		// No dialog opens for the last position (the 更多 tile) or for entries whose funid is a key
		// of HomeFragment.itemInfoMap.
		if (position != adapter.items.size() - 1
				&& (null == HomeFragment.itemInfoMap
						|| !HomeFragment.itemInfoMap
								.containsKey(adapter.items
										.get(position)
										.getFunid()))) {

			AlertDialog delDialog = new AlertDialog.Builder(
					adapter.home.getActivity())
					.setTitle("确定删除？")
					.setMessage("您确定删除吗？")
					.setPositiveButton("确定",
							new ConfirmDeleteListener(this, position))
					.setNegativeButton("取消",
							new CancelDeleteListener(this)).create();			
			delDialog.show();
		}
		// Returns true in every case, so the long press is consumed and no click follows it.
		return true;
	}
}
