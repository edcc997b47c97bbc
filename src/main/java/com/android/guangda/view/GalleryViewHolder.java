/*
 * Caches a guide item's image and button; it is stored as the view tag for reuse.
 */
package com.android.guangda.view;

import android.widget.Button;
import android.widget.ImageView;

/**
 * 引导页 Gallery item 的视图缓存。
 */
class GalleryViewHolder {
  ImageView icon;
  Button button;
  final LeadScreen screen;

  GalleryViewHolder(LeadScreen screen) {
    this.screen = screen;
  }
}
