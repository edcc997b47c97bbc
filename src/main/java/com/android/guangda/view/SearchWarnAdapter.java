/*
 * Feeds a search result list in which row i shows names.get(i) and codes.get(i), each in a
 * TextView of a searchstock_warn_listitem row, with text sized from AppState. The two lists are
 * held by reference and replaced together by setData. The row count follows codes, so names must
 * be at least as long.
 */
package com.android.guangda.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

import java.util.List;

class SearchWarnAdapter extends BaseAdapter {

	final SearchStockWarnScreen screen;

	private LayoutInflater inflater;
	private List<String> codes, names;

	public SearchWarnAdapter(SearchStockWarnScreen screen, List<String> names, List<String> codes) {
		this.screen = screen;

		inflater = LayoutInflater.from(screen);
		this.names = names;
		this.codes = codes;
	}

	public void setData(List<String> names, List<String> codes) {
		this.codes = codes;
		this.names = names;
		this.notifyDataSetChanged();
		// After the change notice, notifyDataSetInvalidated is also sent, which tells observers
		// the old data is no longer valid.
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return codes.size();
	}

	@Override
	public Object getItem(int position) {
		// The item for a row is its code string.
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchWarnItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.searchstock_warn_listitem, null);

			holder = new SearchWarnItemHolder(this);
			holder.codeView = (TextView) convertView.findViewById(R.id.search_warn_listitem_tv1);
			holder.nameView = (TextView) convertView.findViewById(R.id.search_warn_listitem_tv2);

			convertView.setTag(holder);
		} else {
			holder = (SearchWarnItemHolder) convertView.getTag();
		}
		holder.codeView.setText(names.get(position));
		holder.nameView.setText(codes.get(position));

		// AppState.textSize is divided by the density before setTextSize, which reads its argument
		// as scaled pixels; for example, 32 and 2 give 16.
		holder.codeView.setTextSize(AppState.textSize / AppState.density);
		holder.nameView.setTextSize(AppState.textSize / AppState.density);

		return convertView;
	}

}
