/*
 * Binds tick rows for StockDetailFragment's list. The fragment passes, through setData, parallel
 * arrays with three texts and three colors per row. getView shows each row in the three TextViews
 * of a listview_ele_3 layout. Rows are recycled through a DetailRowHolder kept as the view's tag,
 * and every cell takes its size from the fragment's shared rowParams.
 */
package com.android.guangda.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

class DetailRowAdapter extends BaseAdapter {
    final StockDetailFragment fragment;
    private LayoutInflater inflater;
    private String[][] rowTexts;
    private int[][] rowColors;

    public DetailRowAdapter(StockDetailFragment fragment) {
        this.fragment = fragment;
        // fragment.windowsManager must already be set; onAttach sets it before onFirstShow reaches
        // addPageButtons, which creates this adapter.
        this.inflater = LayoutInflater.from(fragment.windowsManager);
    }

    /**
     * Both arrays must have the same length with three entries per row, and this must run before
     * the list is given the adapter, because getCount reads rowTexts.
     */
    public void setData(int[][] colors, String[][] texts) {
        this.rowColors = colors;
        this.rowTexts = texts;
    }

    @Override
    public int getCount() {
        return this.rowTexts.length;
    }

    @Override
    public Object getItem(int position) {
        return this.rowTexts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailRowHolder holder;
        // A new row is inflated and its three views are looked up and cached in the holder once; a
        // recycled row takes the holder back from its tag.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.listview_ele_3, null);
            holder = new DetailRowHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.listele3_tx01);
            holder.priceView = (TextView)convertView.findViewById(R.id.listele3_tx02);
            holder.changeView = (TextView)convertView.findViewById(R.id.listele3_tx03);
            convertView.setTag(holder);
        } else {
            holder = (DetailRowHolder)convertView.getTag();
        }

        // Every bind resets text, params, color and size, because a recycled view still carries
        // the previous row's settings; the size quotient matches the header cells in buildHeader.
        holder.nameView.setText(this.rowTexts[position][0]);
        holder.nameView.setLayoutParams(this.fragment.rowParams);
        holder.nameView.setTextColor(this.rowColors[position][0]);
        holder.nameView.setTextSize(AppState.textSize / AppState.density);
        holder.priceView.setText(this.rowTexts[position][1]);
        holder.priceView.setLayoutParams(this.fragment.rowParams);
        holder.priceView.setTextColor(this.rowColors[position][1]);
        holder.priceView.setTextSize(AppState.textSize / AppState.density);
        holder.changeView.setText(this.rowTexts[position][2]);
        holder.changeView.setLayoutParams(this.fragment.rowParams);
        holder.changeView.setTextColor(this.rowColors[position][2]);
        holder.changeView.setTextSize(AppState.textSize / AppState.density);
        return convertView;
    }
}
