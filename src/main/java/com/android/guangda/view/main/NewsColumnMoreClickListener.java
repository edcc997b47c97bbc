/*
 * Set by createTitleView on both the name and the more label of one section header. Only a click
 * on the more label opens that section's detail screen.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.R;

class NewsColumnMoreClickListener implements View.OnClickListener {
	final NewsListFragment fragment;
	private int newsIndex = 0;

	public NewsColumnMoreClickListener(NewsListFragment fragment,
                              int newsIndex) {
		this.fragment = fragment;
		this.newsIndex = newsIndex;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.moreTv:
			fragment.openNewsDetail(this.newsIndex);
			break;
		}
	}
}
