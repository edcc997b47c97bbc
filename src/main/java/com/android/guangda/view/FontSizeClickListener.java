/*
 * Sets the news screen's font size level from the tapped button (small 1, middle 2, big 3), then
 * redraws the current news content at that size and closes the font popup if one is open.
 */
package com.android.guangda.view;

import android.view.View;

import com.android.guangda.R;

class FontSizeClickListener implements View.OnClickListener {
	final NewsDetailInfo screen;

	FontSizeClickListener(NewsDetailInfo screen) {
		this.screen = screen;
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_font_small:
			screen.fontSize = 1;
			break;
		case R.id.btn_font_middle:
			screen.fontSize = 2;
			break;
		case R.id.btn_font_big:
			screen.fontSize = 3;
			break;
		}
		screen.showNews(screen.newsContent);
		if(screen.fontPopup != null) {
			screen.fontPopup.dismiss();
		}
	}
}
