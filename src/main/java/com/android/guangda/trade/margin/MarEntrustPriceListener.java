/*
 * When an order-book row is chosen, copies its price into the price field if that field is
 * enabled. It then schedules refreshTask on uiHandler after 1000 ms.
 */
package com.android.guangda.trade.margin;

class MarEntrustPriceListener implements OrderSelectListener {
	final MarEntrust entrust;
	MarEntrustPriceListener(MarEntrust e) { entrust=e; }

	@Override
	public void onSelected(SellBuyMarketFragment.OrderItem item) {
		if (entrust.priceEdit.isEnabled()) {
			entrust.priceEdit.setText(item.getPrice());
		}

		entrust.uiHandler.postDelayed(entrust.refreshTask, 1000);
	}
}
