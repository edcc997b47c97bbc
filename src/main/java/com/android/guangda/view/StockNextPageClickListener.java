/*
 * Runs the same paging check and request as NextPageClickListener, reached through a
 * TabSelectListener, which the news tab installs on the more button.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.Toast;

import com.android.guangda.net.RequestPacket;

class StockNextPageClickListener implements View.OnClickListener {

	StockNextPageClickListener(final TabSelectListener owner) {
		this.owner = owner;
	}

	final TabSelectListener owner;

	@Override
	public void onClick(final android.view.View v) {
		// End detection compares stockNews' last-page link with its current page. Only a non-null
		// link that differs leads to a type 920 request for the current screen id.
		if (this.owner.owner.stockNews.getLastPage() == null
				|| this.owner.owner.stockNews.getLastPage().equals(this.owner.owner.stockNews.getCurPage())) {
			Toast.makeText(this.owner.owner.windowsManager, "已加载到最后一页", Toast.LENGTH_SHORT).show();
			return;
		} else {
			final String url = this.owner.owner.stockNews.getNextPage();
			RequestPacket packet;
			packet = new RequestPacket(url, 920, this.owner.owner.windowsManager.getScreenId());
			this.owner.owner.sendRequest(packet, true);
		}
	}
}
