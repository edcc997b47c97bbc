/*
 * Feeds a PopupMenu's string list to its ListView. It reads the menu's items, inflater and
 * selectedIndex fields directly, so changes to them appear on the next refresh.
 */
package com.android.guangda;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 弹出菜单的 ListView 适配器，管理条目的复用与绘制。
 */
class MenuAdapter extends BaseAdapter {
    final PopupMenu menu;

    public MenuAdapter(PopupMenu menu) {
        this.menu = menu;
    }

    /**
     * 通知数据已变更，触发 ListView 重新渲染。
     * 由 {@link PopupMenu#show(View)} 在弹窗弹出前调用，确保显示最新数据。
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so after setItems(null) this returns 0 instead of throwing.
        return menu.items == null ? 0 : menu.items.size();
    }

    @Override
    public Object getItem(int i) {
        return menu.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemHolder holder;
        // Reuses a recycled row only if it carries a holder tag; otherwise it inflates a new row
        // and tags it with a fresh holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (MenuItemHolder) convertView.getTag();
        } else {
            holder = new MenuItemHolder(this);
            convertView = menu.inflater.inflate(R.layout.menu_list_listview_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.menu_list_item_text);
            convertView.setTag(holder);
        }
        if (position < menu.items.size()) {
            holder.textView.setText((CharSequence) menu.items.get(position));
            // selectedIndex is passed as an ARGB color, so its default -1 (0xFFFFFFFF) paints
            // opaque white text.
            holder.textView.setTextColor(menu.selectedIndex);
        }
        convertView.setTag(holder);
        return convertView;
    }
}
