package com.android.guangda.view;

import com.android.a.ac;
import com.android.a.w;

class NewsListErrorListener implements w {
	private final NewsListMoreScreen screen;

	NewsListErrorListener(NewsListMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public void a(ac error) {

	}
}
