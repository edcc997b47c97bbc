/*
 * Shows and edits the selected-stock list without holding data of its own. Every method reads or
 * changes fragment.codes and fragment.names in parallel, so each change has to keep the two lists
 * the same length and aligned by index. The DragListView.Rows side passes rows as two-element
 * [code, name] arrays. Delete taps store the row position on the fragment and open confirm dialog
 * 5002, whose callback comes back to removeAt.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.DragListView;

import java.util.ArrayList;

public class MyStockListAdapter extends BaseAdapter implements DragListView.Rows {
	final MyStockEditorFragment fragment;
	private Context context;
	/** 布局管理器 **/
	private LayoutInflater inflater;

	public MyStockListAdapter(MyStockEditorFragment stockMineEditorListScreen, Context context) {
		fragment=stockMineEditorListScreen;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Empties both fragment lists in place; the size difference later makes saveChanges write an
	 * empty selection.
	 */
	public void clearAll() {
        fragment.codes.clear();
        fragment.names.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the fragment's list references rather than copying their contents.
	 */
	public void setLists(ArrayList<String> codes, ArrayList<String> names) {
        fragment.codes = codes;
        fragment.names = names;
		notifyDataSetChanged();
	}

	/**
	 * Removes by value: the first entry equal to the code, and the first equal to the name, from a
	 * [code, name] pair.
	 */
	public void removeCodes(String[] codes) {
		if (null != codes) {
            fragment.codes.remove(codes[0]);
            fragment.names.remove(codes[1]);
			notifyDataSetChanged();
		}
	}

	/**
	 * Inserts the pair at overPosition, which must lie between 0 and the current size.
	 */
	public void insertCodes(String[] codes, int overPosition) {
        fragment.codes.add(overPosition, codes[0]);
        fragment.names.add(overPosition, codes[1]);
		notifyDataSetChanged();
	}

	public String[] getCodePair(int index) {
		return new String[] { fragment.codes.get(index), fragment.names.get(index) };
	}

	/**
	 * Positions past the end are ignored.
	 */
	public void removeAt(int position) {
		if (position <= fragment.codes.size() - 1) {
            fragment.codes.remove(position);
            fragment.names.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return fragment.codes.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are returned as fresh [code, name] arrays built from the two lists.
		return getCodePair(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyStockItemHolder mHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dzh_delete_win_item, null);
			mHolder = new MyStockItemHolder(this);
			mHolder.codeView = (TextView) convertView.findViewById(R.id.dzh_delete_item_code);
			mHolder.nameView = (TextView) convertView.findViewById(R.id.dzh_delete_item_name);
			mHolder.moveLayout = (LinearLayout) convertView.findViewById(R.id.move_item);
			mHolder.deleteButton = (Button) convertView.findViewById(R.id.dzh_delete_item_delete);
			mHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.dzh_delete_item_left_linear);
			mHolder.centerLayout = (LinearLayout) convertView.findViewById(R.id.dzh_delete_item_center_linear);
			convertView.setTag(mHolder);
		} else {
			mHolder = (MyStockItemHolder) convertView.getTag();
		}

		String code = fragment.codes.get(position);
		String name = fragment.names.get(position);
		// A null code is shown like an empty code, with its row text rebound.
		if (null == code) {
		    code = "";
        }
		// Rows with an empty code hide the move handle and the delete button, so they can be
		// neither moved nor deleted.
		if (code.equals("")) {
			mHolder.moveLayout.setVisibility(View.GONE);
			mHolder.deleteButton.setVisibility(View.GONE);
		} else {
			// The market prefix is stripped for display only, and the list keeps the full code.
			code = AppUtils.stripMarketPrefix(code);
			mHolder.moveLayout.setVisibility(View.VISIBLE);
			mHolder.deleteButton.setVisibility(View.VISIBLE);
		}

		if (null != code) {
			// A new listener is made on every bind, so it captures the position this view
			// currently shows.
			View.OnClickListener deleteListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.dzh_delete_item_delete:
						fragment.deletePosition = position;
						fragment.showDialog(5002);
						break;
					default:
						break;
					}
				}
			};
			mHolder.codeView.setText(code);
			mHolder.nameView.setText(name);

			mHolder.deleteButton.setOnClickListener(deleteListener);

			// For example, a screen width of 1080 gives a left column of 324.
			ViewGroup.LayoutParams lp_left2 = mHolder.leftLayout.getLayoutParams();
			if (lp_left2 != null)
				lp_left2.width = AppState.screenWidth * 3 / 10;
			lp_left2 = mHolder.leftLayout.getLayoutParams();
			if (lp_left2 != null)
				lp_left2.width = AppState.screenWidth * 3 / 10;
		}

		return convertView;
	}
}
