/*
 * Holds the divider, icon, new mark, subtitle and title views of one product row, so recycled rows
 * skip repeated findViewById lookups.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ProductViewHolder
{
  View divider;
  ImageView icon;
  View newMark;
  TextView subtitle;
  TextView title;
  final ProductListAdapter adapter;

  ProductViewHolder(ProductListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
