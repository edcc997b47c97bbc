package com.android.guangda.view.main;

import android.widget.TextView;

class NewsViewHolder2 {  
    TextView countView;  
    TextView titleView;  
    TextView sourceView;  
    TextView dateView;  
    final NewsListFragmentAdapter listAdapter;
      
     NewsViewHolder2(NewsListFragmentAdapter listAdapter) {  
         this.listAdapter = listAdapter;
     }  
}
