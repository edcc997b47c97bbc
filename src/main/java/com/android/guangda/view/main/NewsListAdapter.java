/*
 * Feeds StockMineScreen's list from one of two lists at a time, news items or activity items. Each
 * setter stores the caller's list by reference, records which kind it is, and refreshes the view.
 * getView then picks the layout and fields by that flag.
 */
package com.android.guangda.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.news.JsonHDItem;
import com.android.guangda.vo.news.JsonNewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of StockMineScreen's news modes: news items of the self-selected stocks (103, 104) or
 * their activities (105), whichever was set last.
 */
class NewsListAdapter extends BaseAdapter {
    final StockMineScreen screen;
    /**
     * Holds the caller's own list, so later changes the caller makes appear on the next notify.
     */
    List<?> items = new ArrayList<Object>();
    private boolean activities;

    NewsListAdapter(StockMineScreen screen) {
        this.screen = screen;
    }

    void setNewsItems(List<JsonNewsItem> newsItems) {
        this.items = newsItems;
        this.activities = false;
        notifyDataSetChanged();
    }

    void setHdItems(List<JsonHDItem> hdItems) {
        this.items = hdItems;
        this.activities = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types keep a recycled row of one layout from being handed back for the other kind.
     * All rows share the current type, and switching lists switches that type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return activities ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view, and its fields are looked up
        // again on every bind.
        LayoutInflater inflater = LayoutInflater.from(screen.getActivity());
        if (activities) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ui_stock_topicitem, null);
            }
            JsonHDItem item = (JsonHDItem) items.get(position);
            ((TextView) convertView.findViewById(R.id.topic_user)).setText(item.getIp());
            ((TextView) convertView.findViewById(R.id.topic_content)).setText(item.getSummary());
            ((TextView) convertView.findViewById(R.id.topic_time)).setText(item.getOtime());
            ((TextView) convertView.findViewById(R.id.topic_viewnum)).setText(item.getBrowsec());
            ((TextView) convertView.findViewById(R.id.topic_replynum)).setText(item.getRecoverc());
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ui_custom_stockitem, null);
            }
            JsonNewsItem item = (JsonNewsItem) items.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText("[" + item.getStockname() + "]  " + item.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_origin)).setText(item.getSource());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getOtime());
        }
        return convertView;
    }
}
