/*
 * Reacts to a pick in the two stock menus by resetting the failure and more-button views,
 * switching which content panel of the owning MinuteFragment is visible, and sending the matching
 * requests. Row 12 covers the news list, the minute detail table and the ranking panel; row 13
 * sends pairs of 2955 requests with different parameters. All state lives in the owner's fields,
 * which this listener reads and rewrites directly. Every pick ends by posting a delayed message to
 * ScrollHandler, which may scroll the timeline view to half the free height.
 */
package com.android.guangda.view;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.widget.OnPickListener;

class TabSelectListener implements OnPickListener {

	TabSelectListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onPick(final int row, final int col) {

		final Resources resources = this.owner.getResources();
		// height left between the title item and the bottom buttons
		final int disPlayH = AppState.screenHeight - resources.getDimensionPixelSize(R.dimen.item_height)
				- resources.getDimensionPixelSize(R.dimen.bottombutton_height);
		// Half the free height, using integer division: a 1280 px screen with an 80 px item and a
		// 100 px bottom bar gives (1280-80-100)/2 = 550, which ScrollHandler later scrolls to.
		final int scrollY = (disPlayH) / 2;
		// Failure image, failure text and more button are hidden up front; the news branch
		// reattaches a listener to the more button but does not show it here.
		this.owner.failImage.setVisibility(View.GONE);
		this.owner.failText.setVisibility(View.GONE);
		this.owner.moreButton.setVisibility(View.GONE);
		// Both menus get the same column so they stay in step, and updateSelection runs only after
		// both indexes are set.
		this.owner.stockMenu.setSelectedIndex(col);
		this.owner.stockMenu2.setSelectedIndex(col);
		this.owner.stockMenu.updateSelection();
		this.owner.stockMenu2.updateSelection();
		switch (row) {
		case 12:
			switch (col) {
			case 0:
				// News tab: hides the table and both interaction containers, shows the shared
				// minuteList and clears previous news before the first page is requested.
				this.owner.tlineListTable.setVisibility(View.GONE);
				this.owner.interactContainer.setVisibility(View.GONE);
				this.owner.interactContainer2.setVisibility(View.GONE);
				this.owner.minuteList.setVisibility(View.VISIBLE);
				// stockNews may still be null before any news response, and then there is nothing
				// to clear.
				if (this.owner.stockNews != null) {
					this.owner.stockNews.getNews().clear();
				}
				// The adapter is created once and reused on later picks.
				if (this.owner.newsListAdapter == null) {
					this.owner.newsListAdapter = new StockNewsAdapter(this.owner);
				}
				this.owner.minuteList.setAdapter(this.owner.newsListAdapter);
				// These listeners replace whatever the list and more button had from other tabs,
				// so paging now goes through stockNews links.
				this.owner.minuteList.setOnItemClickListener(new TabStockNewsItemClickListener(this));
				this.owner.moreButton.setOnClickListener(new StockNextPageClickListener(this));
				// Path built from stockCode: for example "AB1234" gives
				// .../stock/AB/34/1234/list/1.json. stockCode must be non-null with at least two
				// characters, or substring throws.
				String url = "http://news-feed.example/wap/data/ipad/stock/" + this.owner.stockCode.substring(0, 2) + "/"
						+ this.owner.stockCode.substring(this.owner.stockCode.length() - 2) + "/"
						+ this.owner.stockCode.substring(2) + "/list/" + 1 + ".json";
				RequestPacket packet;
				// Page 1 is requested with type 920, the same type the next-page listeners use for
				// later pages.
				packet = new RequestPacket(url, 920, this.owner.windowsManager.getScreenId());
				this.owner.sendRequest(packet, true);
				break;
			case 1:
				// Minute detail tab: only the table is visible, and details, request page and page
				// count are reset before requestMinuteData runs.
				this.owner.tlineListTable.setVisibility(View.VISIBLE);
				this.owner.interactContainer.setVisibility(View.GONE);
				this.owner.interactContainer2.setVisibility(View.GONE);
				this.owner.minuteList.setVisibility(View.GONE);
				this.owner.interactTitle2.setVisibility(View.GONE);
				this.owner.minuteDetails = null;
				this.owner.requestPage = 0;
				this.owner.pageCount = 0;
				this.owner.requestMinuteData();
				break;
			case 2:
				// Ranking tab: both interaction containers and the list are shown before
				// requestRankList runs.
				this.owner.interactContainer2.setVisibility(View.VISIBLE);
				this.owner.tlineListTable.setVisibility(View.GONE);
				this.owner.interactContainer.setVisibility(View.VISIBLE);
				this.owner.minuteList.setVisibility(View.VISIBLE);
				this.owner.requestRankList();
				break;
			default:
				break;
			}
			// Requests restart only while minuteCtrl holds fewer than totalSlots entries and the
			// code has none of the prefixes HK, HH, NY or NS. Otherwise auto requests are
			// cancelled. Both branches reset the holder for this screen.
			if (this.owner.minuteCtrl.getDataCount() < this.owner.minuteCtrl.totalSlots && !this.owner.stockCode.startsWith("HK")
					&& !this.owner.stockCode.startsWith("HH") && !this.owner.stockCode.startsWith("NY") && !this.owner.stockCode.startsWith("NS")) {
				BaseThreadManager.getInstance().getHolder().removePacket(this.owner.windowsManager.getScreenId());
				this.owner.sendRequests(true);
			} else {
				this.owner.windowsManager.postRequest(this.owner.reqPkg);
				BaseThreadManager.getInstance().getHolder().removePacket(this.owner.windowsManager.getScreenId());
			}

			break;
		case 13:
			switch (col) {
			case 0: {
				// Column 0 sends two 2955 requests that differ only in the fourth field (0, then
				// 1). The first goes with sendRequest flag false and the second with true.
				final RequestPacket2 request = new RequestPacket2(2955);
				request.writeShort(0);
				request.writeShort(0);
				request.writeByte(1);
				request.writeByte(0);
				request.writeShort(0);
				request.writeShort(20);
				final RequestPacket packet = new RequestPacket(request, this.owner.windowsManager.getScreenId());
				this.owner.sendRequest(packet, false);
				// Each builder is closed right after it has been wrapped in a RequestPacket and
				// sent.
				request.close();
				final RequestPacket2 request2 = new RequestPacket2(2955);
				request2.writeShort(0);
				request2.writeShort(0);
				request2.writeByte(1);
				request2.writeByte(1);
				request2.writeShort(0);
				request2.writeShort(20);
				final RequestPacket packet2 = new RequestPacket(request2, this.owner.windowsManager.getScreenId());
				this.owner.sendRequest(packet2, true);
				request2.close();
				// tlineUpDown is set to 0 for columns 0 and 2 and to 1 for column 1.
				this.owner.tlineUpDown.setSelectedIndex(0);
				break;
			}
			case 1: {
				// Column 1 keeps the same field order, with 32 in the second short and 25 in the
				// first byte.
				final RequestPacket2 request = new RequestPacket2(2955);
				request.writeShort(0);
				request.writeShort(32);
				request.writeByte(25);
				request.writeByte(0);
				request.writeShort(0);
				request.writeShort(20);
				final RequestPacket packet = new RequestPacket(request, this.owner.windowsManager.getScreenId());
				this.owner.sendRequest(packet, false);
				request.close();
				final RequestPacket2 request2 = new RequestPacket2(2955);
				request2.writeShort(0);
				request2.writeShort(32);
				request2.writeByte(25);
				request2.writeByte(1);
				request2.writeShort(0);
				request2.writeShort(20);
				final RequestPacket packet2 = new RequestPacket(request2, this.owner.windowsManager.getScreenId());
				this.owner.sendRequest(packet2, true);
				request2.close();
				this.owner.tlineUpDown.setSelectedIndex(1);
				break;
			}
			case 2: {
				// Column 2 puts 105 in the first short and otherwise matches column 0.
				final RequestPacket2 request = new RequestPacket2(2955);
				request.writeShort(105);
				request.writeShort(0);
				request.writeByte(1);
				request.writeByte(0);
				request.writeShort(0);
				request.writeShort(20);
				final RequestPacket packet = new RequestPacket(request, this.owner.windowsManager.getScreenId());
				this.owner.sendRequest(packet, false);
				request.close();
				final RequestPacket2 request2 = new RequestPacket2(2955);
				request2.writeShort(105);
				request2.writeShort(0);
				request2.writeByte(1);
				request2.writeByte(1);
				request2.writeShort(0);
				request2.writeShort(20);
				final RequestPacket packet2 = new RequestPacket(request2, this.owner.windowsManager.getScreenId());
				this.owner.sendRequest(packet2, true);
				request2.close();
				this.owner.tlineUpDown.setSelectedIndex(0);
				break;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
		// A fresh ScrollHandler is made on every pick, and its message (what 1000) arrives about
		// 100 ms later. While initialLoad is false it only sets the flag; later deliveries
		// smooth-scroll tlineScrollView to scrollY.
		final Handler handler = new ScrollHandler(this, scrollY);
		handler.sendEmptyMessageDelayed(1000, 100);
	}
}
