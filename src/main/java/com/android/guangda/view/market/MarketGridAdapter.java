/*
 * Shows a list of MarketVo entries as grid cells, each cell showing one entry's title. getView
 * inflates the cell layout only when no recycled view is offered. It stores a GridItemHolder as
 * the new view's tag, and on reuse it reads the holder back, so findViewById runs once per cell
 * view.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.model.MarketVo;

import java.util.List;

class MarketGridAdapter extends BaseAdapter {

    Context context;
    List<MarketVo> items;

    final MarketHomeFragment fragment;

    public MarketGridAdapter(MarketHomeFragment marketHomeFragment, Context context, List items) {
        this.fragment = marketHomeFragment;

        this.context = context;
        // The list is kept as given. MarketHomeFragment passes a subList view of a category list,
        // so reads here go through to that category list.
        this.items = items;
    }

    public MarketVo getMarketVo(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMarketVo(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same entry only while the list stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder = null;
        View view = null;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.ui_gridview_item, parent, false);

            holder = new GridItemHolder(this);
            holder.label = (TextView)view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GridItemHolder)view.getTag();
        }

        holder.label.setText(items.get(position).getTitle());
        return view;
    }
}
