/*
 * Handles message code 1 by rebuilding holdQuiry's page indicators and then refreshing its pages;
 * other codes are ignored.
 */
package com.android.guangda.trade.margin;

import android.os.Handler;
import android.os.Message;

class HoldQuiryHandler extends Handler {
	
	final HoldQuiry holdQuiry;
	
	HoldQuiryHandler(HoldQuiry holdQuiry) {
		this.holdQuiry = holdQuiry;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			holdQuiry.buildPageIndicators();
			holdQuiry.refreshPages();
			break;
		}
	}
	
}
