package com.android.guangda.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.guangda.dzh.dzh;
import com.android.guangda.net.ConnectionManager;

class NetSelectConfirmListener implements View.OnClickListener {
	final NetSelectScreen screen;

	NetSelectConfirmListener(NetSelectScreen screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		// Saved before the state check, so the choice persists on every confirm.
		screen.rmsAdapter.putInt("GPRS_CHOICE",
				screen.gprsType);
		screen.rmsAdapter.commit();
		screen.rmsAdapter.putInt(
				"CONNCET_SUCCESS", 1);
		screen.rmsAdapter.commit();
		// Proxy values are saved only when connectState is 1. With the proxy off, they reset to ""
		// and 0. An empty or non-numeric port shows a toast and keeps the screen open without
		// saving the proxy values.
		if (ConnectionManager.connectState == 1) {
			int port = 0;
			String proxyHost = "";
			if (screen.proxyEnabled) {
				proxyHost = screen.proxyHostEdit.getText().toString();
				if (screen.proxyPortEdit.getText() != null && screen.proxyPortEdit.getText().length() > 0) {
					try {
						port = Integer.parseInt(screen.proxyPortEdit.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(screen, "请正确填入代理端口和地址", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast toast = Toast.makeText(screen, "请正确填入代理端口和地址", Toast.LENGTH_SHORT);
					toast.show();	
					return;
				}
			}
			screen.rmsAdapter.putString("WIFI_PROXY",
					proxyHost);
			screen.rmsAdapter.commit();
			screen.rmsAdapter.putInt("WIFI_PORT", port);
			screen.rmsAdapter.commit();
		}
		// Only connType 0 applies the choice and opens dzh; the screen always finishes.
		if (screen.connType == 0) {
			ConnectionManager.connectState = screen.gprsType;
			Intent intent = new Intent();
			intent.setClass(screen, dzh.class);
			screen.startActivity(intent);
		}

		screen.finish();

	}
}
