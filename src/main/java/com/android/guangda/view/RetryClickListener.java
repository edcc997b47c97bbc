/*
 * Click handler whose only action is MessageWarnScreen.toggleEditMode, whichever view it is
 * attached to.
 */
package com.android.guangda.view;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
    final MessageWarnScreen screen;
    
    RetryClickListener(MessageWarnScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onClick(View v)
    {
        // 切换编辑模式
        screen.toggleEditMode();
    }
}
