/*
 * Clears the "new" badge on one grid item when it is tapped. It updates the in-memory item and its
 * image, clears the same function id in the cached list stored under the owner's listKey, and
 * refreshes the stored flags. When listKey equals the literal tested below, it also rebuilds
 * MenuNavigator.checkedStates.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.util.CacheStore;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.DoubleImageView;

import java.util.ArrayList;
import java.util.HashMap;

class NewFlagClickListener implements View.OnClickListener {
	final ItemGridAdapter owner;
	private final int position;
	private final DoubleImageView imageView;

	NewFlagClickListener(ItemGridAdapter adapter, int position,
			DoubleImageView imageView) {
		owner = adapter;
		this.position = position;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		// Items already cleared are skipped, so repeat clicks do nothing.
		if (owner.items.get(position).isNew()) { // 点击后消除new标识
			owner.items.get(position).setNew(false);
			imageView.setNewVisible(false);
			HashMap<String, ArrayList<ItemInfo>> map = CacheStore.loadFunList(owner.owner.getActivity());
			if (map != null) {
				// 判断当前是哪个界面
				ArrayList<ItemInfo> items = map.get(owner.owner.listKey);
				if (items != null) {
					for (int i = 0; i < items.size(); i++) {
						if (items
								.get(i)
								.getFunid()
								.equals(owner.items.get(position)
										.getFunid())) {
							// The map is saved after each matching entry, so duplicate ids in the
							// stored list cause repeated saves.
							items.get(i).setNew(false);
							// 写到缓存中
							CacheStore.saveFunListInfo(owner.owner.getActivity(), map);
						}
					}
				}
			}			
			CacheStore.refreshNewFlags(owner.owner.getActivity());
			if( "交易功能".equals(owner.owner.listKey)){
				// The array is rebuilt at the current item count, holding one isNew value per grid
				// position after the tapped item was cleared.
				MenuNavigator.checkedStates = new boolean[owner.items.size()];
				for (int i = 0; i < owner.items.size(); i++){
					MenuNavigator.checkedStates[i] = owner.items.get(i).isNew();
				}
			}
		}
	}
}
