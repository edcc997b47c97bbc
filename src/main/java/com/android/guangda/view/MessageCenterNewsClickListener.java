/*
 * Handles a click on one NewsListAdapter row. It marks the news item at its position as read in
 * RmsAdapter and opens NewsDetailInfo with the item's url and origin. It then notifies the adapter
 * so the row is redrawn with its read title colour.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CommonUtils;
import com.android.guangda.vo.NewsVo;

import java.util.Date;

class MessageCenterNewsClickListener implements View.OnClickListener
{
    final NewsListAdapter outer;
    
    private final int position;
    
    MessageCenterNewsClickListener(NewsListAdapter outer, int position)
    {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        NewsVo vo = outer.news.get(position);
        
        // 获取要打开的新闻连接地址
        String nexturl = vo.getUrl();
        
        // 将新闻标记为已读
        RmsAdapter rmsAdapter = RmsAdapter.getInstance();
        
        // 解析时间字符串
        Date d = CommonUtils.parseDate(vo.getTime());
        
        // The read key is screen.type + 100, the same key NewsListAdapter's isRead check uses. The
        // timestamp is the parsed time in whole seconds, so 1500000000123 ms is stored as
        // 1500000000.
        rmsAdapter.markRead(outer.screen.type + 100, vo.getId(), (int)(d.getTime() / 1000));
        
        AppUtils.logVerbose("NewsList", ">>> mark " + vo.getId() + " read");
        
        // 打开详情页面
        Bundle detailData = new Bundle();
        detailData.putString("url", nexturl);
        detailData.putString("title", "通知公告");
        detailData.putString("source", vo.getOrigins());
        outer.screen.openScreenWithData(NewsDetailInfo.class, detailData);
        
        // 立即刷新当前的新闻列表
        outer.screen.newsAdapter.notifyDataSetChanged();
    }
}
