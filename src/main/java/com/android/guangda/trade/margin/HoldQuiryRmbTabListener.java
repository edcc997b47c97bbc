package com.android.guangda.trade.margin;

import android.graphics.Color;
import android.view.View;

import com.android.guangda.R;
import com.android.guangda.trade.TradeLogin;

/**
 * Selects tab 0. It records the tab and requests the holding list unless loginType is 2. Only the
 * first button and indicator are highlighted.
 */
class HoldQuiryRmbTabListener implements View.OnClickListener {
	
	final HoldQuiry holdQuiry;
	
	HoldQuiryRmbTabListener(HoldQuiry holdQuiry) {
		this.holdQuiry = holdQuiry;
	}

	@Override
	public void onClick(View v) {
		holdQuiry.currentTab = 0;
		if (TradeLogin.loginType != 2)
			holdQuiry.requestRmbHoldList();
		holdQuiry.rmbButton.setTextColor(holdQuiry.selectedColor);
		holdQuiry.rmbIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
		holdQuiry.dollarButton.setTextColor(holdQuiry.normalColor);
		holdQuiry.dollarIndicator.setBackgroundColor(Color.WHITE);
		holdQuiry.hkButton.setTextColor(holdQuiry.normalColor);
		holdQuiry.hkIndicator.setBackgroundColor(Color.WHITE);
	}
	
}
