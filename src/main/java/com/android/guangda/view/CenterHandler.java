/*
 * Runs on the handler's thread for MessageCenterScreen and accepts what-0 messages that carry a
 * news list. It stores the list as the screen's cachedNews and pushes it into newsAdapter. Then,
 * only while the network is connected, it either completes the append list's load or asks for
 * fresh news.
 */
package com.android.guangda.view;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class CenterHandler extends Handler
{
    final MessageCenterScreen screen;
    
    CenterHandler(MessageCenterScreen screen)
    {
        super();
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        
        switch (message.what) {
        
        case 0 : 
            
            screen.cachedNews = (ArrayList)message.obj;
            
            // 刷新已显示的消息列表
            if (screen.newsAdapter != null) {
                
                screen.newsAdapter.setNews((ArrayList)message.obj);
            }
            
            if (screen.isNetworkConnected()) {
                
                // When a list is present and news is already cached, the pending load is finished
                // instead of requesting again. An empty cache or a missing list falls through to
                // refreshNews.
                if (screen.appendList != null && screen.cachedNews.size() > 0) {
                    
                    screen.appendList.completeLoad(2100, 3000, true);
                }
                else {
                    
                    // 发起新闻请求
                    screen.refreshNews();
                }
            }
            break;
        }
    }
}
