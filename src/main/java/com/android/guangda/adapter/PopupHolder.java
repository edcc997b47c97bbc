/*
 * Keeps a popup row's label view as the row's tag for MarketPopupAdapter.getView.
 */
package com.android.guangda.adapter;

import android.widget.TextView;

class PopupHolder {
	TextView label;
}
