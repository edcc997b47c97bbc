package com.android.guangda.view;

import android.view.View;

class HotKeyMoveUpListener implements View.OnClickListener {
	final HotKeyAdapter adapter;
	private final ItemViewHolder holder;

	HotKeyMoveUpListener(HotKeyAdapter adapter, ItemViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Looks the entry up by its checkbox label and stores it on the owner before moveUp
		// runs.
		adapter.owner.currentEntry = adapter
				.findEntry(holder.checkBox.getText().toString());
		adapter.moveUp(
				adapter.owner.currentEntry);
		adapter.notifyDataSetChanged();
	}
}
