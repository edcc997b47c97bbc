/*
 * The eight text views of one holding row, cached as the row's tag by HoldingAdapter.
 */
package com.android.guangda.trade.margin;

import android.widget.TextView;

class HoldingItemViews {
	TextView stockName;
	TextView stockCode;
	TextView nowPrice;
	TextView costPrice;
	TextView profitAndLoss;
	TextView marketValue;
	TextView holdingAmount;
	TextView availableAmount;
}
