/*
 * Holds the five text views of one futures row so a recycled view can be rebound without new
 * lookups.
 */
package com.android.guangda.view.market;

import android.widget.TextView;

class FuturesViewHolder {
    final FuturesListAdapter owner;
    TextView tvName, tvCode, tvZxj,tvCenter,tvRight;
    FuturesViewHolder(FuturesListAdapter owner) {
        this.owner=owner;
    }

}
