/*
 * Each click asks FundRiskEvaluation2 to advance with nextQuestion, which also handles the final
 * submit.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 风险测评“下一题”（最后一题时为“提交”）。
 */
class RiskTestNextClickListener implements View.OnClickListener {
	final FundRiskEvaluation2 owner;

	RiskTestNextClickListener(FundRiskEvaluation2 owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.nextQuestion();
	}
}
