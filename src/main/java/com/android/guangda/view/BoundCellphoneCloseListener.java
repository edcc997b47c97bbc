/*
 * Closes the owning BoundCellphoneScreen by calling finish whenever the view it is attached to is
 * clicked.
 */
package com.android.guangda.view;

import android.view.View;

class BoundCellphoneCloseListener implements View.OnClickListener
{
    final BoundCellphoneScreen screen;
    
    BoundCellphoneCloseListener(BoundCellphoneScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View v)
    {
        screen.finish();
    }
}
