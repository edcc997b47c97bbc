/*
 * Handles item clicks on MessageCenterScreen's listView and decides what to open by checking which
 * of three adapters is attached. A type 0 history row opens NewMainScreen for its stock and closes
 * this screen. A type 1 history row opens that stock's news page in BrowserScreen. Public rows
 * with messType 1 open their URL in BrowserScreen, and stock message rows open theirs in
 * NewsDetailInfo.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.util.NotificationHelper;
import com.android.guangda.view.screen.NewMainScreen;

class MessageItemClickListener implements AdapterView.OnItemClickListener
{
    final MessageCenterScreen screen;
    
    MessageItemClickListener(MessageCenterScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long ownerData)
    {
        // The branch is chosen by adapter identity, so position indexes into whichever list backs
        // the attached adapter.
        if (screen.listView.getAdapter() == screen.historyAdapter) {

            int type = screen.historyList.get(position).getType();
            
            if (type == 0) {
                
                // The shared stock list is replaced with a single code at index 0 before
                // NewMainScreen starts.
                AppState.stockIndex = 0;
                AppState.stockCodes = new String[1];
                AppState.stockCodes[0] = screen.historyList.get(position).getCode();
                
                Bundle nexusData = new Bundle();
                nexusData.putString("code", screen.historyList.get(position).getCode());
                nexusData.putString("name", screen.historyList.get(position).getName());
                nexusData.putInt("page_index", 220);
                nexusData.putBoolean("has_menu", false);
                nexusData.putBoolean("can_back", true);
                
                Intent nexusScreenIntent = new Intent(screen, NewMainScreen.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, a NewMainScreen already in the task is brought
                // forward and the activities above it are removed, rather than a new copy being
                // stacked.
                nexusScreenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                nexusScreenIntent.putExtras(nexusData);
                
                screen.startActivity(nexusScreenIntent);
                NotificationHelper.lastAlertTitle = null;
                screen.finish();
            }
            else if (type == 1) {

                String stockCode = screen.historyList.get(position).getCode();
                
                // The code is split after its second character into two path segments, so
                // "AB123456" gives "AB" and "123456".
                String postfix = stockCode.substring(0, 2);
                
                String url = "http://news.example/wap/news/stock/" +
                        postfix + "/" + stockCode.substring(2, stockCode.length()) + "/index_gaoduan.html";
                
                Bundle nextData = new Bundle();
                nextData.putString("nexturl", url);
                nextData.putString("names", screen.historyList.get(position).getName());
                
                // 打开股票新闻窗口
                screen.openScreenWithData(BrowserScreen.class, nextData);
            }
            
            // The check runs for any history row and uses the sum of both counters. One pending
            // alert of either kind therefore clears all alert notifications.
            if (AppState.mineAlertCount + AppState.alertCount > 0) {
                
                NotificationHelper notificationHelper =
                        NotificationHelper.getInstance(screen.getApplication());
                
                notificationHelper.clearAlerts();
                notificationHelper.cancelMineAlert();
                notificationHelper.cancelAlert();
                
            }
        }
        else if (screen.listView.getAdapter() == screen.publicAdapter) {

            // 跳到对应的公共消息的页面
            if (screen.publicMessages.get(position).messType == 1) {

                Bundle publicNext = new Bundle();
                publicNext.putString("nexturl", screen.publicMessages.get(position).messUrl);
                publicNext.putString("names", "示例资讯");
                screen.openScreenWithData(BrowserScreen.class, publicNext);
                return;
            }
        }
        else if (screen.listView.getAdapter() == screen.stockAdapter) {

            // Stock message rows pass only a url to NewsDetailInfo, with no title or source.
            Bundle nextData = new Bundle();
            nextData.putString("url", screen.stockMessages.get(position).messUrl);
            
            screen.openScreenWithData(NewsDetailInfo.class, nextData);
        }
    }
}
