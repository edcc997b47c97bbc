/*
 * Binds a list of rows, each a map from column index to display text, to list rows with two fixed
 * leading cells and a horizontally scrollable strip of the remaining columns. Columns 0 and 1 go
 * to the two lock text views, and columns 2 to columnCount-1 become bold single-line text views.
 * These are created once per inflated row and found again by their Integer tag when a row is
 * recycled. onScrollOffsetChanged stores one shared horizontal offset, and each getView call
 * scrolls the strip to it so that all rows stay in step.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.widget.ScrollOffsetListener;

import java.util.HashMap;
import java.util.List;

public class DataGridAdapter extends BaseAdapter implements ScrollOffsetListener {
	private Context context;

	private Resources resources; // 资源引用，存取认资源

	private int itemLayoutId;

	private int columnCount; // 每一行的列数

	private List<HashMap<Integer, String>> rows; // 每一行的显示数据

	private WindowManager windowManager;

	private DisplayMetrics metrics;

	private Display display;

	private LayoutInflater inflater; // 渲染器，渲染的来源为类的构造函数

	private int columnWidth = 100;
	private int scrollOffset = 0;
	private boolean enabled = false;
	private static int highlightColor = Color.parseColor("#ff9c00");
	public DataGridAdapter(Context context, int data_item, int columncount,
			List<HashMap<Integer, String>> items) {
		this.context=context;
		this.itemLayoutId = data_item;
		this.columnCount = columncount;

		this.rows = items;

		this.inflater = LayoutInflater.from(context);
		this.resources = context.getResources();
		this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		this.display = windowManager.getDefaultDisplay();
		this.metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		float density = metrics.density;

		// Compound assignment truncates to int, e.g. density 1.5 gives 150 px per column and
		// density 1.33 gives 133.
		this.columnWidth *= density ;
	}

	/**
	 * Maps a numeric string to a text color: positive and negative values each get their own fixed
	 * color, while zero or text that does not parse as a double returns -1.
	 */
	private int getChangeColor(String change) {
		int value = -1;

		try {
			double fchange = Double.parseDouble(change);

			if (fchange > 0) {
				value = -65536;
			} else if (fchange < 0) {
				value = -16711936;
			}
		} catch (NumberFormatException e) {
		}

		return value;
	}

	@Override
	public void onScrollOffsetChanged(int offset) {
		// Only records the offset; it takes effect on each row as getView binds it.
		this.scrollOffset = offset;
	}

	public int getCount() { // 返回多少有行
		return this.rows.size();
	}

	public Object getItem(int position) { // 使用哪一行的数据
		return this.rows.get(position);

	}

	public long getItemId(int position) { // 返回行号的Id
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout contentLayout;

		// Recycled row: the column views already exist, so they are looked up by the Integer tag
		// set when they were created, which assumes the row was built with the same columnCount.
		if (convertView != null) {
			contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content);

			for (int index = 2; index < columnCount; ++index) {
				TextView tv = (TextView) contentLayout.findViewWithTag(index);

				if (this.rows.get(position).get(index) != null) {
					String value = this.rows.get(position).get(index);
					tv.setText(value);
					// Columns 3 and 5 follow the sign of their value, columns 2, 4 and 6 are
					// white, and any higher column keeps the view's current color.
					switch (index) {
					case 2:
						tv.setTextColor(Color.WHITE);
						break;
					case 3:
						tv.setTextColor(this.getChangeColor(value));
						break;
					case 4:
						tv.setTextColor(Color.WHITE);
						break;
					case 5:
						tv.setTextColor(this.getChangeColor(value));
						break;
					case 6:
						tv.setTextColor(Color.WHITE);
						break;
					default:
						break;
					}
				} else {
					tv.setText("--");
					tv.setTextColor(Color.WHITE);
				}
			}

		} else {
			// New row: inflated against parent without attaching, because the list adds the
			// returned row itself.
			convertView = this.inflater.inflate(itemLayoutId, parent, false);

			contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content);

			ViewGroup.LayoutParams params =contentLayout.getLayoutParams();
			// Strip width in px is columnWidth per column plus 20, e.g. columnWidth 200 and
			// columnCount 7 give 1420.
			params.width =  5+columnWidth * columnCount + 15;

			contentLayout.setLayoutParams(params);

			for (int index = 2; index < columnCount; ++index) {
				TextView tv = new TextView(this.context);

				tv.setWidth(columnWidth);
				// The boxed Integer tag is how the recycled path finds this view again.
				tv.setTag(index);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setSingleLine(true);
				tv.setTypeface(Typeface.DEFAULT_BOLD);

				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

				if (this.rows.get(position).get(index) != null) {
					String value = this.rows.get(position).get(index);
					tv.setText(value);
					switch (index) {
					case 2:
						tv.setTextColor(Color.WHITE);
						break;
					case 3:
						tv.setTextColor(this.getChangeColor(value));
						break;
					case 4:
						tv.setTextColor(Color.WHITE);
						break;
					case 5:
						tv.setTextColor(this.getChangeColor(value));
						break;
					case 6:
						tv.setTextColor(Color.WHITE);
						break;
					default:
						break;
					}
				} else {
					tv.setText("--");
					tv.setTextColor(Color.WHITE);
				}

				contentLayout.addView(tv);
			}
		}

		TextView lockTV1 = (TextView) convertView.findViewById(R.id.item_lock_tv1);
		TextView lockTV2 = (TextView) convertView.findViewById(R.id.item_lock_tv2);

		// A null row or a missing column 0 or 1 shows "--" in the lock cell.
		if (this.rows.get(position) != null && this.rows.get(position).get(0) != null) {
			lockTV1.setText(this.rows.get(position).get(0));
		} else {
			lockTV1.setText("--");
		}

		if (this.rows.get(position) != null && this.rows.get(position).get(1) != null) {
			lockTV2.setText(this.rows.get(position).get(1));
		} else {
			lockTV2.setText("--");
		}

		// Done on both paths, so a recycled row drawn with an older offset moves to the current
		// shared one.
		convertView.findViewById(R.id.item_content).scrollTo(scrollOffset, 0);

		return convertView;
	}
}
