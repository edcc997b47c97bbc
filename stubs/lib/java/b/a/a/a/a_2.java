/*
 * Stand-in for the sectioned-list adapter of the library the app was built with (not served by
 * any registry): wraps an adapter and puts a header row before the first item of each section.
 */
package b.a.a.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends BaseAdapter implements SectionIndexer {

	private final BaseAdapter adapter;
	private final b_2 detector;
	/** Row of each section header. */
	private final List<Integer> headerRows = new ArrayList<Integer>();
	private final List<Object> headers = new ArrayList<Object>();

	public a_2(BaseAdapter adapter, b_2 detector) {
		this.adapter = adapter;
		this.detector = detector;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				forwardChange();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
		findSections();
	}

	/** The header view of a section. */
	protected abstract View a(Object section, View convertView, ViewGroup parent);

	/** Asks the section detector about one item; see b_2. */
	protected abstract Object a(Object previous, Object current);

	public b_2 b() {
		return detector;
	}

	/**
	 * Runs the detector over every item in order; each item is asked about exactly once.
	 */
	private void findSections() {
		headerRows.clear();
		headers.clear();
		Object previous = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object current = adapter.getItem(i);
			Object header = a(previous, current);
			if (header != null) {
				headerRows.add(Integer.valueOf(i + headers.size()));
				headers.add(header);
			}
			previous = current;
		}
	}

	/** A change of the wrapped adapter keeps the sections found so far. */
	private void forwardChange() {
		super.notifyDataSetChanged();
	}

	/** Finds the sections again, then tells the list. */
	@Override
	public void notifyDataSetChanged() {
		findSections();
		super.notifyDataSetChanged();
	}

	private boolean isHeader(int position) {
		return headerRows.contains(Integer.valueOf(position));
	}

	/** Position in the wrapped adapter of an item row. */
	private int itemPosition(int position) {
		int before = 0;
		for (Integer row : headerRows) {
			if (row.intValue() < position) {
				before++;
			}
		}
		return position - before;
	}

	@Override
	public int getCount() {
		return adapter.getCount() + headers.size();
	}

	@Override
	public Object getItem(int position) {
		int header = headerRows.indexOf(Integer.valueOf(position));
		return header >= 0 ? headers.get(header) : adapter.getItem(itemPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(itemPosition(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position) && adapter.isEnabled(itemPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int header = headerRows.indexOf(Integer.valueOf(position));
		if (header >= 0) {
			return a(headers.get(header), convertView, parent);
		}
		return adapter.getView(itemPosition(position), convertView, parent);
	}

	@Override
	public Object[] getSections() {
		return headers.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= headerRows.size()) {
			return -1;
		}
		return headerRows.get(section).intValue();
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = -1;
		for (int i = 0; i < headerRows.size() && headerRows.get(i).intValue() <= position; i++) {
			section = i;
		}
		return section;
	}
}
