/*
 * Caches the four child views of one morning-post row on a MorningPostScreen, so getView reuses
 * them for recycled rows.
 */
package com.android.guangda.view.main;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class MorningPostScreenHolder{
		ImageView image;
		TextView titleView;
		TextView themeView;
		RatingBar ratingBar;
		
		MorningPostScreenHolder(MorningPostScreenAdapter morningPostScreenAdapter) {
			adapter=morningPostScreenAdapter;
		}
		
		final MorningPostScreenAdapter adapter;
	}
