/*
 * Shows a fixed array of strings as centred white text rows, each as tall as the dip30 dimension.
 */
package com.android.guangda.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;

class StringArrayAdapter extends BaseAdapter {
    final StockMineListScreen screen;
    /**
     * Set once at construction; positions map straight to array indices, and the indices also
     * serve as item ids.
     */
    private String[] items;


    public StringArrayAdapter(StockMineListScreen screen, String[] items) {
        this.screen = screen;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view must be a TextView made here; a new one is created when none is offered.
        TextView textView = (TextView) convertView;
        if (convertView == null) {
            textView = new TextView(screen);
        }

        // Every property is set again on each call, so a reused view does not keep an earlier
        // row's look. The selector background set last replaces the transparent colour set just
        // before it.
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) screen.getResources().getDimension(R.dimen.dip30)));
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(screen.getResources().getColor(R.color.transparent));
        textView.setText(items[position]);
        textView.setBackgroundResource(R.drawable.pop_downlist_selector);
        return textView;
    }

}
