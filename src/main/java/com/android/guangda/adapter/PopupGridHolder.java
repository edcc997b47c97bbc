/*
 * Caches a popup grid cell's icon, title and badge views in the cell's tag.
 */
package com.android.guangda.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PopupGridHolder {

    ImageView icon;
    TextView title;
	TextView count;

}
