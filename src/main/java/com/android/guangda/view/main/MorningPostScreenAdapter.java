/*
 * Binds MorningPostVo items into ui_morningpost_item rows for a MorningPostScreen. The screen
 * itself serves as the inflation Context and supplies the imageLoader. It follows the same holder
 * pattern as the fragment adapter: each row's views are found once and kept in a
 * MorningPostScreenHolder set as the view tag. Each bind sets title, star rating and topic, and
 * loads the image when there is a URL. The time field is left unbound here.
 */
package com.android.guangda.view.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.vo.MorningPostVo;

import java.util.List;

class MorningPostScreenAdapter extends BaseAdapter {
	private List<MorningPostVo> items;

	/**
	 * The given list is held directly, and notifyDataSetChanged makes the list view requery
	 * getCount and getView.
	 */
	public void setItems(List<MorningPostVo> items) {
		this.items = items;
		MorningPostScreenAdapter.this.notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MorningPostScreenHolder holder = null;
		
		if (convertView == null) {
			holder = new MorningPostScreenHolder(this);
			// The screen is passed where a Context is expected, so MorningPostScreen must be a
			// Context.
			convertView = LayoutInflater.from(screen).inflate(
					R.layout.ui_morningpost_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_img);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.item_ratingbar);
			holder.themeView = (TextView) convertView
					.findViewById(R.id.item_theme);
			convertView.setTag(holder);
		} else {
			holder = (MorningPostScreenHolder) convertView.getTag();
		}
		holder.titleView.setText(items.get(position).getTitle());
		// Float.parseFloat throws if the star text is null or not a number.
		holder.ratingBar
				.setRating(Float.parseFloat(items.get(position).getStar()));
		holder.themeView.setText(items.get(position).getTopical());
		// The image loader runs only for non-null URLs.
		if (items.get(position).getImgurl()!=null) {
			screen.imageLoader.loadImage(items.get(position).getImgurl(),
					holder.image, false);
		}
		
		return convertView;
	}
	
	MorningPostScreenAdapter(MorningPostScreen morningPostScreen) {
		this.screen=morningPostScreen;
	}
	final MorningPostScreen screen;
	
}
