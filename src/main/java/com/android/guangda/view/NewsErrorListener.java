package com.android.guangda.view;

class NewsErrorListener implements com.android.a.w {
	final NewsMoreFragment owner;

	NewsErrorListener(NewsMoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.android.a.ac requestError) {
	}
}
