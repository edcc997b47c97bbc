/*
 * Holds the four TextViews of one news row, so NewsListAdapter can rebind a recycled view without
 * repeating findViewById.
 */
package com.android.guangda.view;

import android.widget.TextView;

class NewsViewHolder
{
    final NewsListAdapter adapter;
    
    TextView time;
    
    TextView title;
    
    TextView content;
    
    TextView origin;
    
    NewsViewHolder(NewsListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
