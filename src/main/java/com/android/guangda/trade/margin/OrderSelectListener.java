/*
 * Callback that receives the price and quantity tapped in the order-book fragment.
 */
package com.android.guangda.trade.margin;

public abstract interface OrderSelectListener {
	public abstract void onSelected(
			SellBuyMarketFragment.OrderItem item);
}
