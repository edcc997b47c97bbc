/*
 * Adapts two parallel string arrays to a list: each row reuses or inflates the platform two-line
 * item, with the entry in the first line and the matching type in the second.
 */
package com.android.guangda.trade.margin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 删除账号列表：每行显示保存的账号及其类别。
 */
class AccountListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final String[] items;
	/**
	 * Read at the same index as items, so it needs at least as many entries; only the length of
	 * items sets the row count.
	 */
	private final String[] types;

	AccountListAdapter(Context context, String[] items, String[] types) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.types = types;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled row is used as is; both texts are rewritten on every call, so no text
			// from an earlier position remains.
			view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(items[position]);
		((TextView) view.findViewById(android.R.id.text2)).setText(types[position]);
		return view;
	}
}
