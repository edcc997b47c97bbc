/*
 * Treats a non-empty FundMS name field as proof that the fund lookup succeeded, since
 * CodeTextWatcher empties that field whenever the code is not six characters.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 确定按钮：须已查到基金并填写份额，之后提交拆分或合并。
 */
class CertainClickListener implements View.OnClickListener {
	final FundMS owner;

	CertainClickListener(FundMS owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.nameInput.getText().length() == 0) {
			owner.showMessage("请输入完整的基金代码");
		} else if (owner.doInput.getText().toString().trim().length() == 0) {
			owner.showMessage("请输入份额");
		} else {
			owner.submitOrder();
		}
	}
}
