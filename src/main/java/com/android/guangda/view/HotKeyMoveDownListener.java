package com.android.guangda.view;

import android.view.View;

class HotKeyMoveDownListener implements View.OnClickListener {
	final HotKeyAdapter adapter;
	private final ItemViewHolder holder;

	HotKeyMoveDownListener(HotKeyAdapter adapter, ItemViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Like HotKeyMoveUpListener but calls moveDown; the checkbox label is the lookup
		// key.
		adapter.owner.currentEntry = adapter
				.findEntry(holder.checkBox.getText().toString());
		adapter.moveDown(
				adapter.owner.currentEntry);
		adapter.notifyDataSetChanged();
	}
}
