/*
 * Shows rows of three or four string columns, each row in its own text color, with sizes and
 * widths scaled from AppState. setRows filters the input into two parallel lists of rows and
 * colors, which getView reads by position. A row with four or more entries gives a narrower first
 * column, wider second and fourth columns and the small font. getView undoes this when a recycled
 * view later shows a shorter row.
 */
package com.android.guangda.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

import java.util.ArrayList;

@SuppressWarnings("synthetic-access")
class ElementListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Parallel to rows: colors.get(i) is the text color of rows.get(i).
	 */
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	private ArrayList<String[]> rows = new ArrayList<String[]>();

	/**
	 * Keeps only the rows whose second column is not empty, together with their colors.
	 */
	public void setRows(final String[][] rows, final int[] color) {
		this.colors.clear();
		this.rows.clear();
		// color needs at least rows.length entries and each row at least three, because getView
		// reads item[2]. For example, rows {"a","","1"} and {"b","x","2"} with colors {c0,c1} keep
		// only {"b","x","2"}, paired with c1.
		for (int i = 0; i < rows.length; i++) {
			if (rows[i][1].length() != 0) {
				this.colors.add(color[i]);
				this.rows.add(rows[i]);
			}
		}
	}

	public int getCount() {
		return this.rows.size();
	}

	public Object getItem(int position) {
		return this.rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (this.rows == null) {
			return null;
		}
		ElementViewHolder holder = null;
		if (convertView == null) {
			// The inflater is created lazily from the first parent's context and then kept.
			if (this.inflater == null) {
				this.inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = this.inflater.inflate(R.layout.listview_ele_3, null);
			holder = new ElementViewHolder(this);
			holder.col1 = (TextView) convertView.findViewById(R.id.listele3_tx01);
			holder.col2 = (TextView) convertView.findViewById(R.id.listele3_tx02);
			// The layout params that col2 gets from the layout file are saved in its tag, so the
			// three-column branch can restore them after a four-column row used this view.
			holder.col2.setTag(holder.col2.getLayoutParams());
			holder.col3 = (TextView) convertView.findViewById(R.id.listele3_tx03);
			holder.col4 = (TextView) convertView.findViewById(R.id.listele3_tx04);
			convertView.setTag(holder);
		} else {
			holder = (ElementViewHolder) convertView.getTag();
		}
		convertView.setVisibility(View.VISIBLE);

		// Font size is AppState.textSize divided by density, passed in setTextSize's default
		// scaled-pixel unit.
		holder.col1.setTextSize(AppState.textSize / AppState.density);
		holder.col1.setTextColor(this.colors.get(position));
		holder.col2.setTextSize(AppState.textSize / AppState.density);
		holder.col2.setTextColor(this.colors.get(position));
		holder.col3.setTextSize(AppState.textSize / AppState.density);
		holder.col3.setTextColor(this.colors.get(position));

		// Default first column is a third of the screen wide and twice textSize tall; for example,
		// screenWidth 720 and textSize 30 give 240 by 60.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppState.screenWidth / 3, AppState.textSize * 2);

		final String[] item = this.rows.get(position);
		// For four-column rows with textSize 30, col1 becomes 90 wide and col2 and col4 become 150
		// wide, all 60 tall, and every column switches to smallFontSize.
		if (item.length >= 4) {
			LinearLayout.LayoutParams wide = new LinearLayout.LayoutParams(AppState.textSize * 5, AppState.textSize * 2);
			params = new LinearLayout.LayoutParams(AppState.textSize * 3, AppState.textSize * 2);
			holder.col2.setLayoutParams(wide);
			holder.col4.setVisibility(View.VISIBLE);
			holder.col4.setTextSize(AppState.smallFontSize / AppState.density);
			holder.col4.setTextColor(this.colors.get(position));
			holder.col4.setText(item[3]);
			holder.col4.setLayoutParams(wide);
			holder.col1.setTextSize(AppState.smallFontSize / AppState.density);
			holder.col2.setTextSize(AppState.smallFontSize / AppState.density);
			holder.col3.setTextSize(AppState.smallFontSize / AppState.density);
		} else {
			holder.col2.setLayoutParams((ViewGroup.LayoutParams) holder.col2.getTag());
			// col4 is set to GONE so its space is released in the three-column layout.
			holder.col4.setVisibility(View.GONE);
		}

		// col1's params are applied after the branch has chosen between the default width and the
		// narrow width.
		holder.col1.setLayoutParams(params);
		holder.col1.setText(item[0]);
		holder.col2.setText(item[1]);
		holder.col3.setText(item[2]);
		return convertView;
	}
}
