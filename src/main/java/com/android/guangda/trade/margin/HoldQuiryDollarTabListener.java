package com.android.guangda.trade.margin;

import android.graphics.Color;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.trade.TradeLogin;

/**
 * Selects tab 1. It records the tab and requests the same holding list unless loginType is 2. Only
 * the second button and indicator are highlighted.
 */
class HoldQuiryDollarTabListener implements View.OnClickListener {
	
	final HoldQuiry holdQuiry;
	
	HoldQuiryDollarTabListener(HoldQuiry holdQuiry) {
		this.holdQuiry = holdQuiry;
	}

	@Override
	public void onClick(View v) {
		holdQuiry.currentTab = 1;
		if (TradeLogin.loginType != 2)
			holdQuiry.requestRmbHoldList();
		holdQuiry.dollarButton.setTextColor(holdQuiry.selectedColor);
		holdQuiry.rmbButton.setTextColor(holdQuiry.normalColor);
		holdQuiry.hkButton.setTextColor(holdQuiry.normalColor);
		holdQuiry.rmbIndicator.setBackgroundColor(Color.WHITE);
		holdQuiry.dollarIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
		holdQuiry.hkIndicator.setBackgroundColor(Color.WHITE);
	}
	
}
