/*
 * Receives the cached news result for MessageCenterScreen. A non-null event is posted to the
 * screen's handler as a NewsDisplayTask. A null event, or a missing handler, falls back to
 * refreshNews to request the news again.
 */
package com.android.guangda.view;

import com.android.guangda.cache.Callback;
import com.android.guangda.model.NewsListEvent;

class NewsLoadCallback implements Callback<NewsListEvent>
{
    final MessageCenterScreen screen;
    
    NewsLoadCallback(MessageCenterScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onResult(NewsListEvent event)
    {
        if (event != null && screen.handler != null) {
            
            screen.handler.post(new NewsDisplayTask(this, event));
        }
        else {
            
            screen.refreshNews();
        }
    }
}
