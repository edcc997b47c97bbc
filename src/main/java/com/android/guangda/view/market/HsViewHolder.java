/*
 * Holds the five text views of one list row so a recycled view can be rebound without new lookups.
 */
package com.android.guangda.view.market;

import android.widget.TextView;

class HsViewHolder {
    final HsListAdapter owner;
    TextView tvName, tvCode, tvZxj,tvCenter,tvRight;
    HsViewHolder(HsListAdapter owner) {
        this.owner=owner;
    }

}
