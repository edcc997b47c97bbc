/*
 * Flips the proxy setting on each tap and mirrors it in the checkbox. The host and port fields are
 * shown only while the proxy is on and are removed from layout when it is off.
 */
package com.android.guangda.view;

import android.view.View;

class ProxyToggleListener implements View.OnClickListener {
	final NetSelectScreen screen;

	ProxyToggleListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		if (screen.proxyEnabled) {
			screen.proxyEnabled = false;
		} else {
			screen.proxyEnabled = true;
		}
		screen.proxyCheckBox.setChecked(screen.proxyEnabled);
		if (screen.proxyEnabled) {
			screen.proxyHostEdit.setVisibility(View.VISIBLE);
			screen.proxyPortEdit.setVisibility(View.VISIBLE);

		} else {
			screen.proxyHostEdit.setVisibility(View.GONE);
			screen.proxyPortEdit.setVisibility(View.GONE);
		}
	}
}
