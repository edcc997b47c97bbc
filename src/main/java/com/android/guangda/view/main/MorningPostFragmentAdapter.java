/*
 * Binds MorningPostVo items into rows of the ui_morningpost_item layout inside a
 * MorningPostFragment. It inflates rows through the fragment's activity and fetches pictures
 * through the fragment's imageLoader. setItems swaps the backing list and asks the list view to
 * redraw. getView inflates a row only when no recycled view is given, keeps its child views in a
 * MorningPostFragmentHolder stored as the view's tag, and then fills in title, star rating, topic,
 * a shortened date and the image.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class MorningPostFragmentAdapter extends BaseAdapter {
	private List<MorningPostVo> items;

	/**
	 * The list is kept by reference and is not copied; a null list makes getCount report 0 rows.
	 */
	public void setItems(List<MorningPostVo> items) {
		this.items = items;
		MorningPostFragmentAdapter.this.notifyDataSetChanged();
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so an id changes whenever items shift.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		MorningPostFragmentHolder holder = null;
		if (convertView == null) {
			holder = new MorningPostFragmentHolder(this);
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.ui_morningpost_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_img);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.item_ratingbar);
			holder.themeView = (TextView) convertView
					.findViewById(R.id.item_theme);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.item_time);
			convertView.setTag(holder);
		} else {
			holder = (MorningPostFragmentHolder) convertView.getTag();
		}
		holder.titleView.setText(items.get(position).getTitle());
		// getStar must hold numeric text, because Float.parseFloat throws on null or non-numeric
		// input.
		holder.ratingBar
				.setRating(Float.parseFloat(items.get(position).getStar()));
		holder.themeView.setText(items.get(position).getTopical());
		// otime is parsed as year-month-day hour:minute and re-rendered as month-day only,
		// dropping the year and the time of day.
		String otime =items.get(position).getOtime();
		String time="";
		SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd hh:mm");
		SimpleDateFormat timeFormat2=new SimpleDateFormat("MM-dd");
		Date date;
		try {
			date = timeFormat.parse(otime);
			time=timeFormat2.format(date);
		} catch (ParseException e) {
		}
		holder.timeView.setText(time);
		// The image loader is only called when the post has an image URL.
		if (items.get(position).getImgurl()!=null) {
			fragment.imageLoader.loadImage(items.get(position).getImgurl(),
					holder.image, false);
		}
		return convertView;
	}
	
	
	/**
	 * The fragment supplies both the Context used for inflation and the image loader.
	 */
	MorningPostFragmentAdapter(MorningPostFragment morningPostFragment) {
		this.fragment=morningPostFragment;
	}
	final MorningPostFragment fragment;
	
}
