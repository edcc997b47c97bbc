/*
 * Binds three-column rows for a StockDetailScreen list. setData supplies parallel text and color
 * arrays, and getView shows each row's entries in the three TextViews of listview_ele_3, reusing
 * rows through a StockDetailRowHolder kept in the view's tag. Every cell takes the screen's
 * rowParams.
 */
package com.android.guangda.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

class StockDetailRowAdapter extends BaseAdapter {
    final StockDetailScreen screen;
    private LayoutInflater inflater;
    private String[][] rowTexts;
    private int[][] rowColors;

    public StockDetailRowAdapter(StockDetailScreen screen) {
        this.screen = screen;
        // The screen itself is the Context passed to LayoutInflater.from.
        this.inflater = LayoutInflater.from(screen);
    }

    /**
     * The two arrays must match in length with three entries per row, and this must run before the
     * list asks for its count, since getCount reads rowTexts.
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
        StockDetailRowHolder holder;
        // A new row is inflated and its three views are found and cached once; a recycled row
        // takes its holder back from the tag.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.listview_ele_3, null);
            holder = new StockDetailRowHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.listele3_tx01);
            holder.priceView = (TextView)convertView.findViewById(R.id.listele3_tx02);
            holder.changeView = (TextView)convertView.findViewById(R.id.listele3_tx03);
            convertView.setTag(holder);
        } else {
            holder = (StockDetailRowHolder)convertView.getTag();
        }

        // Each bind resets every setting, because a recycled view still shows the previous row's
        // text, color, size and params.
        holder.nameView.setText(this.rowTexts[position][0]);
        holder.nameView.setLayoutParams(this.screen.rowParams);
        holder.nameView.setTextColor(this.rowColors[position][0]);
        holder.nameView.setTextSize(AppState.textSize / AppState.density);
        holder.priceView.setText(this.rowTexts[position][1]);
        holder.priceView.setLayoutParams(this.screen.rowParams);
        holder.priceView.setTextColor(this.rowColors[position][1]);
        holder.priceView.setTextSize(AppState.textSize / AppState.density);
        holder.changeView.setText(this.rowTexts[position][2]);
        holder.changeView.setLayoutParams(this.screen.rowParams);
        holder.changeView.setTextColor(this.rowColors[position][2]);
        holder.changeView.setTextSize(AppState.textSize / AppState.density);
        return convertView;
    }
}
