/*
 * Shows the functions of one "我的" menu group as rows with their name and a "new" dot. setItems or
 * setItem replaces the list and refreshes the rows. A tap hands the whole list and the row's
 * position to AppUtils.openMenuItem, using the owner fragment's activity.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.ItemInfo;

import java.util.ArrayList;

/**
 * Rows of one group of the "我的" menu: each function's name with its "new" dot. A tap opens the
 * function.
 */
class HomeItemAdapter extends BaseAdapter {
	final MinePageFragment owner;
	private final Context context;
	ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();

	HomeItemAdapter(MinePageFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	void setItems(ArrayList<ItemInfo> list) {
		// A null list becomes an empty one, so getCount and getView never read null.
		items = list == null ? new ArrayList<ItemInfo>() : list;
		notifyDataSetChanged();
	}

	/**
	 * A single function shown as a one-row group.
	 */
	void setItem(ItemInfo item) {
		items = new ArrayList<ItemInfo>();
		items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, so the name, the dot and the listener are all set
			// again on each bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_home_add_item1, null);
		}
		ItemInfo item = items.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getFunname());
		((ImageView) convertView.findViewById(R.id.img)).setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position is captured at bind time, but items is read at tap time, so a list
				// replaced without a rebind is indexed by the old position.
				AppUtils.openMenuItem((WindowsManager) owner.getActivity(), items, position);
			}
		});
		return convertView;
	}
}
