/*
 * Runnable that completes the append list's load for its page index, but only if
 * MessageCenterScreen is not loading when the task actually runs.
 */
package com.android.guangda.view;

class DelayedLoadTask implements Runnable
{
    final MessageCenterScreen screen;
    
    private final int pageIndex;
    
    DelayedLoadTask(MessageCenterScreen screen, int pageIndex)
    {
        this.screen = screen;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run()
    {
        if (!screen.loading) {
            
            screen.appendList.completeLoad(pageIndex, 3000, true);
        }
    }
}
