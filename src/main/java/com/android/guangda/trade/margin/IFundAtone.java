/*
 * Reuses the whole IFundEntrust screen and changes only the hooks that initViews calls.
 * setupBusiness sets business code 11, and the three factory methods return the redemption
 * listeners and query task.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 场内基金赎回：同 IFundEntrust，买卖类别 11，可用数量取可用份额。
 */
public class IFundAtone extends IFundEntrust {

	@Override
	void setupBusiness() {
		businessCode = "11";
		titleText = "场内基金赎回";
		actionName = "赎回";
	}

	@Override
	View.OnClickListener createSubmitListener() {
		return new IFundAtoneSubmitListener(this);
	}

	@Override
	AdapterView.OnItemSelectedListener createAccountListener() {
		return new IFundAtoneSpinnerListener(this);
	}

	@Override
	Runnable createQueryTask(String code) {
		return new IFundAtoneQueryTask(this, code);
	}
}
