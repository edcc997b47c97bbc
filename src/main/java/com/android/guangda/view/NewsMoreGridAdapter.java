/*
 * Feeds a two-column grid of news items, each shown as a picture from its image URL. setItems
 * stores the list, queues one Volley image request per item on the fragment's request queue, and
 * redraws. Each NewsImageCallback then puts its bitmap into AppState.bitmapCache and redraws
 * again. getView reads pictures only from that cache, sets dividers by grid position and gives
 * each cell a NewsMoreItemClickListener.
 */
package com.android.guangda.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.vo.ItemInfo;

import java.util.ArrayList;

class NewsMoreGridAdapter extends BaseAdapter {

	/**
	 * NewsImageCallback and NewsMoreItemClickListener read this list by position. Null means no
	 * data, and getCount then returns 0.
	 */
	ArrayList<ItemInfo> items;
	final NewsMoreFragment fragment;

	NewsMoreGridAdapter(NewsMoreFragment f) {
		super();
		fragment = f;
	}

	public void setItems(ArrayList<ItemInfo> list) {
		if (list != null && list.size() >= 1) {
			items = list;
			// Requests from an earlier setItems carry this adapter as their tag, so they are
			// cancelled before the new ones are queued.
			fragment.requestQueue.cancelAll(NewsMoreGridAdapter.this);
			for (int i = 0; i < list.size(); i++) {
				String imgurl = items.get(i).getImgurl();
				// Each request decodes to at most 300 by 300 pixels in ARGB_8888 and has no error
				// listener. It is tagged with this adapter so that the next setItems can cancel
				// it.
				com.android.volley.toolbox.ImageRequest request = new com.android.volley.toolbox.ImageRequest(imgurl,
						new NewsImageCallback(this, i, imgurl), 300, 300,
						Bitmap.Config.ARGB_8888, null);
				request.setShouldCache(true);
				request.setTag(this);
				fragment.requestQueue.add(request);
			}
		} else {
			items = list;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (items == null || position >= items.size()) {
			return null;
		}
		NewsMoreGridViewHolder holder;
		if (convertView == null) {
			holder = new NewsMoreGridViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
			view = inflater.inflate(R.layout.ui_home_news_item, null);
			holder.itemImage = (ImageView) view.findViewById(R.id.item_img);
			holder.newsImage = (ImageView) view.findViewById(R.id.img_news);
			holder.bottomLine = view.findViewById(R.id.bottom_line);
			holder.rightLine = view.findViewById(R.id.right_line);

			// size every cell from the first image's aspect ratio at half the screen width
			Bitmap img = AppState.bitmapCache.get(items.get(0).getImgurl());
			if (img != null) {
				WindowManager mWm = fragment.getActivity().getWindowManager();
				// The height keeps the first image's aspect ratio at half the screen width. On a
				// 1080-pixel-wide screen with a 300 by 200 image, the ratio is 0.667 and the
				// height is 540 * 0.667 = 360. Width 0 with weight 1 lets the row share its width.
				// This runs only when a view is inflated and the first image is already cached.
				int width = mWm.getDefaultDisplay().getWidth() / 2;
				int height = mWm.getDefaultDisplay().getHeight();
				int mw = img.getWidth();
				int mh = img.getHeight();
				float ratio = 1.0f * mh / mw;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (width * ratio), 1.0f);
				holder.itemImage.setLayoutParams(params);
			}

			// The holder is kept as the view's tag, so a recycled convertView skips the
			// findViewById lookups.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (NewsMoreGridViewHolder) view.getTag();
		}

		// two-column grid: no bottom divider on the last row
		if (position >= ((getCount() + 1) / 2 - 1)
				* 2) {
			// This branch handles the last row. With 5 items the bound is (6/2 - 1) * 2 = 4, so
			// only position 4 matches. With 6 items it is (7/2 - 1) * 2 = 4, so positions 4 and 5
			// match.
			holder.bottomLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}

		// right divider only for the left column
		if ((position + 1) % 2 == 0) {
			// Odd positions are the right column, e.g. position 3 gives (3 + 1) % 2 == 0.
			holder.rightLine.setVisibility(View.GONE);
		} else {
			holder.rightLine.setVisibility(View.VISIBLE);
		}

		// If the bitmap is not cached yet, nothing is set here. Once NewsImageCallback caches it
		// and notifies, this method runs again and sets it.
		Bitmap cache = AppState.bitmapCache.get(items.get(position).getImgurl());
		if (cache != null) {
			holder.itemImage.setImageBitmap(null);
			holder.itemImage.setImageBitmap(cache);
		}

		holder.newsImage.setVisibility(View.INVISIBLE);
		// A new listener is made on each bind so that a recycled view carries its current
		// position.
		view.setOnClickListener(new NewsMoreItemClickListener(this, position));

		return view;
	}
}
