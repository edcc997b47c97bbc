/*
 * Handles taps on the morning-post list by navigating to target 2002 with page index 415, no menu
 * and back enabled. It passes the tapped row's url, topical title and star value, the keys
 * MorningPostTopicScreen reads back.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MorningPostItemClickListener implements AdapterView.OnItemClickListener {
	final MorningPostFragment owner;

	MorningPostItemClickListener(MorningPostFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into the decoded list, which matches the adapter
		// rows only while the ListView has no header views.
		if (owner.morningPost != null) {
			String url = owner.morningPost.getDataList().get(position).getUrl();
			String title = owner.morningPost.getDataList().get(position).getTopical();
			String starnum = owner.morningPost.getDataList().get(position).getStar();
			Bundle args = new Bundle();
			args.putString("url", url);
			args.putString("title", title);
			args.putString("starnum", starnum);
			args.putInt("page_index", 415);
			args.putBoolean("has_menu", false);
			args.putBoolean("can_back", true);
			owner.navigate(2002, args);
		}
	}
}
