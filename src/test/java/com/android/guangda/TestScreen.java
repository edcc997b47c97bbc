package com.android.guangda;

import android.view.Menu;

import com.android.guangda.net.ResponsePacket;

/**
 * A screen with no content of its own, to stand for the screen that opens a dialog or page.
 */
public class TestScreen extends WindowsManager {
	int confirmedCount;

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onOptionItemSelected(int id) {
	}

	@Override
	public void release() {
	}

	@Override
	public void onResumeFinished() {
		confirmedCount++;
	}
}
