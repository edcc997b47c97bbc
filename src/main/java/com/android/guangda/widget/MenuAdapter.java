/*
 * Feeds the menu bar's drop-down list of MenuBarItem entries. Each row inflates a layout with one
 * text view, caches it in a MenuItemHolder tag and shows the trimmed title. The title that matches
 * the svzjl string gets a smaller size. items, inflater and menuBar must all be set before the
 * list asks for rows.
 */
package com.android.guangda.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

import java.util.List;

class MenuAdapter extends BaseAdapter {

	List<MenuBarItem> items;
	LayoutInflater inflater;
	MenuBar menuBar;

	public void setItems(List<MenuBarItem> items) {
		this.items = items;
		// Replacing the list notifies observers so the attached list rebuilds its rows.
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
		// Ids are simply the row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ui_gw_menu, null);
			holder = new MenuItemHolder(menuBar);
			holder.label = (TextView) convertView.findViewById(R.id.tv_ui_gw);
			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}
		String title = items.get(position).getTitle().trim();
		if (title.equals(menuBar.context.getString(R.string.svzjl))) {
			// The dimension comes back in pixels and setTextSize reads sp by default, so it is
			// divided by AppState.density; 30 px at a density of 2.0 is set as 15.
			holder.label.setTextSize(menuBar.windowsManager.getResources()
					.getDimension(R.dimen.dip15) / AppState.density);
		} else {
			holder.label.setTextSize(menuBar.windowsManager.getResources()
					.getDimension(R.dimen.dip16) / AppState.density);
		}
		holder.label.setText(title);
		return convertView;
	}

}
