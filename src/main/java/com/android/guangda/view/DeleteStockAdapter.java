/*
 * Shows the StockAddMineListScreen's two parallel lists, currentCodes and nameList, as list rows,
 * where row i shows code i and name i. The adapter keeps no list of its own: each method reads or
 * writes the screen's lists, and every method that changes them then calls notifyDataSetChanged so
 * the view redraws. Rows are passed around as {code, name} arrays by getCodePair, removeCodes and
 * insertCodes, so a row can be taken out and put back at another position. Each row's delete
 * button gets a DeleteClickListener that carries the row's position.
 */
package com.android.guangda.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.DragListView;

import java.util.ArrayList;

public class DeleteStockAdapter extends BaseAdapter implements DragListView.Rows {

	final StockAddMineListScreen screen;

	public DeleteStockAdapter(StockAddMineListScreen screen, Context context) {
		this.screen = screen;

		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Clears the screen's lists in place, so any other holder of the same list objects also sees
	 * them empty.
	 */
	public void clearItems() {
		screen.currentCodes.clear();
		screen.nameList.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Keeps the given list objects themselves, not copies. Both lists need the same length, since
	 * getView reads the same index from each.
	 */
	public void setItems(ArrayList<String> codeList, ArrayList<String> nameList) {
		screen.currentCodes = codeList;
		screen.nameList = nameList;
		this.notifyDataSetChanged();
	}
	
	public String[] getCodePair(int index) {

		return new String[] { screen.currentCodes.get(index), screen.nameList.get(index) };
	}
	
	/**
	 * Takes a {code, name} pair as returned by getCodePair and removes that row.
	 */
	public void removeCodes(String[] codes) {
		removeItem(screen.currentCodes.indexOf(codes[0]));
	}

	/**
	 * Puts the {code, name} pair in as the row at the position, 0..size.
	 */
	public void insertCodes(String[] codes, int overPosition) {
		screen.currentCodes.add(overPosition, codes[0]);
		screen.nameList.add(overPosition, codes[1]);
		this.notifyDataSetChanged();
	}

	/**
	 * Removes the index from both lists together to keep them aligned. An index at or past the end
	 * does nothing; for example, with 3 rows, index 3 is ignored.
	 */
	public void removeItem(int index) {
		if (index <= screen.currentCodes.size() - 1) {
			screen.currentCodes.remove(index);
			screen.nameList.remove(index);
			this.notifyDataSetChanged();
		}
	}

	private LayoutInflater inflater;
	private Context context;

	public int getCount() {
		return screen.currentCodes.size();
	}

	/**
	 * Builds a new {code, name} array on each call.
	 */
	public Object getItem(int position) {
		return getCodePair(position);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DeleteItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dzh_delete_win_item, null);

			holder = new DeleteItemHolder(this);
			holder.codeView = (TextView) convertView.findViewById(R.id.dzh_delete_item_code);
			holder.nameView = (TextView) convertView.findViewById(R.id.dzh_delete_item_name);
			holder.moveLayout = (LinearLayout) convertView.findViewById(R.id.move_item);
			holder.deleteButton = (Button) convertView.findViewById(R.id.dzh_delete_item_delete);

			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.dzh_delete_item_left_linear);
			holder.centerLayout = (LinearLayout) convertView.findViewById(R.id.dzh_delete_item_center_linear);

			convertView.setTag(holder);

		} else {
			holder = (DeleteItemHolder) convertView.getTag();
		}

		String codeStr = screen.currentCodes.get(position);
		String name = screen.nameList.get(position);

		// A null code removes its row while the row is being drawn, and the binding below is
		// skipped for it.
		if (codeStr == null) {
			removeItem(position);
		} else if (codeStr.equals("")) {
			holder.moveLayout.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);

		} else {
			codeStr = AppUtils.stripMarketPrefix(codeStr);
			holder.moveLayout.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.VISIBLE);

		}
		if (codeStr != null) {

			// A new listener is made on each bind because a reused view may now show a different
			// position.
			OnClickListener listener = new DeleteClickListener(this, position);

			holder.codeView.setText(codeStr);
			holder.nameView.setText(name);

			holder.deleteButton.setOnClickListener(listener);

			// The multiplication runs first in integer math. On a 480-pixel-wide screen this gives
			// 480 * 3 / 10 = 144, whereas 3 / 10 alone would be 0.
			LayoutParams layoutPar = holder.leftLayout.getLayoutParams();
			if (layoutPar != null) {
				layoutPar.width = AppState.screenWidth * 3 / 10;
			}
			LayoutParams layoutPar1 = holder.leftLayout.getLayoutParams();
			if (layoutPar1 != null) {
				layoutPar1.width = AppState.screenWidth * 3 / 10;
			}
		}

		return convertView;
	}
}
