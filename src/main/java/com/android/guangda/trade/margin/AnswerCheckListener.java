/*
 * Stores on FundRiskEvaluation2 the 1-based position of the checked radio button among the group's
 * children; a view that is not a direct child gives -1 and changes nothing.
 */
package com.android.guangda.trade.margin;

import android.widget.RadioGroup;

/**
 * 风险测评答案：记下选中的是第几个答案（从1起），格式为 "n,"。
 */
class AnswerCheckListener implements RadioGroup.OnCheckedChangeListener {

	final FundRiskEvaluation2 evaluation;

	AnswerCheckListener(FundRiskEvaluation2 evaluation) {
		this.evaluation = evaluation;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index >= 0) {
			evaluation.selectedAnswer = (index + 1) + ",";
		}
	}
}
