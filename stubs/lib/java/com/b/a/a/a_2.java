// Stands in for a merge adapter library: one list adapter made of views (a(View)) and adapters (a(ListAdapter)) in the order they were added.
package com.b.a.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class a_2 extends BaseAdapter {
	private final ArrayList<ListAdapter> pieces = new ArrayList<ListAdapter>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/** Adds one view as a row of its own. */
	public void a(View view) {
		a(new ViewPiece(view));
	}

	/** Adds the rows of an adapter. */
	public void a(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter piece : pieces) {
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.getItem(position);
			}
			position -= piece.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// In this stub each row's id is its position in the merged list, whereas the merge adapter
		// library asks the piece that holds the row for its own id.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter piece : pieces) {
			count += piece.getViewTypeCount();
		}
		return Math.max(count, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = 0;
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				int type = piece.getItemViewType(position);
				return type < 0 ? type : typeOffset + type;
			}
			position -= piece.getCount();
			typeOffset += piece.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.isEnabled(position);
			}
			position -= piece.getCount();
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : pieces) {
			if (position < piece.getCount()) {
				return piece.getView(position, convertView, parent);
			}
			position -= piece.getCount();
		}
		return null;
	}

	/** One fixed view as a one-row adapter. */
	private static class ViewPiece extends BaseAdapter {
		private final View view;

		ViewPiece(View view) {
			this.view = view;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return view;
		}
	}
}
