/*
 * Handles a tap on a grid cell. It first clears the item's "new" mark, in memory, on the badge and
 * in the cached function list. It then opens the function, either as an external app or as an
 * in-app menu entry. The fragment's activity must be a WindowsManager for the in-app path.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CacheStore;
import com.android.guangda.vo.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

class GridItemOpenListener implements View.OnClickListener {
    final FunGridAdapter adapter;
    private final int position;
    private final FunGridViewHolder holder;

    GridItemOpenListener(FunGridAdapter adapter, int position, FunGridViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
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


        String sgamer = adapter.items.get(position).getSgamer();
        String linkurl = adapter.items.get(position).getLinkurl();
        // A package name that is non-empty and is not the literal text "null" marks an external
        // app, which is opened or installed using linkurl. Otherwise the fragment is registered as
        // MenuNavigator's screen callback before the menu item at this position is opened.
        if (sgamer != null && !sgamer.equals("") && !sgamer.equals("null")) {
            AppUtils.openOrInstallApp(adapter.fragment.getActivity(), sgamer, linkurl);
        } else {
            MenuNavigator.setScreenCallback(adapter.fragment);
            AppUtils.openMenuItem((WindowsManager) adapter.fragment.getActivity(), adapter.items, position);
        }
    }
}
