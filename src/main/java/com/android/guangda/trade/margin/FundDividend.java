/*
 * Dividend method screen built on FundEntrust. The mode is DIVIDEND, the amount row is hidden, and
 * the choice spinner offers the two methods. A six-digit code triggers a 11906 query whose 1097
 * value is shown as the current method. On confirm, the spinner position is sent as 1097 in the
 * 11900 order.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;

/**
 * 分红方式：11906 查所持基金及其当前分红方式（1097），以 11900 业务类别 3 设置，1097 为 0 现金红利、1 红利再投资。
 */
public class FundDividend extends FundEntrust {

	/**
	 * Order matters: each name's index is the 1097 code sent, so 0 is cash and 1 is reinvestment.
	 */
	private static final String[] DIVIDEND_NAMES = { "现金红利", "红利再投资" };

	@Override
	String getActionName() {
		return "设置";
	}

	@Override
	void setupMode(Bundle bundle) {
		mode = DIVIDEND;
	}

	@Override
	void setupForm() {
		choiceLabel.setText("分红方式");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				DIVIDEND_NAMES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		choiceSpinner.setAdapter(adapter);
		availableLabel.setText("当前方式");
		amountLabel.setVisibility(View.GONE);
		amountEdit.setVisibility(View.GONE);
	}

	@Override
	void queryFund(String code) {
		TradeResponse request = TradeCodes.createSession("11906").put("1090", code)
				.put("1206", "0").put("1277", "1");
		send(request, KEY_INFO);
	}

	@Override
	void onFundInfo(TradeResponse response) {
		super.onFundInfo(response);
		String current = AppUtils.nullToEmpty(response.getValue(0, "1097")).trim();
		// Any value other than "0" or "1", including an empty one, is shown unchanged.
		availableEdit.setText("1".equals(current) ? DIVIDEND_NAMES[1] : "0".equals(current) ? DIVIDEND_NAMES[0] : current);
	}

	@Override
	TradeResponse appendFields(TradeResponse request) {
		return request.put("1097", String.valueOf(choiceSpinner.getSelectedItemPosition()));
	}
}
