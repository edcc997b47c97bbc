/*
 * Fund conversion screen built on FundEntrust. setupForm requests the 11916 fund list under
 * KEY_LIST, and that reply, routed through onOtherResponse, fills the target spinner. A six-digit
 * source code triggers a 11906 query whose 1098 value is shown as available shares. On submit,
 * appendFields adds the selected target's code as 1096 to the 11900 order, sent with business type
 * 4.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.android.guangda.AppState;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;

import java.util.ArrayList;

/**
 * 基金转换：转出基金按 11906 查可用份额，目标基金从 11916 基金列表中选，以 11900 业务类别 4 提交，1096 为目标基金代码。
 */
public class FundTransfer extends FundEntrust {

	/**
	 * Parallel lists: the spinner shows targetNames, and the same position in targetCodes gives
	 * the code that is sent.
	 */
	private ArrayList<String> targetNames = new ArrayList<String>();
	private ArrayList<String> targetCodes = new ArrayList<String>();
	private ArrayAdapter<String> targetAdapter;

	@Override
	String getActionName() {
		return "转换";
	}

	@Override
	void setupMode(Bundle bundle) {
		mode = CONVERT;
	}

	@Override
	void setupForm() {
		choiceLabel.setText("目标基金");
		targetAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, targetNames);
		targetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		choiceSpinner.setAdapter(targetAdapter);
		availableLabel.setText("可用份额");
		amountLabel.setText("转换份额");
		TradeResponse request = TradeCodes.createSession("11916").put("1090", "")
				.put("1206", "0").put("1277", String.valueOf(AppState.defaultPageSize)).put("1321", "0");
		send(request, KEY_LIST);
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
		availableEdit.setText(AppUtils.nullToEmpty(response.getValue(0, "1098")).trim());
	}

	@Override
	void onOtherResponse(int key, TradeResponse response) {
		// KEY_INFO, KEY_FUNDS and KEY_ORDER are handled before this point; any other key is
		// ignored.
		if (key != KEY_LIST) {
			return;
		}
		targetNames.clear();
		targetCodes.clear();
		for (int i = 0; i < response.getRowCount(); i++) {
			String code = AppUtils.nullToEmpty(response.getValue(i, "1090")).trim();
			targetCodes.add(code);
			targetNames.add(code + " " + AppUtils.nullToEmpty(response.getValue(i, "1091")).trim());
		}
		targetAdapter.notifyDataSetChanged();
	}

	@Override
	TradeResponse appendFields(TradeResponse request) {
		int position = choiceSpinner.getSelectedItemPosition();
		// With no selection the position is -1 and 1096 is sent empty, for example before the list
		// reply arrives.
		return request.put("1096", position >= 0 && position < targetCodes.size() ? targetCodes.get(position) : "");
	}
}
