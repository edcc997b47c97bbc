/*
 * Pages through MinuteFragment's stock news. While stockNews reports a last page that differs from
 * the current page, it requests the next page URL through sendRequest with code 920 and the
 * current screen id. Otherwise, including when the last page is null, it shows a toast saying the
 * final page is reached.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.Toast;

import com.android.guangda.net.RequestPacket;

class NewsLoadMoreListener implements View.OnClickListener
{
    final MinuteFragment owner;
    
    NewsLoadMoreListener(MinuteFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // 判断当前是否可以继续对新闻进行翻页操作
        if (owner.stockNews.getLastPage() != null && !owner.stockNews.getLastPage().equals(
                owner.stockNews.getCurPage())) {
            
            // 获取下一页地址
            String nexturl = owner.stockNews.getNextPage();
            
            // 加载其余新闻
            RequestPacket newsRequest = new RequestPacket(
                    nexturl, 920, owner.windowsManager.getScreenId());
            
            owner.sendRequest(newsRequest, true);
        }
        else {
         
            // 已到最后一页，提示用户
            Toast.makeText(owner.windowsManager, "已加载到最后一页", Toast.LENGTH_SHORT).show();
        }
    }
}
