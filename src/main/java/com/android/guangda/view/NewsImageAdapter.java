/*
 * Supplies the ad picture strip of the news list fragment. setNews keeps only news entries that
 * have an image URL, stores them as the fragment's newsItems, shows the first title and attaches
 * itself to the fragment's ad view flow. getCount, getItem and getView all read that shared
 * newsItems list. Images are fetched by an ImageLoader sized to the ad image dimensions and backed
 * by a cache named thumbsNews.
 */
package com.android.guangda.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.guangda.R;
import com.android.guangda.image.ImageCache;
import com.android.guangda.image.ImageLoader;
import com.android.guangda.vo.NewsVo;

import java.util.ArrayList;
import java.util.List;

class NewsImageAdapter extends BaseAdapter {
	final NewsListFragment host;
	private ImageLoader imageLoader;
	private Context context;
	public NewsImageAdapter(NewsListFragment owner, Context context) {
		host = owner;
		this.context = context;
		ImageCache imageCache = new ImageCache(context, "thumbsNews");
		imageCache.setMemoryFraction(context, 0.125f);
		int width = context.getResources().getDimensionPixelSize(R.dimen.ads_image_width);
		int height = context.getResources().getDimensionPixelSize(R.dimen.ads_image_height);
		this.imageLoader = new ImageLoader(context, width, height);
		this.imageLoader.initCache(owner.getActivity().getSupportFragmentManager(), imageCache);
	}

	public void setNews(List<NewsVo> newsList) {
		List<NewsItem> items = new ArrayList<NewsItem>();
		for (NewsVo vo : newsList) {
			if (!TextUtils.isEmpty(vo.getImgUrl())) {
                items.add(new NewsItem(host, vo.getImgUrl(), vo.getTitle(),vo.getUrl(),vo.getOrigins()));
			}
		}

		// When no entry has an image, newsItems and the adapter binding are left untouched, so the
		// earlier pictures remain.
		if (items.size() > 0) {
			host.newsItems = items;
			host.adTipText.setText(host.newsItems.get(0).title);
			host.adViewFlow.setAdapter(this);
		}

        // The buffer follows the item count; for example, 4 pictures give a buffer size of 4.
        host.adViewFlow.setBufferSize(host.newsItems.size());


		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return host.newsItems.size();
	}

	@Override
	public Object getItem(int position) {
		return host.newsItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The fixed id 1 lets the lookup below find the image in both freshly built and
			// recycled rows.
			imageView.setId(1);
			LinearLayout layout = new LinearLayout(context);
			layout.addView(imageView, imageParams);
			convertView = layout;
		}

		ImageView imageView = (ImageView) convertView.findViewById(1);
		imageLoader.loadImage(host.newsItems.get(position).imageUrl, imageView, false);
		return convertView;
	}
}
