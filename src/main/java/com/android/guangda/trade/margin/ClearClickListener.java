/*
 * Delegates wholly to TianFuFundEntrust.resetForm, so what gets cleared is decided there.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 重填按钮：清空代码及各输入框。
 */
class ClearClickListener implements View.OnClickListener {
	final TianFuFundEntrust owner;

	ClearClickListener(TianFuFundEntrust owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.resetForm();
	}
}
