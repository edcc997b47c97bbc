/*
 * Caches a comment row's time and content TextViews so getView skips repeated lookups.
 */
package com.android.guangda.view.main;

import android.widget.TextView;

class CommentViewHolder {
    final CommentListAdapter adapter;

    TextView timeText, contentText;
    CommentViewHolder(CommentListAdapter _adapter) {
        this.adapter = _adapter;
    }
}
