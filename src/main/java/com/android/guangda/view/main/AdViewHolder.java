/*
 * Holds the ImageView of one inflated banner item so that a recycled view is not searched again
 * with findViewById.
 */
package com.android.guangda.view.main;

import android.widget.ImageView;

class AdViewHolder {
    final AdBannerAdapter adapter;

    AdViewHolder(AdBannerAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView image;
}
