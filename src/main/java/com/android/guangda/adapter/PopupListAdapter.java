/*
 * Turns parallel id and title arrays into PopupListItem entries and shows each title as one
 * ui_popup_list_item row. The item id comes from itemsId, or from the index when itemsId is null.
 * It is returned by getItemId and set as the row's view id on each bind.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.guangda.R;

import java.util.ArrayList;
import java.util.List;

public class PopupListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<PopupListItem> items;

    public PopupListAdapter(Context context, int[] itemsId, String[] itemsText) {
        this.context = context;

        this.inflater = LayoutInflater.from(context);

        this.items = new ArrayList<PopupListItem>();

        // itemsText sets the count; a non-null itemsId shorter than itemsText throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0, size = itemsText.length; i < size; ++i) {
            PopupListItem item = new PopupListItem();

            item.title = itemsText[i];
            item.itemId = itemsId != null ? itemsId[i] : i;

            this.items.add(item);
        }
    }

    /**
     * Typed access to an entry; getItem returns the same object.
     */
    public PopupListItem getItemAt(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return this.items.get(position).itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupListHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ui_popup_list_item, null);

            holder = new PopupListHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else {
            holder = (PopupListHolder) convertView.getTag();
        }

        PopupListItem item = this.items.get(position);
        holder.title.setText(item.title);

        // Set on every bind, because a recycled row keeps the view id of the item it last showed.
        convertView.setId(item.itemId);

        return convertView;
    }
}
