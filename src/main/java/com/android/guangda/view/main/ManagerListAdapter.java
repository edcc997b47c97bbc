/*
 * Builds each row from setting_manager_list_item with a ManagerViewHolder cached in the row's tag,
 * so recycled rows skip view lookups. The row count follows the array length.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.R;

/**
 * Lists screen.managerItems as rows with a name and an icon.
 */
class ManagerListAdapter extends BaseAdapter {
    final SettingChildScreen screen;

    ManagerListAdapter(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public int getCount() {
        // A null managerItems array shows as an empty list.
        if (null == screen.managerItems) {
            return 0;
        } else {
            return screen.managerItems.length;
        }
    }

    /**
     * No item object is exposed; users of this adapter work with the position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ManagerViewHolder managerviewholder = null;
        // New rows are inflated only when screenType is 2; a recycled row reuses the holder stored
        // in its tag.
        if (view == null) {
            if (screen.screenType == 2) {
                view = screen.getLayoutInflater().inflate(
                        R.layout.setting_manager_list_item, null);
                managerviewholder = new ManagerViewHolder(this);
                managerviewholder.nameView = (TextView) view.findViewById(R.id.managerTv);
                managerviewholder.iconView = (ImageView) view
                        .findViewById(R.id.managerImg);
                view.setTag(managerviewholder);
            }
        } else {
            managerviewholder = (ManagerViewHolder) view.getTag();
        }
        // The position indexes managerItems directly; getCount keeps it below the array length.
        managerviewholder.nameView.setText(screen.managerItems[i]);
        // The icon is made visible on every row.
        managerviewholder.iconView.setVisibility(View.VISIBLE);
        return view;
    }
}
