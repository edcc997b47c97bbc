/*
 * Adapts the owning MinuteFragment's newsItems into rows with an HTML-colored title prefixed by
 * the item's type name and a shortened time. The list and the stockNews type map both live on the
 * owner. refreshTypes copies the map and redraws, and it has to run before rows are built, because
 * getView looks every item's type up in that map.
 */
package com.android.guangda.view;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.StockNewItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@SuppressWarnings("synthetic-access")
class StockNewsAdapter extends BaseAdapter {

	public StockNewsAdapter(MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;
	private String highlightOpen = "<font color=\"#DAA520\">";
	private String fontClose = "</font>";
	private String grayOpen = "<font color=\"#7E7E7E\">";
	/**
	 * Fixed when the adapter is created; rows whose time starts with this string show only the
	 * clock part.
	 */
	private String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private HashMap<Integer, String> typeNames;

	/**
	 * loads the map of news type names
	 */
	public void refreshTypes() {
		// The map is copied from stockNews only when newsItems exists, but the data set is redrawn
		// either way.
		if (this.owner.newsItems != null)
			this.typeNames = this.owner.stockNews.getTypes();
		this.notifyDataSetChanged();
	}

	private String html;

	@Override
	public int getCount() {
		// A null list counts as empty, so the list renders nothing until news arrives.
		return this.owner.newsItems == null ? 0 : this.owner.newsItems.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.owner.newsItems == null ? null : this.owner.newsItems.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public View getView(final int position, View converView, final ViewGroup parent) {
		if (converView == null) {
			final StockNewsHolder holder = new StockNewsHolder(this);
			converView = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.ui_stock_newitem,
					null);
			holder.title = (TextView) converView.findViewById(R.id.stocknew_title);
			holder.time = (TextView) converView.findViewById(R.id.stocknew_time);
			converView.setTag(holder);
		}
		final StockNewsHolder holder = (StockNewsHolder) converView.getTag();
		// item, html and time are instance fields that each call overwrites, not locals.
		item = this.owner.newsItems.get(position);
		if (item != null) {
			// The type name is wrapped in the first font color and the title in the gray one,
			// joined with no space between them.
			html = highlightOpen + this.typeNames.get(item.getType()) + fontClose+grayOpen+item.getTitle()+fontClose;
			holder.title.setText(Html.fromHtml(html));
			time = item.getOtime();
			// For a time laid out as yyyy-MM-dd HH:mm, type 2 shows the source followed by
			// characters 5–9 (MM-dd). Other items from today show characters 11–15 (HH:mm), and
			// older ones show 5–15 (MM-dd HH:mm). A time shorter than 16 characters throws.
			if (item.getType() == 2) {
				holder.time.setText(item.getSource() + time.subSequence(5, 10));
			} else
				if (time.startsWith(today)) {
					holder.time.setText(time.subSequence(11, 16));
				} else {
					holder.time.setText(time.subSequence(5, 16));
				}
		}
		return converView;
	}
	private StockNewItem item;
	private String time;
}
