/*
 * Handles a tap on a grid cell's add button, adding the function to AppState.sharedItems or
 * removing it from that list, and clearing the item's "new" mark. It acts only when the cell is
 * checkable, so functions pushed by the home page are left untouched. Each change to the list is
 * saved at once through CacheStore.saveHomeItems.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.AppState;
import com.android.guangda.util.CacheStore;
import com.android.guangda.vo.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

class FunGridAddClickListener implements View.OnClickListener {
    private final FunGridViewHolder holder;
    private final int position;
    final FunGridAdapter adapter;

    FunGridAddClickListener(FunGridAdapter adapter, FunGridViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.checkImage.isCheckable()) {
            if (AppState.sharedItems == null || AppState.sharedItems.size() < 1) {
            } else {
                // The last shared entry is skipped when searching, and new items are inserted just
                // before it, so that entry stays last. Finding a match removes it and returns
                // early, which means removal never clears the "new" flag.
                for (int i = 0; i < AppState.sharedItems.size() - 1; i++) {
                    if (adapter.items.get(position).getFunid()
                            .equals(AppState.sharedItems.get(i).getFunid())) {
                        holder.checkImage.setAddVisible(true);
                        AppState.sharedItems.remove(i);
                        CacheStore.saveHomeItems(adapter.fragment.getActivity(), AppState.sharedItems);
                        return;
                    }
                }
                holder.checkImage.setAddVisible(false);
                // When sharedItems is null or empty, nothing is added, but the "new" flag below is
                // still cleared.
                AppState.sharedItems.add(AppState.sharedItems.size() - 1, adapter.items.get(position));
                CacheStore.saveHomeItems(adapter.fragment.getActivity(), AppState.sharedItems);
            }
            // 删除此类型的IS_NEW标识
            if (adapter.items.get(position).isNew()) {
                adapter.items.get(position).setNew(false);
                holder.checkImage.setNewVisible(false);
                HashMap<String, ArrayList<ItemInfo>> list = CacheStore.loadFunList(adapter.fragment.getActivity());
                if (list != null) {
                    for (int i = 0; i < adapter.types.length; i++) {
                        ArrayList<ItemInfo> menuList = list.get(adapter.types[i]);
                        if (menuList != null) {
                            for (int j = 0; j < menuList.size(); j++) {
                                if (menuList.get(j).getFunid().equals(adapter.items.get(position).getFunid())) {
                                    menuList.get(j).setNew(false);
                                    CacheStore.saveFunListInfo(adapter.fragment.getActivity(), list);
                                }
                            }
                        }
                    }
                }
                CacheStore.refreshNewFlags(adapter.fragment.getActivity());
            }

        }
    }
}
