/*
 * Shows a list of strings for one code, loaded in pages. initViews reads the screen id and code
 * from the launching intent, picks a tab from the screen id and sends the first request.
 * handleResponse parses each reply into items and refreshes the adapter. lastIndex and firstIndex
 * are shared by the request builder and the response parser, so each reply changes the range that
 * the next request sends.
 */
package com.android.guangda.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.NoScrollListView;

import java.util.ArrayList;

public class StockInfoScreen extends WindowsManager implements HeaderListener,
		HeaderCallback {
	/**
	 * Tab number sent in each request. It is set from screenId in initViews and stays 0 for any
	 * unlisted id.
	 */
	private int tabIndex = 0;
	private NoScrollListView listView;
	private StockInfoAdapter adapter;
	private CustomHeader header;
	/**
	 * Range values written into each request. The first request sends -1 and -10, and
	 * handleResponse rewrites them from each reply.
	 */
	private int lastIndex = -1;
	private int firstIndex = -10;
	int itemCount;
	private Button moreButton;
	ArrayList<String> items = new ArrayList<String>();

	@Override
	public void initViews() {
		Bundle bundle = getIntent().getExtras();
		screenId = bundle.getInt("stockinfo");
		titleText = bundle.getString("code");
		setContentView(R.layout.stockinfo_layout);
		header = (CustomHeader) findViewById(R.id.stockInfoTitle);
		header.bindHeader(this, this);
		moreButton = (Button) findViewById(R.id.moreBtn);
		moreButton.setOnClickListener(new StockInfoNextPageClickListener(this));
		listView = (NoScrollListView) findViewById(R.id.stockinfo_list);
		adapter = new StockInfoAdapter(this);
		listView.setAdapter(adapter);
		// Screen ids 2200, 2300, 2400 and 2500 map to tabs 0 to 3.
		switch (screenId) {
		case 2200:
			tabIndex = 0;
			break;
		case 2300:
			tabIndex = 1;
			break;
		case 2400:
			tabIndex = 2;
			break;
		case 2500:
			tabIndex = 3;
			break;
		default:
			break;
		}
		// Sent only after the tab is chosen, because the request carries tabIndex.
		getFirstFragment();
		AppUtils.recordCode("", 1064);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}

	@Override
	public void handleResponse(ResponsePacket responsePacket) {
		// Only replies tagged with the sequence set in getFirstFragment are handled, and all
		// others are ignored.
		if (responsePacket.getSessionKey() == 1024) {
			byte[] content = responsePacket.getPayload(2602);
			if (content != null) {
				PacketReader2 reader = new PacketReader2(
						content);
				itemCount = reader.readShort();
				if (itemCount == 0) {
					moreButton.setVisibility(View.GONE);
					showMessage(getResources().getString(
							R.string.ldblistNoData));
				} else {
					// A reply of 10 or more items shows the more button, while fewer leaves its
					// visibility unchanged.
					if (itemCount >= 10) {
						moreButton.setVisibility(View.VISIBLE);
					}
					lastIndex = reader.readShort() - 1;
					// keep the requested range from starting below zero
					if (lastIndex + firstIndex < 0) {
						// For example, with firstIndex -10 and a read value of 5, lastIndex
						// becomes 4; since 4 - 10 < 0, firstIndex becomes 5 and lastIndex 0. A
						// read value of 25 gives lastIndex 24 and leaves firstIndex unchanged.
						firstIndex = lastIndex + 1;
						lastIndex = 0;
					}
					String[] dates = reader.readStringArray();
					// Strings are appended in reverse payload order with carriage returns removed,
					// so items keeps growing across replies.
					for (int i = dates.length - 1; i >= 0; i--) {
						dates[i] = AppUtils.removeCarriageReturn(dates[i]);
						AppUtils.logDebug(dates[i]);
						items.add(dates[i]);
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				showMessage(getResources().getString(R.string.ldblistNoData));
				moreButton.setVisibility(View.GONE);
			}

		}

	}
	public void getFirstFragment() {
		RequestPacket2 tmpRequest = new RequestPacket2(
				2602);
		tmpRequest.writeString(titleText);
		tmpRequest.writeShort(tabIndex);
		tmpRequest.writeShort(lastIndex);
		tmpRequest.writeShort(firstIndex);
		RequestPacket request = new RequestPacket(tmpRequest, screenId);
		// This sequence is the session key that handleResponse checks.
		request.setSequence(1024);
		enqueueRequestQuiet(request, true);
		tmpRequest.close();
	}

	@Override
	public boolean onIntercept(View v) {
		boolean processed = false;
		// Tag 3 opens the search screen and tag 0 closes this screen, while any other tag returns
		// false.
		if (((Integer) v.getTag()).intValue() == 3) {
			openScreen(SearchStockScreen.class);
			processed = true;
		} else if (((Integer) v.getTag()).intValue() == 0) {
			finish();
			processed = true;
		}
		return processed;
	}

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void bindHeader(Context context, HeaderConfig headerConfig) {
		headerConfig.style = 8488;
		headerConfig.title = context.getString(R.string.ssjp);
		headerConfig.listener = this;
	}

	@Override
	public void onOptionItemSelected(int resId) {
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		// Keeps the bound header, replacing the one found in initViews.
		this.header = header;
	}

	@Override
	public void buildMenu(Menu menu) {
	}

}
