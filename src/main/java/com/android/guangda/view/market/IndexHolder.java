/*
 * Caches one index cell's text views and marker view, so UsIndexAdapter looks them up only once
 * per recycled view.
 */
package com.android.guangda.view.market;

import android.view.View;
import android.widget.TextView;

//指数item
class IndexHolder {
	
    TextView nameView;
    TextView priceView;
    TextView changeView;
    TextView rateView;
    View hideView;
    final UsIndexAdapter owner;

    IndexHolder(UsIndexAdapter owner) {
		this.owner = owner;
    }
}
