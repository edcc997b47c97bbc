/*
 * Turns three parallel arrays into PopupGridItem entries and shows each one as an icon, title and
 * badge cell from ui_popup_grid_item. Item ids come from itemsId, or from the index when itemsId
 * is null. Each id is both returned by getItemId and set as that cell's view id.
 */
package com.android.guangda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.R;

import java.util.ArrayList;
import java.util.List;

public class PopupGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<PopupGridItem> items;
    
    private String badgeText;

    public PopupGridAdapter(Context context, int[] itemsId, int[] itemsIcon, String[] itemsText) {
        this.context = context;

        this.inflater = LayoutInflater.from(context);

        this.items = new ArrayList<PopupGridItem>();

        // itemsText sets the count, so itemsIcon, and itemsId when given, must be at least as long
        // or an ArrayIndexOutOfBoundsException is thrown; e.g. a null itemsId with three titles
        // gives ids 0, 1 and 2.
        for (int i = 0, size = itemsText.length; i < size; ++i) {
            PopupGridItem item = new PopupGridItem();

            item.title = itemsText[i];
            item.iconRes = itemsIcon[i];
            item.itemId = itemsId != null ? itemsId[i] : i;

            this.items.add(item);
        }
    }

    public PopupGridItem getItemAt(int position) {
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

    /**
     * Id of the item whose cell shows badgeText; -1 by default.
     */
    private int selectedId = -1;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PopupGridHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ui_popup_grid_item, null);

            holder = new PopupGridHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);

            convertView.setTag(holder);
        } else {
            holder = (PopupGridHolder) convertView.getTag();
        }

        PopupGridItem item = this.items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.title.setText(item.title);
        
        // 显示text
        if (item.itemId == selectedId) {
        	// Only the cell whose item id equals selectedId shows the badge; the others use
        	// INVISIBLE, which keeps the badge's space so the cell layout stays the same.
        	holder.count.setVisibility(View.VISIBLE);
			holder.count.setText(badgeText);
		} else {
			holder.count.setVisibility(View.INVISIBLE);
		}

        // Reset on every bind, since a recycled cell may still carry the id of another item.
        convertView.setId(item.itemId);
        return convertView;
    }
}
