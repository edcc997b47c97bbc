/*
 * Handles clicks on the three buttons of NewsDetailFragment's font popup. The button id sets the
 * fragment's fontSize to 1, 2 or 3, and then the stored article is shown again and the popup is
 * closed.
 */
package com.android.guangda.view;

import android.view.View;

import com.android.guangda.R;

class NewsDetailFragmentFontSizeListener implements View.OnClickListener {
	private final NewsDetailFragment fragment;

	NewsDetailFragmentFontSizeListener(NewsDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_font_small:
			fragment.fontSize = 1;
			break;
		case R.id.btn_font_middle:
			fragment.fontSize = 2;
			break;
		case R.id.btn_font_big:
			fragment.fontSize = 3;
			break;
		// Any other id leaves fontSize unchanged, but the article is still shown again and the
		// popup still closes.
		default:
			break;
		}

		// Re-renders the stored article so the new size takes effect at once.
		fragment.showNews(fragment.newsContent);
		if (fragment.fontPopup != null) {
			fragment.fontPopup.dismiss();
		}
	}
}
