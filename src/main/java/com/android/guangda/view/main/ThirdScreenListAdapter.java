package com.android.guangda.view.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;

/**
 * Backs SettingThirdScreen's list from itemNames, with the row content chosen by
 * screen.screenType. Types 0 and 4 add an info line from itemInfos, and types 5 and 8 show only
 * the name. Types 6 and 10 show a check icon on the row matching AppState.firstView. Every type
 * inflates setting_manager_list_item; the types differ only in which holder views they bind and
 * fill.
 */
class ThirdScreenListAdapter extends BaseAdapter {
    final SettingThirdScreen screen;

    ThirdScreenListAdapter(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public int getCount() {
        // A null itemNames array shows as an empty list.
        if (null == screen.itemNames) {
            return 0;
        } else {
            return screen.itemNames.length;
        }
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; rows are handled by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ThirdScreenViewHolder thirdscreenviewholder = null;
        if (view == null) {
            // The holder binds only the views this type uses: infoView is set only for types 0 and
            // 4, and iconView only for types other than 0, 4, 5 and 8.
            if (screen.screenType == 0 || screen.screenType == 4) {
                view = screen.getLayoutInflater().inflate(
                        R.layout.setting_manager_list_item, null);
                thirdscreenviewholder = new ThirdScreenViewHolder(this);
                thirdscreenviewholder.nameView = (TextView) view
                        .findViewById(R.id.managerTv);
                thirdscreenviewholder.infoView = (TextView) view
                        .findViewById(R.id.infoTv);
                view.setTag(thirdscreenviewholder);
            } else if (screen.screenType == 5 || screen.screenType == 8) {
                view = screen.getLayoutInflater().inflate(
                        R.layout.setting_manager_list_item, null);
                thirdscreenviewholder = new ThirdScreenViewHolder(this);
                thirdscreenviewholder.nameView = (TextView) view
                        .findViewById(R.id.managerTv);
                view.setTag(thirdscreenviewholder);
            } else {
                view = screen.getLayoutInflater().inflate(
                        R.layout.setting_manager_list_item, null);
                thirdscreenviewholder = new ThirdScreenViewHolder(this);
                thirdscreenviewholder.nameView = (TextView) view
                        .findViewById(R.id.managerTv);
                thirdscreenviewholder.iconView = (ImageView) view
                        .findViewById(R.id.managerImg);
                view.setTag(thirdscreenviewholder);
            }
        } else {
            // A recycled row reuses the holder cached in its tag.
            thirdscreenviewholder = (ThirdScreenViewHolder) view.getTag();
        }
        thirdscreenviewholder.nameView.setText(screen.itemNames[i]);
        if (screen.screenType == 0 || screen.screenType == 4) {
            // For types 0 and 4, itemInfos must be at least as long as itemNames, because it is indexed
            // by the same position.
            thirdscreenviewholder.infoView.setText(screen.itemInfos[i]);
            thirdscreenviewholder.infoView.setVisibility(View.VISIBLE);
        } else if (screen.screenType == 6 || screen.screenType == 10) {
            // check_bg is set as the background; the visibility settings below pick the one
            // checked row.
            thirdscreenviewholder.iconView.setBackgroundResource(R.drawable.check_bg);
            // FirstViewItemClickListener always stores position plus one, never 0; a 0 here checks
            // the last row, for example row 2 of 3 names.
            if (AppState.firstView == 0) {
                if (i == screen.itemNames.length - 1) {
                    thirdscreenviewholder.iconView.setVisibility(View.VISIBLE);
                } else {
                    thirdscreenviewholder.iconView.setVisibility(View.INVISIBLE);
                }
            } else if (AppState.firstView - 1 == i) {
                thirdscreenviewholder.iconView.setVisibility(View.VISIBLE);
            } else {
                thirdscreenviewholder.iconView.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
