/*
 * Holds the title, checkable icon, cell layout and bottom and right divider views of one grid
 * cell, so recycled cells skip repeated findViewById lookups.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.guangda.widget.CheckImageView;

class GridViewHolder
{
  TextView title;
  CheckImageView icon;
  LinearLayout layout;
  View bottomLine;
  View rightLine;
  final TradeGridAdapter adapter;

  GridViewHolder(TradeGridAdapter paramTradeGridAdapter)
  {
    this.adapter = paramTradeGridAdapter;
  }
}
