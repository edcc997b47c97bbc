/*
 * View holder caching one grid cell's icon, divider views and title, so recycled cells can be
 * rebound without looking them up again.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.TextView;

import com.android.guangda.widget.CheckImageView;

class FunGridViewHolder {
    CheckImageView checkImage;
    View bottomLine;
    View rightLine;
    TextView titleView;

    final FunGridAdapter adapter;

    FunGridViewHolder(FunGridAdapter adapter) {
        this.adapter = adapter;
    }
}
