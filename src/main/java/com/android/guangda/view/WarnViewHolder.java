/*
 * Caches one warning row's views for WarnListAdapter: seven text slots that are filled in order,
 * plus the row's button and image.
 */
package com.android.guangda.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class WarnViewHolder
{
    final WarnListAdapter adapter;
    
    TextView[] texts;
    
    Button button;
    
    ImageView image;
    
    public WarnViewHolder(WarnListAdapter adapter)
    {
        this.adapter = adapter;
        texts = new TextView[7];
    }
}
