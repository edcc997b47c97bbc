/*
 * Runnable posted by NewsLoadCallback. It wraps the event's news list in a what-0 message and
 * sends it through the screen's handler, which is the message kind CenterHandler handles.
 */
package com.android.guangda.view;

import android.os.Message;

import com.android.guangda.model.NewsListEvent;

class NewsDisplayTask implements Runnable
{
    final NewsLoadCallback outer;
    
    private final NewsListEvent item;
    
    NewsDisplayTask(NewsLoadCallback outer, NewsListEvent item)
    {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public void run()
    {
        Message msg = outer.screen.handler.obtainMessage(0, item.getNewsList());
        outer.screen.handler.sendMessage(msg);
    }
}
