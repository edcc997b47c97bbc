/*
 * Puts the raw code text under scode and the market code at selectedIndex under type, opens
 * ThreeMarketTable with that bundle, then finishes ThreeMarketLook so that going back skips it.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;

/**
 * 查询按钮：按输入的代码和选中的类别打开意向行情列表，并关闭本界面。
 */
class LookButtonListener implements View.OnClickListener {

	final ThreeMarketLook threeMarketLook;

	LookButtonListener(ThreeMarketLook threeMarketLook) {
		this.threeMarketLook = threeMarketLook;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("scode", threeMarketLook.codeEdit.getText().toString());
		bundle.putString("type", threeMarketLook.marketCodes[threeMarketLook.selectedIndex]);
		threeMarketLook.openScreenWithData(ThreeMarketTable.class, bundle);
		threeMarketLook.finish();
	}

}
