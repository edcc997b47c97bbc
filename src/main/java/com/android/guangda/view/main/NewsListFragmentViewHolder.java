/*
 * Holds the four text views of one inflated news row; the adapter fills it once and reuses it
 * through the row's tag.
 */
package com.android.guangda.view.main;

import android.widget.TextView;

class NewsListFragmentViewHolder {  
    TextView countView;  
    TextView titleView;  
    TextView sourceView;  
    TextView dateView;  
    final NewsListFragmentAdapter listAdapter;
      
     NewsListFragmentViewHolder(NewsListFragmentAdapter listAdapter) {  
         this.listAdapter = listAdapter;
     }  
}
