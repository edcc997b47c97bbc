/*
 * Spinner listener that stores the selected position in the owner's selectedIndex; when the
 * selection is cleared, the last stored index stays.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 意向行情查询的委托类别：记下所选的行，查询时据此取市场类别。
 */
class OrderTypeSelectListener implements AdapterView.OnItemSelectedListener {
	final ThreeMarketLook threeMarketLook;

	OrderTypeSelectListener(ThreeMarketLook threeMarketLook) {
		this.threeMarketLook = threeMarketLook;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		threeMarketLook.selectedIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
