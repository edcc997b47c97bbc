/*
 * Opens MorningPostDetailScreen for the tapped post, passing its URL, topic and star text in a
 * Bundle. The tap position indexes straight into screen.postData's list, so that list must have
 * the same order as the rows shown.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MorningPostScreenItemClickListener implements AdapterView.OnItemClickListener{

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (screen.postData != null) {
			String url = screen.postData.getDataList().get(position).getUrl();
			// The "title" key carries the post's topic, not its title.
			String title = screen.postData.getDataList().get(position).getTopical();
			String starnum = screen.postData.getDataList().get(position).getStar();
			Bundle data = new Bundle();
			data.putString("url",url);
			data.putString("title",title);
			data.putString("starnum",starnum);
			screen.openScreenWithData(MorningPostDetailScreen.class, data);
		}
	}
	
	MorningPostScreenItemClickListener(MorningPostScreen morningPostScreen) {
		this.screen=morningPostScreen;
	}
	final MorningPostScreen screen;
}
