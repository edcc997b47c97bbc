/*
 * Feeds the home screen's four-column function grid from a list of ItemInfo entries, drawing the
 * last entry as the 更多 tile. setItems appends that tile's entry when needed, and getView draws
 * dividers, icons and click handlers. Icons come from a bundled drawable chosen by function id, or
 * from AppState.bitmapCache; on a cache miss, a Volley request and ItemImageCallback fill it.
 * Deletion flows from ItemLongClickListener through ConfirmDeleteListener to removeItem, which
 * also persists the list and copies it into AppState.sharedItems.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageRequest;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CacheStore;
import com.android.guangda.vo.ItemInfo;
import com.android.guangda.widget.CheckImageView;

import java.util.ArrayList;

class GridAdapter extends BaseAdapter {

	private Context context;
	ArrayList<ItemInfo> items;
	final HomeFragment home;
	/**
	 * Set through setHasMore and cleared by MoreClickListener. While it is true, the 更多 tile's
	 * icon is drawn checked.
	 */
	boolean hasMore;

	public GridAdapter(HomeFragment home, Context context) {
		this.home = home;
		this.context = context;
	}
	
	public void removeItem(int position) {
		// Positions past the end are ignored, so a delete confirmed after the list shrank does
		// nothing.
		if(position <= items.size()-1){
			items.remove(position);
			CacheStore.saveHomeItems(home.getActivity(), items);
			// 同步数据
			AppState.sharedItems.clear();
			// Refilled in place rather than replaced, so code holding the shared list sees the new
			// contents.
			AppState.sharedItems.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void setItems(ArrayList<ItemInfo> items) {
		if (items != null && items.size() >= 1) {
			ItemInfo itemInfo = items.get(items.size() - 1);
			// Changes the caller's list in place. If its last entry is not already the 添加 entry,
			// one is appended, and getView draws it as the 更多 tile. A null last entry or an empty
			// list gets no entry.
			if (itemInfo != null && !"添加".equals(itemInfo.getFunname())) {
				itemInfo = new ItemInfo();
				itemInfo.setFunname("添加");
				items.add(itemInfo);
			}
		}
		this.items = items;
		this.notifyDataSetChanged();
	}
	public void setHasMore(boolean hasMore){
		this.hasMore = hasMore;
		home.updateTabIndicator();
		if(null != items && items.size() > 0)
		notifyDataSetChanged();
	}
	
	public boolean getHasMore(){
		return this.hasMore;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null || items.size() <= position ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null || position >= items.size())
			return null;

		View view;
		GridItemViewHolder holder;
		if (convertView == null) {
			holder = new GridItemViewHolder(this);
			view = LayoutInflater.from(context).inflate(
					R.layout.home_grid_item, null);
			holder.title = (TextView) view.findViewById(R.id.text);
			holder.icon = (CheckImageView) view.findViewById(R.id.image);
			holder.icon.setStyle(8);
			holder.bottomLine = view.findViewById(R.id.bottom_line);
			holder.rightLine = view.findViewById(R.id.right_line);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GridItemViewHolder) view.getTag();
		}

		// Hides the bottom divider on the last row of four. With 10 items, (10 + 3) / 4 - 1 is 2,
		// and 2 shifted left by 2 is 8, so positions 8 and 9 lose it.
		if (position >= (getCount() + 3) / 4 - 1 << 2)
			holder.bottomLine.setVisibility(View.GONE);
		else
			holder.bottomLine.setVisibility(View.VISIBLE);
		
		// Positions 3, 7, 11 and so on end a row, so they drop the right divider.
		if ((position + 1) % 4 == 0)
			holder.rightLine.setVisibility(View.GONE);
		else
			holder.rightLine.setVisibility(View.VISIBLE);

		holder.icon.setIconDrawable(context.getResources().getDrawable(R.drawable.ht_default));
		if (position == items.size() - 1) {
			holder.title.setText("更多");
			holder.title.setVisibility(View.VISIBLE);
			holder.icon.setIconDrawable(context.getResources().getDrawable(R.drawable.ht_imore));
			if(hasMore)
				holder.icon.setChecked(true);
			else
				holder.icon.setChecked(false);
			view.setOnClickListener(new MoreClickListener(this));
			view.setOnLongClickListener(null);
		} else {
			holder.icon.setChecked(false);
			holder.title.setText(items.get(position).getFunname());
			holder.title.setVisibility(View.VISIBLE);
			int funid = 0;
			try {
				// A missing or non-numeric funid leaves 0. When getFunctionIcon returns 0, the
				// default icon set above stays.
				funid = Integer.parseInt(items.get(position).getFunid());
			} catch (Exception e) {
				e.printStackTrace();
			}
			int resId = AppUtils.getFunctionIcon(funid);
			if(resId != 0)
				holder.icon.setIconDrawable(context.getResources().getDrawable(resId));
			try {
				Bitmap bmp = AppState.bitmapCache.get(items.get(position).getImgurl());
				if (bmp != null)
					holder.icon.setIconBitmap(bmp);
				else {
					ImageRequest request = new ImageRequest(items.get(position).getImgurl(), new ItemImageCallback(this, holder, position), 300, 300, Bitmap.Config.ARGB_8888, null);
					request.setShouldCache(true);
					request.setTag(items.get(position));
					// Tagging with the item and cancelling by it drops an earlier pending fetch
					// for the same item when the cell is redrawn.
					home.requestQueue.cancelAll(items.get(position));
					home.requestQueue.add(request);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			view.setOnLongClickListener(new ItemLongClickListener(this, position));
			view.setOnClickListener(new ItemClickListener(this, position));
			
		} 		

		return view;
	}

}
