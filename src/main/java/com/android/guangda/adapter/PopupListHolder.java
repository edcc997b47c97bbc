/*
 * Caches a popup list row's title view, stored in the row's tag.
 */
package com.android.guangda.adapter;

import android.widget.TextView;

class PopupListHolder {

    TextView title;
    
}
