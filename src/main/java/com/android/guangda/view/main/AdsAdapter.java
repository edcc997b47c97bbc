/*
 * Feeds the home screen's scrolling advertisement strip, whose views live on HomeFragment. setAds
 * stores the list, sizes and positions the strip, and either caches a bundled default picture or
 * queues one Volley request per ad. Each AdsImageCallback then caches its bitmap in
 * AppState.bitmapCache under the ad's image URL and refreshes the adapter. getView draws only what
 * that cache holds, and attaches an AdsClickListener with the row's position.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageRequest;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.vo.AdverPice;

import java.util.ArrayList;

class AdsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read directly by AdsClickListener and AdsImageCallback. It is null until setAds receives a
	 * non-null list.
	 */
	ArrayList<AdverPice> ads;
	final HomeFragment home;
	
	public AdsAdapter(HomeFragment home, Context context) {
		this.home = home;
		this.context = context;
	}
	
	/**
	 * A null list is ignored, so whatever list was set before stays in place.
	 */
	public void setAds(ArrayList<AdverPice> ads) {
		if (ads == null)
			return;
		this.ads = ads;
		home.adFlow.setBufferSize(this.ads.size());
		if (this.ads.size() > 1) {
			home.adIndicator.setVisibility(View.VISIBLE);
			// Starts in the middle of the repeated range. With 3 ads the count is 6000 and the
			// selection is 3000; 3000 % 3 is 0, so the first ad shows with 3000 rows to scroll
			// either way.
			home.adFlow.setSelection(this.ads.size() * 1000);
		} else {
			home.adIndicator.setVisibility(View.INVISIBLE);
			home.adFlow.setSelection(this.ads.size());
		}
		// A single ad whose image URL is the marker homepagedefaultadv uses the bundled picture.
		// The picture is cached under that marker, so getView finds it without a network request.
		if (ads.size() == 1 && ads.get(0).getAdvInfoUrl().equals("homepagedefaultadv")) {
			Bitmap bmpDefaultPic = ((BitmapDrawable) home.getResources().getDrawable(R.drawable.homepage_defaultadv)).getBitmap();
			AppState.bitmapCache.put(ads.get(0).getAdvInfoUrl(), bmpDefaultPic);
			try {
				WindowManager wm = home.getActivity().getWindowManager();
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();
				// Keeps the picture's aspect at full screen width. For example, a 540 by 186
				// bitmap on a 1080 wide screen gives scale 2.0 and height 372.
				float scale = width * 1.0f / bmpDefaultPic.getWidth();
				int showHeight = (int) (scale * bmpDefaultPic.getHeight());
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) home.adFlow.getLayoutParams();
				params.height = showHeight;
				home.adFlow.setLayoutParams(params);
				home.adBlockView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			for (int i = 0; i < this.ads.size(); i++) {
				ImageRequest request = new ImageRequest(this.ads.get(i)
						.getAdvInfoUrl(), new AdsImageCallback(this, i), 960, 330,
						Bitmap.Config.ARGB_8888, null);
				request.setShouldCache(true);
				request.setTag(this.ads.get(i));
				// Cancelling by the ad as tag drops any request still pending for the same ad
				// object before the new one is queued.
				home.requestQueue.cancelAll(this.ads.get(i));
				home.requestQueue.add(request);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// several ads are repeated so the flow can be scrolled on and on
		return ads == null ? 0 : ads.size() <= 1 ? ads.size() : ads.size() * 2000;
	}

	@Override
	public Object getItem(int position) {
		return ads == null ? null : ads.get(position % ads.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (ads == null)
			return null;
		View view;
		AdsViewHolder holder;
		if (convertView == null) {
			holder = new AdsViewHolder(this);
			view = LayoutInflater.from(home.getActivity()).inflate(
					R.layout.home_ads_item, null);
			holder.image = (ImageView) view.findViewById(R.id.adsimage);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AdsViewHolder) view.getTag();
		}

		Bitmap bitmap = AppState.bitmapCache.get(ads.get(position % ads.size())
				.getAdvInfoUrl());
		if (bitmap != null)
			holder.image.setImageBitmap(bitmap);
		
		view.setOnClickListener(new AdsClickListener(this, position));
		return view;
	}
}
