/*
 * Holds the name, info and icon views of one third-screen row; which of them are set depends on
 * the screen type.
 */
package com.android.guangda.view.main;

import android.widget.ImageView;
import android.widget.TextView;

class ThirdScreenViewHolder {
    final ThirdScreenListAdapter adapter;
    TextView infoView;
    ImageView iconView;
    TextView nameView;

    ThirdScreenViewHolder(ThirdScreenListAdapter thirdscreenlistadapter) {
        super();
        this.adapter = thirdscreenlistadapter;
    }
}
