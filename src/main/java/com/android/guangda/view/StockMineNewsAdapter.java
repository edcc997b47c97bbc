/*
 * Lists news items as rows with two lines: a title led by the stock name in brackets, and a time
 * led by a category label. The items start as an empty list and are replaced by setItems, which
 * also tells the list to redraw. Rows reuse their views through StockMineNewsViewHolder.
 */
package com.android.guangda.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.news.JsonNewsItem;

import java.util.ArrayList;
import java.util.List;

class StockMineNewsAdapter extends BaseAdapter {
    final StockMineListScreen screen;
    /**
     * Never null from construction; getCount reads its size directly.
     */
    private List<JsonNewsItem> items;

    public StockMineNewsAdapter(StockMineListScreen screen) {
        this.items = new ArrayList<JsonNewsItem>();
        this.screen = screen;
    }

    /**
     * Keeps the given list reference as it is, so it must not be null.
     */
    public void setItems(List<JsonNewsItem> items) {
        this.items = items;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockMineNewsViewHolder holder = null;
        // A fresh row is inflated and its two views are cached only when no view is offered for
        // reuse.
        if (convertView == null) {
            holder = new StockMineNewsViewHolder(this);
            convertView = LayoutInflater.from(screen).inflate(R.layout.ui_custom_stockitem, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (StockMineNewsViewHolder) convertView.getTag();
        }

        String stockname = items.get(position).getStockname();
        holder.titleView.setText("[" + stockname + "]  " + items.get(position).getTitle());

        // type must be non-null; types 1 and 4 share a label, and any other type leaves it empty,
        // which shows as "[] ".
        String type = items.get(position).getType();
        String typeName = "";
        if (type.equals("1"))
            typeName = screen.getResources().getString(R.string.news_xxdl);
        else if (type.equals("2"))
            typeName = screen.getResources().getString(R.string.news_yjbg);
        else if (type.equals("3"))
            typeName = screen.getResources().getString(R.string.news_gsxw);
        else if (type.equals("4"))
            typeName = screen.getResources().getString(R.string.news_xxdl);

        String otime = items.get(position).getOtime();
        // Keeps the text between the first '-' and the last ':', so YYYY-MM-DD hh:mm:ss becomes
        // MM-DD hh:mm; otime needs a ':' after its first '-'.
        int start = otime.indexOf("-");
        int end = otime.lastIndexOf(":");
        //去掉年份和秒
        otime = otime.substring(start + 1, end);
        holder.timeView.setText("[" + typeName + "] " + otime);

        return convertView;
    }
}
