/*
 * Redemption screen built on FundEntrust. The mode is fixed to REDEEM, so the inherited submit
 * sends 11900 with business type 2. A six-digit code triggers the 11906 share query instead of
 * 11916, and the reply's 1098 value fills the available field.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;

/**
 * 基金赎回：11906 查该基金的可用份额（1098），以 11900 业务类别 2 赎回。
 */
public class FundAtone extends FundEntrust {

	@Override
	String getActionName() {
		return "赎回";
	}

	@Override
	void setupMode(Bundle bundle) {
		mode = REDEEM;
	}

	@Override
	void setupForm() {
		// Redemption is by share count only, so the choice row is hidden.
		choiceLabel.setVisibility(View.GONE);
		choiceSpinner.setVisibility(View.GONE);
		availableLabel.setText("可用份额");
		amountLabel.setText("赎回份额");
	}

	@Override
	void queryFund(String code) {
		TradeResponse request = TradeCodes.createSession("11906").put("1090", code)
				.put("1206", "0").put("1277", "1");
		send(request, KEY_INFO);
	}

	@Override
	void onFundInfo(TradeResponse response) {
		// The base call sets the name and extraField before the available share count is filled
		// in.
		super.onFundInfo(response);
		availableEdit.setText(AppUtils.nullToEmpty(response.getValue(0, "1098")).trim());
	}
}
