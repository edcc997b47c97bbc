/*
 * Puts the picked account into the account field. It then looks for the first saved record that
 * matches both the current login category and that account. From that record it restores the
 * market and, unless the branch is fixed, the branch name and code.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 从帐号列表选中一个帐号：填入帐号，并按保存的记录选好市场和营业部。
 */
class AccountPickListener implements AdapterView.OnItemClickListener {
	final TradeLogin tradeLogin;

	AccountPickListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String account = (String) parent.getItemAtPosition(position);
		tradeLogin.accountDropdown.hide();
		tradeLogin.accountEdit.setText(account);
		String[][] saved = tradeLogin.savedAccounts;
		if (saved == null) {
			return;
		}
		for (int i = 0; i < saved.length; i++) {
			// 记录各列：类别、营业部编号、帐号、市场代码、营业部名称、市场名称
			if (saved[i][0].equals(String.valueOf(TradeLogin.loginState)) && account.equals(saved[i][2])) {
				if (TradeLogin.marketCodes != null) {
					for (int j = 0; j < TradeLogin.marketCodes.length; j++) {
						if (saved[i][3].equals(TradeLogin.marketCodes[j])) {
							// marketSelected is set only when the selection actually moves, so
							// AccountTypeListener skips the prefix for this change made by code.
							// Selecting the position that is already selected fires no selection
							// event, so the flag stays false then.
							tradeLogin.marketSelected = tradeLogin.accountTypeSpinner.getSelectedItemPosition() != j;
							tradeLogin.accountTypeSpinner.setSelection(j);
							break;
						}
					}
				}
				if (!tradeLogin.departFixed) {
					tradeLogin.departEdit.setText(saved[i][4]);
					tradeLogin.departCode = saved[i][1];
				}
				return;
			}
		}
	}
}
