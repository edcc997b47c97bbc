/*
 * Handles a click on one CategoryAdapter row by looking up that row's item list in the owner's
 * categoryItems, keyed by the item name. It then navigates to a follow-on page that carries the
 * name and the list.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

class CategoryClickListener implements OnClickListener {

	final CategoryAdapter adapter;
	private final int position;

	/**
	 * The index is read from adapter.items only when the click happens, so it must still be in
	 * range at that point.
	 */
	CategoryClickListener(CategoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// 打开下一页
		ArrayList list = (ArrayList) this.adapter.owner.categoryItems
				.get(adapter.items.get(position)
						.getName());
		Bundle bundle = new Bundle();
		bundle.putInt("page_index", 145);
		bundle.putString(
				"key",
				adapter.items.get(position)
						.getName());
		bundle.putSerializable("list", list);
		bundle.putBoolean("has_menu", false);
		bundle.putBoolean("can_back", true);
		this.adapter.owner.navigate(2002, bundle);
	}
}
