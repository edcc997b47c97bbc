/*
 * Any click finishes the owning FundRiskEvaluation2 activity, closing the test.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 风险测评“返回”：关闭测评界面。
 */
class RiskTestReturnClickListener implements View.OnClickListener {
	final FundRiskEvaluation2 owner;

	RiskTestReturnClickListener(FundRiskEvaluation2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}
}
