/*
 * Shows each string of a fixed array as one ui_expandable_child row, using the array index as the
 * item id. A holder stored in the row's tag keeps the text view, so recycled rows skip
 * findViewById.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;

public class ExpandableChildAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private String[] data;

    public ExpandableChildAdapter(Context context, String[] data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.length;
    }

    @Override
    public Object getItem(int position) {
        return this.data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpandableChildHolder holder = null;

        if (convertView == null) {
            // Inflated with no parent, so layout attributes on the layout's root are not turned
            // into layout params here.
            convertView = this.inflater.inflate(R.layout.ui_expandable_child, null);

            holder = new ExpandableChildHolder(this);
            holder.textView = (TextView) convertView.findViewById(R.id.child_tv);

            convertView.setTag(holder);
        } else {
            holder = (ExpandableChildHolder) convertView.getTag();
        }

        holder.textView.setText(this.data[position]);

        return convertView;
    }

}
