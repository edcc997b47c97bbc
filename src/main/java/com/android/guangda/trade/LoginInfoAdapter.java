/*
 * Adapter that shows each row of the login notice array as one TextView, with the row's fields
 * joined by two spaces.
 */
package com.android.guangda.trade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 登录提示列表：每行显示登录应答一行的各字段值。
 */
class LoginInfoAdapter extends BaseAdapter {
	private final Context context;
	private final String[][] rows;

	LoginInfoAdapter(Context context, TradeLoginInfo info, String[][] rows) {
		this.context = context;
		// A null array becomes empty, giving a count of zero. The info argument is not kept.
		this.rows = rows == null ? new String[0][] : rows;
	}

	public int getCount() {
		return rows.length;
	}

	public Object getItem(int position) {
		return rows[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only when it is a TextView. A null row shows empty text, and a
		// null field appears as "null", so {"a", null} shows "a  null".
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		StringBuilder sb = new StringBuilder();
		String[] row = rows[position];
		for (int i = 0; row != null && i < row.length; i++) {
			if (i > 0) {
				sb.append("  ");
			}
			sb.append(row[i]);
		}
		text.setPadding(10, 10, 10, 10);
		text.setText(sb.toString());
		return text;
	}
}
