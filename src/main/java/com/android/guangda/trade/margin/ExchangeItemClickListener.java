/*
 * Turns a tapped exchange row into an exchange code, read from the row's child_tv text, and asks
 * SignProtocol to query accounts for it.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.R;

class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
	final SignProtocol signProtocol;

	ExchangeItemClickListener(SignProtocol signDealActivity) {
		this.signProtocol = signDealActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String exchangeName = ((TextView) view.findViewById(R.id.child_tv))
				.getText().toString();
		// Stays null for any name other than the two compared, and queryAccounts is then called
		// with null.
		String exchangeCode = null;
		if (exchangeName.equals("上海证券交易所")) {
			// The first name maps to "3" and the second to "2".
			exchangeCode = String.valueOf(3);
		} else if (exchangeName.equals("深圳证券交易所")) {
			exchangeCode = String.valueOf(2);
		}
		this.signProtocol.queryAccounts(exchangeCode);
	}
}
