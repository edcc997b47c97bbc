/*
 * Caches a child row's text view for reuse through the view tag, together with the adapter that
 * created it.
 */
package com.android.guangda.adapter;

import android.widget.TextView;

class ExpandableChildHolder {

    final ExpandableChildAdapter adapter;
    
    TextView textView;

    ExpandableChildHolder(ExpandableChildAdapter expandableChildAdapter) {
        this.adapter = expandableChildAdapter;
    }
}
