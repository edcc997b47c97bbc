/*
 * Row button handler. It stores the value it was built with, the warning id from WarnListAdapter,
 * as the only entry in warningSetIds, then asks the screen to show dialog 102.
 */
package com.android.guangda.view;

import android.view.View;

class WarnSetClickListener implements View.OnClickListener
{
    final WarnListAdapter adapter;
    
    private final int position;
    
    WarnSetClickListener(WarnListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        adapter.screen.warningSetIds = new int[] {position};
        
        adapter.screen.showDialog(102);
    }
}
