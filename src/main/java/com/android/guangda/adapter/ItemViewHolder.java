/*
 * Caches a row's name, price and change text views together with the MessageAdapter passed at
 * construction.
 */
package com.android.guangda.adapter;

import android.widget.TextView;

class ItemViewHolder {
  final MessageAdapter adapter;
  TextView nameText;
  TextView priceText;
  TextView changeText;

  ItemViewHolder(MessageAdapter messageAdapter) {
	this.adapter = messageAdapter;
}
}
