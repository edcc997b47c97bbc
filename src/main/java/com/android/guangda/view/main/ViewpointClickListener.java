/*
 * Opens a tapped viewpoint in NewsDetailInfo through the WindowsManager activity. It passes the
 * article URL, HomeFragment's viewPointColumnName as the title and the article's origins as the
 * source.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.view.NewsDetailInfo;

class ViewpointClickListener implements View.OnClickListener {

	final ViewpointAdapter adapter;
	private final int position;

	ViewpointClickListener(ViewpointAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// An article whose URL is null or empty ignores the tap.
		if (adapter.viewpoints.get(position).getUrl() == null
				|| adapter.viewpoints.get(position).getUrl().equals(""))
			return;
		Bundle bundle = new Bundle();
		bundle.putString("url", adapter.viewpoints.get(position).getUrl());
		bundle.putString("title", adapter.home.viewPointColumnName);
		bundle.putString("source", adapter.viewpoints.get(position).getOrigins());
		((WindowsManager) adapter.home.getActivity())
				.openScreenWithData(NewsDetailInfo.class, bundle);

	}
}
