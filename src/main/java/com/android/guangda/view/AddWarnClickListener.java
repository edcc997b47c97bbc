/*
 * Handles clicks for a MessageWarnScreen control. A click on the add_warn_set view opens
 * SearchStockWarnScreen with a bundle whose searchType is 1, and a click on any other view does
 * nothing.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.R;

class AddWarnClickListener implements View.OnClickListener
{
    final MessageWarnScreen screen;
    
    AddWarnClickListener(MessageWarnScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        // The switch on the clicked view's id lets one listener instance serve several controls.
        switch (id) {

        case R.id.add_warn_set :
            Bundle bundleForSearchStock = new Bundle();
            // Opens the warning's stock search with searchType 1.
            bundleForSearchStock.putInt("searchType", 1);
            screen.openScreenWithData(SearchStockWarnScreen.class, bundleForSearchStock);
            break;
        
        default :
            ;
        }
    }
}
