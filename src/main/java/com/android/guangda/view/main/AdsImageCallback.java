/*
 * Receives one decoded ad bitmap from Volley; position indexes the ad list that setAds walked when
 * queuing the request. While adLoaded is false, the bitmap resizes the ad strip to its own aspect
 * at screen width, sets adLoaded and reveals adBlockView, so later bitmaps skip that step. Every
 * bitmap is then cached under its ad's image URL and the adapter is refreshed so getView can draw
 * it.
 */
package com.android.guangda.view.main;

import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.guangda.AppState;

class AdsImageCallback implements Response.Listener<Bitmap> {

	final AdsAdapter adapter;
	private final int position;

	AdsImageCallback(AdsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onResponse(Bitmap response) {
		if (!adapter.home.adLoaded) {
			try {
				WindowManager wm = adapter.home.getActivity().getWindowManager();
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();
				float scale = width * 1.0f / response.getWidth();
				int showHeight = (int) (scale * response.getHeight());
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adapter.home.adFlow.getLayoutParams();
				params.height = showHeight;
				adapter.home.adFlow.setLayoutParams(params);
				adapter.home.adLoaded = true;
				adapter.home.adBlockView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		AppState.bitmapCache.put(adapter.ads.get(position).getAdvInfoUrl(), response);
		adapter.notifyDataSetChanged();
	}

}
