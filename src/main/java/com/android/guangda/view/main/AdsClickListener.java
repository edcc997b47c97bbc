/*
 * Handles a tap on an advertisement row. The row position is reduced modulo the ad count to find
 * the ad. An ad with a link either opens or installs an app through AppUtils, or opens the link in
 * BrowserScreen.
 */
package com.android.guangda.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.guangda.util.AppUtils;
import com.android.guangda.view.BrowserScreen;

class AdsClickListener implements View.OnClickListener {

	final AdsAdapter adapter;
	private final int position;

	AdsClickListener(AdsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Ads whose link is null or empty ignore the tap.
		if (adapter.ads.get(position % adapter.ads.size()).getAdvHrefUrl() != null
				&& !adapter.ads.get(position % adapter.ads.size())
				.getAdvHrefUrl().equals("")) {
			String sgamerStr = adapter.ads.get(position % adapter.ads.size())
					.getSgamer();
			String linkurl = adapter.ads.get(position % adapter.ads.size())
					.getAdvHrefUrl();
			// The text "null" counts as missing, so such ads fall through to the browser path.
			if (sgamerStr != null && !sgamerStr.equals("")
					&& !sgamerStr.equals("null")) {
				AppUtils.openOrInstallApp(adapter.home.getActivity(),
						sgamerStr, linkurl);
			} else {
				Intent intent = new Intent(
						adapter.home.getActivity(), BrowserScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("nexturl", adapter.ads.get(position % adapter.ads.size())
						.getAdvHrefUrl());
				bundle.putString("names", "广告");
				intent.putExtras(bundle);
				adapter.home.startActivity(intent);
			}
		}
	}

}
