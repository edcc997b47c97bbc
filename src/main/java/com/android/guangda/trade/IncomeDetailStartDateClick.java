/*
 * Click handler that asks IncomeDetail to show its dialog with id 0.
 */
package com.android.guangda.trade;

import android.view.View;

class IncomeDetailStartDateClick implements View.OnClickListener{
	final IncomeDetail incomeDetail;
	IncomeDetailStartDateClick(IncomeDetail incomeDetail){
		this.incomeDetail = incomeDetail;
	}

	@Override
	public void onClick(View v) {
		incomeDetail.showDialog(0);
	}

}
