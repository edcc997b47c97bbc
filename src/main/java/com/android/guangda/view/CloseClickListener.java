/*
 * Finishes the owning MessageWarnScreen on any click of the view it is attached to.
 */
package com.android.guangda.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final MessageWarnScreen screen;
    
    CloseClickListener(MessageWarnScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View v)
    {
        screen.finish();
    }
}
