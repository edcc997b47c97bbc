package com.android.guangda.view.main;

import android.widget.TextView;

class NewsViewHolder2 {  
    TextView countView;  
    TextView titleView;  
    TextView sourceView;  
    TextView dateView;  
    final NewsListAdapter2 listAdapter;
      
     NewsViewHolder2(NewsListAdapter2 listAdapter) {  
         this.listAdapter = listAdapter;
     }  
}
