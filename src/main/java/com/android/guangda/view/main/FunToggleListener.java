/*
 * Click handler for one item of an ItemGridAdapter. It toggles whether the item is in the shared
 * AppState.sharedItems list and clears the item's "new" mark. Adding or removing swaps the icon
 * between ht_del and ht_add and saves the list with CacheStore.saveHomeItems. Clearing the mark
 * updates the item, its view, the saved fun-list map under the owner's listKey and the overall new
 * flags, and for the 交易功能 list it also rebuilds MenuNavigator.checkedStates.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.ImageView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.CacheStore;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.DoubleImageView;

import java.util.ArrayList;
import java.util.HashMap;

class FunToggleListener implements View.OnClickListener {
    final ItemGridAdapter adapter;
    private final int position;
    private final ImageView icon;

    private final DoubleImageView doubleImage;


    FunToggleListener(ItemGridAdapter adapter, int postion, ImageView icon, DoubleImageView doubleImage) {
        this.adapter = adapter;
        this.position = postion;
        this.icon = icon;
        this.doubleImage = doubleImage;
    }

    @Override
    public void onClick(View view) {
        // When the shared list is null or empty, no add or remove happens; only the new-mark step
        // below can run.
        if (AppState.sharedItems != null && AppState.sharedItems.size() >= 1) {
            // The last entry is left out of the search, and a new item is inserted at that index,
            // so the old last entry stays at the end; e.g. with 5 entries, indexes 0-3 are
            // searched and an added item takes index 4, which pushes the old last entry to 5.
            int size = AppState.sharedItems.size() - 1;
            for (int i = 0; i < size; i++) {
                if (adapter.items.get(position).getFunid().equals(AppState.sharedItems.get(i).getFunid())) {

                    icon.setImageDrawable(adapter.owner.getActivity().getResources().getDrawable(R.drawable.ht_add));
                    AppState.sharedItems.remove(i);

                    CacheStore.saveHomeItems(adapter.owner.getActivity(), AppState.sharedItems);
                    // Returning after a removal skips the new-mark handling below.
                    return;
                }
            }
            icon.setImageDrawable(adapter.owner.getActivity().getResources().getDrawable(R.drawable.ht_del));
            AppState.sharedItems.add(size, adapter.items.get(position));
            CacheStore.saveHomeItems(adapter.owner.getActivity(), AppState.sharedItems);
        }
        if (adapter.items.get(position).isNew()) {
            adapter.items.get(position).setNew(false);
            doubleImage.setNewVisible(false);
            HashMap<String, ArrayList<ItemInfo>> mTempMap = CacheStore.loadFunList(adapter.owner.getActivity());//之前的列表信息   用于判断"New"状态
            if (mTempMap != null) {
                ArrayList<ItemInfo> mlist = mTempMap.get(adapter.owner.listKey);
                if (mlist != null) {
                    for (int i = 0; i < mlist.size(); i++) {
                        // Entries are matched by funid, and the whole map is saved again after
                        // each match.
                        if (mlist.get(i).getFunid().equals(adapter.items.get(position).getFunid())) {
                            mlist.get(i).setNew(false);
                            CacheStore.saveFunListInfo(adapter.owner.getActivity(), mTempMap);
                        }
                    }
                }
            }
            CacheStore.refreshNewFlags(adapter.owner.getActivity());//设置总的new标示

            if ("交易功能".equals(adapter.owner.listKey)) {
                // Rebuilt with one flag per item, in the adapter's item order, after this item's
                // flag has been cleared.
                MenuNavigator.checkedStates = new boolean[adapter.items.size()];
                for (int i = 0; i < adapter.items.size(); i++) {
                    MenuNavigator.checkedStates[i] = adapter.items.get(i).isNew();
                }
            }
        }
    }
}
