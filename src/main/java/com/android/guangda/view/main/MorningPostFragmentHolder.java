/*
 * Caches the five child views of one morning-post row, including the date text, so
 * MorningPostFragmentAdapter looks them up only when a row is first inflated.
 */
package com.android.guangda.view.main;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class MorningPostFragmentHolder{
		ImageView image;
		TextView titleView;
		TextView themeView;
		RatingBar ratingBar;
		TextView timeView;
		
		MorningPostFragmentHolder(MorningPostFragmentAdapter morningPostFragmentAdapter) {
			this.adapter=morningPostFragmentAdapter;
		}
		
		final MorningPostFragmentAdapter adapter;
		
	}
