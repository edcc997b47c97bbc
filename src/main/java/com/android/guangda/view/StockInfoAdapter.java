/*
 * Shows each entry of the screen's items as one text row. It reads screen.items on every call, so
 * changes appear once the list is notified.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;

class StockInfoAdapter extends BaseAdapter {
    final StockInfoScreen screen;

    StockInfoAdapter(StockInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return screen.items != null ? screen.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object or id, so callers must work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockInfoViewHolder holder = null;
        // A new row and holder are created only when convertView is null; otherwise the holder is
        // taken from the view's tag.
        if (convertView == null) {
            holder = new StockInfoViewHolder(this);
            convertView = screen.getLayoutInflater().inflate(R.layout.stockinfo_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.itemTv);
            convertView.setTag(holder);
        } else {
            holder = (StockInfoViewHolder) convertView.getTag();
        }

        // Each item is cast to CharSequence, so every item must be text.
        holder.textView.setText((CharSequence) screen.items.get(position));
        return convertView;
    }
}
