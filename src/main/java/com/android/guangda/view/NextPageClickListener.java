/*
 * Fetches the next page of the owning fragment's stockNews when one exists.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.Toast;

import com.android.guangda.net.RequestPacket;

class NextPageClickListener implements View.OnClickListener {

	NextPageClickListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onClick(final android.view.View v) {
		// A null last-page link, or one equal to the current page, means the end: a toast is shown
		// and nothing is sent. Otherwise the next-page URL goes out as a type 920 request for the
		// current screen.
		if (this.owner.stockNews.getLastPage() == null || this.owner.stockNews.getLastPage().equals(this.owner.stockNews.getCurPage())) {
			Toast.makeText(this.owner.windowsManager, "已加载到最后一页", Toast.LENGTH_SHORT).show();
			return;
		} else {
			final String url = this.owner.stockNews.getNextPage();

			RequestPacket packet;
			packet = new RequestPacket(url, 920, this.owner.windowsManager.getScreenId());
			this.owner.sendRequest(packet, true);
		}
	}
}
