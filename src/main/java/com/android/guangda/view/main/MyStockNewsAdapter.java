/*
 * Supplies the rows of the stock news list from the adapter's own item list, which setItems
 * replaces and the row click listeners read by position. getView inflates a row only when no
 * recycled view is given and keeps the row's TextViews in a MyStockNewsViewHolder stored as the
 * view's tag. On every call it binds the title, time, stock label and read colour again.
 */
package com.android.guangda.view.main;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.news.JsonNewsItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class MyStockNewsAdapter extends BaseAdapter {

    final MyStockNewsFragment owner;

    /**
     * Owned by the adapter: setItems copies entries into it rather than keeping the caller's list,
     * and MyStockNewsClickListener indexes it by row position.
     */
    ArrayList<JsonNewsItem> items = new ArrayList<JsonNewsItem>();

    public MyStockNewsAdapter(MyStockNewsFragment fragment) {
        this.owner = fragment;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    };

    /**
     * The list is cleared first, so null or empty input leaves the adapter empty, and that path
     * returns before notifyDataSetChanged.
     */
    public void setItems(ArrayList<JsonNewsItem> items) {
        this.items.clear();
        if (items == null || items.size() == 0) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyStockNewsViewHolder newsViewHolder = null;
        View view = convertView;
        // Only a fresh row is inflated and given owner.typeface; a recycled view already carries
        // its holder and fonts.
        if (view == null) {
            newsViewHolder = new MyStockNewsViewHolder(this);
            LayoutInflater layoutInflater = LayoutInflater.from(owner.getActivity());
            int layoutId = R.layout.ui_custom_stockitem_ht;
            view = layoutInflater.inflate(layoutId, null);

            newsViewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
            newsViewHolder.timeView.setTypeface(owner.typeface);
            newsViewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            newsViewHolder.titleView.setTypeface(owner.typeface);
            newsViewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
            newsViewHolder.contentView.setTypeface(owner.typeface);
            newsViewHolder.originView = (TextView) view.findViewById(R.id.tv_origin);
            newsViewHolder.originView.setTypeface(owner.typeface);
            newsViewHolder.stockCodeView = (TextView) view.findViewById(R.id.tv_stockcode);
            newsViewHolder.stockCodeView.setTypeface(owner.typeface);
            view.setTag(newsViewHolder);
        }
        // The holder is read back from the tag in both cases, so the binding below is the same for
        // new and recycled rows.
        newsViewHolder = (MyStockNewsViewHolder) view.getTag();
        newsViewHolder.titleView.setText(items.get(position).getTitle());

        // Otime is parsed as yyyy-MM-dd HH:mm:ss. A time from today shows as HH:mm, so 09:30:15
        // becomes 09:30, while an earlier day shows MM-dd HH:mm. A string that fails to parse is
        // shown unchanged.
        String time = items.get(position).getOtime();
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = inputDateFormat.parse(time);
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            if (DateUtils.isToday(date.getTime())) {
                outputDateFormat = new SimpleDateFormat("HH:mm");
            }
            time = outputDateFormat.format(date);
        } catch (ParseException e) {
        }
        newsViewHolder.timeView.setText(time);

        newsViewHolder.stockCodeView.setVisibility(View.VISIBLE);
        newsViewHolder.stockCodeView.setText(items.get(position).getStockname() + "("
                + AppUtils.stripMarketPrefix(items.get(position).getStockcode()) + ")");

        // The title colour is reset on every bind because rows are recycled; without this, a row
        // reused for an unread item would keep the read colour.
        newsViewHolder.titleView.setTextColor(0xff535353);
        // items already read are drawn in a lighter colour
        if (items.get(position) != null && items.get(position).getId() != null && RmsAdapter.getInstance().isRead(0, items.get(position).getId())) {
            newsViewHolder.titleView.setTextColor(0xffa6a6a6);
        }
        // A new listener on each bind captures the current position, so a recycled row opens the
        // item it now shows.
        view.setOnClickListener(new MyStockNewsClickListener(this, position));
        return view;
    }
}
