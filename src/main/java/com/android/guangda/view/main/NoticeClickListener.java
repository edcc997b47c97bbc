/*
 * Opens a tapped notice in NewsDetailInfo through the WindowsManager activity. It passes the
 * notice URL, HomeFragment's noticesColumnName as the title and the notice's origins as the
 * source.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.view.NewsDetailInfo;

class NoticeClickListener implements View.OnClickListener {

	final NoticeAdapter adapter;
	private final int position;

	NoticeClickListener(NoticeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// A notice whose URL is null or empty ignores the tap.
		if (adapter.notices.get(position).getUrl() == null
				|| adapter.notices.get(position).getUrl().equals(""))
			return;
		Bundle bundle = new Bundle();
		bundle.putString("url", adapter.notices.get(position).getUrl());
		bundle.putString("title", adapter.home.noticesColumnName);
		bundle.putString("source", adapter.notices.get(position).getOrigins());
		((WindowsManager) adapter.home.getActivity())
				.openScreenWithData(NewsDetailInfo.class, bundle);

	}
}
