/*
 * Holds the views of one news grid cell. They are found once at inflation and kept as the cell's
 * tag, so recycled cells reuse them.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.ImageView;

class NewsMoreGridViewHolder {
    ImageView itemImage;
    ImageView newsImage;
    View bottomLine;
    View rightLine;
    final NewsMoreGridAdapter adapter;

    NewsMoreGridViewHolder(NewsMoreGridAdapter a) {
        adapter = a;
    }
}
