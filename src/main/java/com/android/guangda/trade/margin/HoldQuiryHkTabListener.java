package com.android.guangda.trade.margin;

import android.graphics.Color;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.trade.TradeLogin;

/**
 * Selects tab 2. It records the tab and requests the same holding list unless loginType is 2. Only
 * the third button and indicator are highlighted.
 */
class HoldQuiryHkTabListener implements View.OnClickListener {

	final HoldQuiry holdQuiry;
	
	HoldQuiryHkTabListener(HoldQuiry holdQuiry) {
		this.holdQuiry = holdQuiry;
	}

	@Override
	public void onClick(View v) {
		holdQuiry.currentTab = 2;
		if (TradeLogin.loginType != 2)
			holdQuiry.requestRmbHoldList();
		holdQuiry.hkButton.setTextColor(holdQuiry.selectedColor);
		holdQuiry.rmbButton.setTextColor(holdQuiry.normalColor);
		holdQuiry.dollarButton.setTextColor(holdQuiry.normalColor);
		holdQuiry.rmbIndicator.setBackgroundColor(Color.WHITE);
		holdQuiry.dollarIndicator.setBackgroundColor(Color.WHITE);
		holdQuiry.hkIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
	}
	
}
