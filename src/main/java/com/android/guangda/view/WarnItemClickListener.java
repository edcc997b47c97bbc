/*
 * Handles item clicks on MessageWarnScreen's warning list. It opens AddWarningScreen for the
 * clicked AppState.warnItems entry, passing screenId 8002 with the item's name and code.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;

class WarnItemClickListener implements AdapterView.OnItemClickListener
{
    final MessageWarnScreen screen;
    
    WarnItemClickListener(MessageWarnScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Position indexes AppState.warnItems directly, so that list must still match what the
        // adapter displayed when the click arrives.
        Bundle extras = new Bundle();
        extras.putInt("screenId", 8002);
        extras.putString("name", AppState.warnItems.get(position).getName());
        extras.putString("code", AppState.warnItems.get(position).getCode());
        // The clicked item is also stored in AppState.currentWarning before AddWarningScreen
        // opens, alongside the name and code extras.
        AppState.currentWarning = AppState.warnItems.get(position);
        
        screen.openScreenWithData(AddWarningScreen.class, extras);
    }
}
