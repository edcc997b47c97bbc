/*
 * Feeds the index grid from the StockInfo list that UsMarketFragment parses from pollId 13
 * replies. setItems swaps the list and triggers a redraw. getView inflates or reuses a cell
 * through IndexHolder, colors every text by the sign of the change and attaches an
 * IndexClickListener with a StockVo built from the item. With no list set, the grid shows zero
 * cells.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.model.StockVo;
import com.android.guangda.vo.StockInfo;

import java.util.ArrayList;

//指数adapter
class UsIndexAdapter extends BaseAdapter {

    /**
     * Replaced wholesale by setItems. It stays null until the first reply arrives, and getCount
     * and getItem treat null as empty.
     */
    private ArrayList<StockInfo> items;
    private Context context;
    final UsMarketFragment owner;

    public UsIndexAdapter(UsMarketFragment owner,Context context) {
		this.owner = owner;
        this.context = context;
    }

    /**
     * 设置展示数据
     */
    public void setItems(ArrayList<StockInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null || items.size() <= position) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A position past the current list returns no view rather than throwing.
        if (items == null || position >= items.size()) {
            return null;
        }

        IndexHolder holder;

        if (convertView == null) {
            holder = new IndexHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.home_common_index_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.indexName);
            holder.priceView = (TextView) convertView.findViewById(R.id.indexPrice);
            holder.changeView = (TextView) convertView.findViewById(R.id.indexZd);
            holder.rateView = (TextView) convertView.findViewById(R.id.indexZf);
            holder.hideView = convertView.findViewById(R.id.hideView);
            // The marker view is made visible only when a cell is first inflated, and nothing here
            // hides it, so reused cells keep it visible.
            holder.hideView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (IndexHolder) convertView.getTag();
        }
        // A change that fails to parse, such as placeholder text, leaves change at 0 and falls
        // through to the neutral color. "-1.25" parses as negative and selects the negative color.
        float change = 0;
        try {
            change = Float.parseFloat(items.get(position).getZd());
        } catch (Exception e) {
        }
        int color = 0xff555555;
        if (change > 0) {
            color = 0xffff2225;
        } else if (change < 0) {
            color = 0xff38a44e;
        }
        holder.nameView.setTextColor(color);
        holder.priceView.setTextColor(color);
        holder.changeView.setTextColor(color);
        holder.rateView.setTextColor(color);
        holder.nameView.setTextSize(13);
        holder.priceView.setTextSize(21);
        holder.nameView.setText(items.get(position).getName());
        holder.priceView.setText(items.get(position).getZxj());
        holder.changeView.setTextSize(13);
        holder.rateView.setTextSize(13);
        holder.changeView.setText(items.get(position).getZd());
        holder.rateView.setText(items.get(position).getZf());
        StockVo stockVo = new StockVo(items.get(position).getName(), items.get(position).getCode(), items.get(position).getType(),items.get(position).isLoanable());
        // A fresh listener on each bind keeps a recycled cell from opening the index it showed
        // before.
        convertView.setOnClickListener(new IndexClickListener(this, stockVo));
        return convertView;
    }
}
