/*
 * Lays out the shared AppState.popList as three entries per list row, copying names and icon ids
 * into arrays that refreshItems rebuilds. getView fills a row's slots from entries 3×row through
 * 3×row+2. Each slot gets a click listener that reports the row to NewsLeftFragment.openNewsPage
 * through the owner field. Rows are recycled, so every bind resets slot visibility and replaces
 * the listeners.
 */
package com.android.guangda.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.util.GraphicsUtil;

class NewsLeftAdapter extends BaseAdapter {
	private String[] titles;             //有多少项目
	private Integer[] icons;             //有几个图标
	private Context context;
	final NewsLeftFragment owner;

	public NewsLeftAdapter(NewsLeftFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
		refreshItems();
	}
	
	/**
	 * Snapshots popList into titles and icons and redraws the list. It must run after popList is
	 * replaced, because getView reads these arrays while getCount reads popList directly.
	 */
	public void refreshItems() {
		titles = new String[AppState.popList.size()];
		icons = new Integer[AppState.popList.size()];
		for(int i=0; i < titles.length; i++) {
			titles[i] = AppState.popList.get(i).getName();
			// Entries at or past the length of AppConstants.newsIcons get the common icon instead
			// of their own image id. For example, if newsIcons holds 9 icons, entry 9 onward uses
			// icon_common.
			if(i < AppConstants.newsIcons.length)
				icons[i] = AppState.popList.get(i).getImgId();
			else
				icons[i] = R.drawable.icon_common;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(AppState.popList == null || AppState.popList.size() == 0) 
			return 0;
		
		// Rounds up so a partial final row still shows: 7 entries give 7/3 = 2 with remainder 1,
		// so 3 rows.
		int count = AppState.popList.size() / 3;
		if(AppState.popList.size() % 3 > 0) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by item objects; clicks reach entries through the slot listeners
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.layout_news_left_item, null);
		}
		
		// The first slot always has an entry, because getCount only counts rows that hold at least
		// one.
		Bitmap image = GraphicsUtil.loadScaledBitmap(context.getResources(), icons[position * 3], 1.0f, 1.0f);
		ImageView img1 = (ImageView) convertView.findViewById(R.id.news_left_item_img1);
		TextView txt1 = (TextView) convertView.findViewById(R.id.news_left_item_txt1);
		LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.news_left_item_layout1);
		layout1.setOnClickListener(new FirstItemClickListener(this, position));
		
		img1.setImageBitmap(image);
		txt1.setText(titles[position * 3]);
		// With 7 entries, row 2 fills only the first slot with entry 6. Slots 2 and 3 become
		// INVISIBLE, which keeps their space so the row layout does not shift.
		if(titles.length > position * 3 + 1) {
			image = GraphicsUtil.loadScaledBitmap(context.getResources(), icons[position * 3 + 1], 1.0f, 1.0f);
			ImageView img2 = (ImageView) convertView.findViewById(R.id.news_left_item_img2);
			TextView txt2 = (TextView) convertView.findViewById(R.id.news_left_item_txt2);
			LinearLayout layout2 = (LinearLayout) convertView.findViewById(R.id.news_left_item_layout2);
			layout2.setOnClickListener(new SecondItemClickListener(this, position));
			// Set visible explicitly because a recycled convertView may still be INVISIBLE from an
			// earlier, shorter last row.
			layout2.setVisibility(View.VISIBLE);
			img2.setImageBitmap(image);
			txt2.setText(titles[position * 3 + 1]);

			if(titles.length > position * 3 + 2) {
				image = GraphicsUtil.loadScaledBitmap(context.getResources(), icons[position * 3 + 2], 1.0f, 1.0f);
				ImageView img3 = (ImageView) convertView.findViewById(R.id.news_left_item_img3);
				TextView txt3 = (TextView) convertView.findViewById(R.id.news_left_item_txt3);
				LinearLayout layout3 = (LinearLayout) convertView.findViewById(R.id.news_left_item_layout3);
				layout3.setOnClickListener(new ThirdItemClickListener(this, position));
				layout3.setVisibility(View.VISIBLE);
				img3.setImageBitmap(image);
				txt3.setText(titles[position * 3 + 2]);
			} else {
				convertView.findViewById(R.id.news_left_item_layout3).setVisibility(View.INVISIBLE);
			}
		} else {
			convertView.findViewById(R.id.news_left_item_layout2).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.news_left_item_layout3).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
