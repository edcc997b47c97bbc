/*
 * Requires exactly six characters in the TianFuFundEntrust code field and a non-blank trimmed
 * share field before calling showConfirmDialog. A failed check shows a message and sends nothing.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 申购/赎回按钮：代码须满六位，份额须填写，之后弹出确认框。
 */
class ConfirmClickListener implements View.OnClickListener {
	final TianFuFundEntrust owner;

	ConfirmClickListener(TianFuFundEntrust owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.codeEdit.getText().length() != 6) {
			owner.showMessage("请输入完整代码");
		} else if (owner.operateEdit.getText().toString().trim().length() == 0) {
			owner.showMessage("请输入份额");
		} else {
			owner.showConfirmDialog();
		}
	}
}
