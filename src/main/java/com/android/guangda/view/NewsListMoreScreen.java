/*
 * Shows one paged news list fed by HTTP: initViews reads the title, start URL and type from the
 * intent extras, builds the pull-to-refresh list, creates a Volley queue and requests the first
 * page. Each page comes back as a string that handleResponse(String) decodes into the shared
 * JpNewsVo, whose whole data list is then handed to the adapter. That value object also carries
 * the current and next page URLs. A pull at the top clears it and starts again from the first URL,
 * while a pull at the bottom follows its next URL until isLast() reports the end. The queue exists
 * only after initViews and is stopped in onDestroy.
 */
package com.android.guangda.view;

import org.json.JSONException;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.JpNewsVo;
import com.android.guangda.widget.AppendListCallback;
import com.android.guangda.widget.AppendList_HT;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 资讯列表
 */
public class NewsListMoreScreen extends WindowsManager implements AppendListCallback
{
    
    /**
     * Pull list whose pull events arrive at this screen's AppendListCallback methods once
     * initViews registers it as callback.
     */
    AppendList_HT appendList;
    
    NewsListMoreAdapter adapter;

    /**
     * First page address; left empty when the extras carry none, in which case loadFirstPage sends
     * nothing.
     */
    private String url = "";
    
    String title = "资讯";
    
    /**
     * Holds the decoded items together with the current and next page URLs, so the paging in
     * onPullLoad depends entirely on its state.
     */
    private JpNewsVo newsVo;
    
    int newsType;
    
    /**
     * Created in initViews, so it is null until then and requestUrl cannot run earlier.
     */
    private com.android.volley.RequestQueue requestQueue;
    
    Typeface typeface;
    
    private final String lastRefreshPrefix = "最后更新：";
    private TextView titleView;
    
    /**
     * Epoch milliseconds of the last refresh; zero leaves the label untouched in
     * updateRefreshLabel.
     */
    long lastRefreshTime = 0;
    
    boolean loading = false;
    
    /**
     * Ends the list's pending pull by passing all three arguments straight to completeLoad, then
     * refreshes the time label; the null check lets it run even before the list has been looked
     * up.
     */
    private void finishLoad(int pageType, int seconds, boolean immediate)
    {
        if (appendList != null)
        {
            appendList.completeLoad(pageType, seconds, immediate);
        }
        updateRefreshLabel();
    }
    
    /**
     * Fetches the following page, not the first: the next URL is recorded as current before the
     * request goes out.
     */
    private void getFirstFragment()
    {
        String nextUrl = this.newsVo.getNextUrl();
        this.newsVo.setCurrentUrl(nextUrl);
        requestUrl(nextUrl);
    }
    
    /**
     * Restarts paging from the first URL, creating the value object on demand. Clearing it first
     * matters because handleResponse treats a null or empty data list as the first page.
     */
    private void loadFirstPage()
    {
        if (newsVo == null)
        {
            newsVo = new JpNewsVo();
        }
        newsVo.clear();
        // With a null or empty URL no request is made, so no response arrives to finish the pull.
        if (url != null && !url.equals(""))
        {
            newsVo.setCurrentUrl(url);
            requestUrl(url);
        }
    }
    
    /**
     * 更新刷新时间
     */
    final void updateRefreshLabel()
    {
        if (lastRefreshTime != 0)
        {
            // The timestamp is first rendered as "yyyy-MM-dd HH:mm:ss" and AppUtils then turns
            // that text into a relative date for the label.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastRefreshTime));
            //时间格式化
            time = AppUtils.formatRelativeDate(time);
            // This local name hides the lastRefreshTime field only inside this block.
            TextView lastRefreshTime = (TextView)this.findViewById(R.id.last_refresh_time);
            lastRefreshTime.setText(lastRefreshPrefix + time);
        }
    }
    
    /**
     * 网络是否正常
     */
    private boolean isNetworkConnected()
    {
        // Stays false when the service is missing or there is no active network; only the
        // CONNECTED state counts, so a connection still being set up reports false.
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null)
            {
                connected = info.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return connected;
    }

    @Override
    public void initViews()
    {
        setContentView(R.layout.news_list_more_screen);
        
        View title_back = findViewById(R.id.title_back);
        titleView = (TextView) this.findViewById(R.id.title_str);
        
        title_back.setOnClickListener(new NewsListMoreCloseListener(this));
        
        // Extras replace the defaults; keys missing from the bundle come back as null and are
        // repaired just below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            title = bundle.getString("title");
            url = bundle.getString("url");
            newsType = bundle.getInt("type");
        }
        
        if (title == null)
        {
            title = "资讯";
        }
        if (url == null)
        {
            url = "";
        }
        titleView.setText(title);
        
        // The adapter and callback are attached before loadFirstPage runs, so the first response
        // always finds an adapter to fill.
        appendList = (AppendList_HT)findViewById(R.id.myAppendList);
        adapter = new NewsListMoreAdapter(this);
        appendList.setCallback(this);
        
        appendList.setBottomAnimations(AnimationUtils.loadAnimation(this, R.anim.rotate_run),
                AnimationUtils.loadAnimation(this, R.anim.rotate_back), R.id.ht_List_animView);
        appendList.setTopAnimations(AnimationUtils.loadAnimation(this, R.anim.rotate_run),
                AnimationUtils.loadAnimation(this, R.anim.rotate_back), R.id.ht_List_TanimView);
        
        // A zero cache hint keeps the list background transparent while scrolling.
        appendList.setCacheColorHint(0);
        appendList.setDivider(getResources().getDrawable(R.drawable.ht_zixun_line));
        appendList.setDividerHeight(1);
        appendList.setAdapter(adapter);

        // Must be created before loadFirstPage on the last line, which sends the first request
        // through it.
        this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        
        typeface = Typeface.createFromAsset(getAssets(), "fonts/STHeiti_Light.ttc");
        loadFirstPage();
    }
    
    /**
     * 请求互联网
     */
    private void requestUrl(String url)
    {
        // A plain GET whose success and error listeners both receive this screen; caching is
        // turned off so every pull reaches the network.
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(url, new NewsListResponseListener(this), new NewsListErrorListener(this));
        request.setShouldCache(false);
        this.requestQueue.add(request);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onDestroy()
    {
        // Stopping the queue on destroy keeps pending requests from being dispatched after the
        // screen is gone.
        if (this.requestQueue != null)
        {
            this.requestQueue.stop();
        }
        super.onDestroy();
    }
    
    @Override
    public void handleError(Exception error)
    {
        
    }
    
    @Override
    public void release()
    {
        
    }
    
    @Override
    public void loadData()
    {
        
    }
    
    @Override
    public void buildMenu(Menu menu)
    {
        
    }
    
    @Override
    public void onOptionItemSelected(int menuId)
    {
        
    }
    
    /**
     * Resets both ends at once: restores the prompt texts and hides both progress bars, whichever
     * end was pulled.
     */
    @Override
    public void onPullReset(View view, View otherView)
    {
        final TextView downRefresh = (TextView)findViewById(R.id.ht_ListBot_tv);
        downRefresh.setText(getResources().getString(R.string.ht_drag_up_refresh));
        View downPro = findViewById(R.id.ht_gress_bottom);
        downPro.setVisibility(View.INVISIBLE);
        
        final TextView upRefresh = (TextView)findViewById(R.id.ht_ListTop_tv);
        upRefresh.setText(getResources().getString(R.string.drag_down_refresh));
        View topPro = findViewById(R.id.ht_gress_Top);
        topPro.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public void onPullProgress(View view, View otherView, int type)
    {
        // 2200 marks the bottom end, matching onPullLoad; every other value updates the top
        // prompt.
        if (type == 2200)
        {
            final TextView downRefresh = (TextView)findViewById(R.id.ht_ListBot_tv);
            downRefresh.setText(getResources().getString(R.string.ht_drag_up_refresh));
        } else {
            final TextView upRefresh = (TextView)findViewById(R.id.ht_ListTop_tv);
            upRefresh.setText(getResources().getString(R.string.drag_down_refresh));
        }    
    }
    
    @Override
    public void onPullLoad(View view, int type)
    {
        // Offline: shows a toast and completes the pull at once without any request; the delayed
        // task below is not posted on this path.
        if (!isNetworkConnected())
        {
            Toast.makeText(this, getResources().getString(R.string.networkabnormal), Toast.LENGTH_SHORT).show();
            appendList.completeLoad(type, 3000, true);
        }
        else
        {
            // 2200 是底部加载更多，其余为顶部下拉刷新
            if (type == 2200)
            {
                TextView downRefresh = (TextView)findViewById(R.id.ht_ListBot_tv);
                ProgressBar downPro = (ProgressBar)findViewById(R.id.ht_gress_bottom);
                
                // Without a value object there is no next URL, so paging starts over and the
                // method returns before the delayed task is posted.
                if (newsVo == null)
                {
                    loadFirstPage();
                    return;
                }
                
                // Requests the next page only while the value object says more remain; on the last
                // page the pull is closed immediately with a toast.
                if (!newsVo.isLast())
                {
                    //开始加载
                    getFirstFragment();
                    downRefresh.setText(getResources().getString(R.string.data_isLoading));
                    downPro.setVisibility(View.VISIBLE);
                }
                else
                {
                    
                    Toast.makeText(this, getResources().getString(R.string.isLastPage), Toast.LENGTH_SHORT).show();
                    appendList.completeLoad(type, 3000, true);
                }
            }else {
                TextView upRefresh = (TextView)findViewById(R.id.ht_ListTop_tv);
                ProgressBar upPro = (ProgressBar)findViewById(R.id.ht_gress_Top);
                //开始加载
                loadFirstPage();
                upRefresh.setText(getResources().getString(R.string.refreshing));
            }
            // Clears the flag that handleResponse sets, then posts a DelayedNewsLoad for this pull
            // type 3000 ms later, regardless of when the response arrives.
            loading = false;
            new Handler().postDelayed(new DelayedNewsLoad(this, type), 3000);
        }
    }
    
    @Override
    public void onPullStateChanged(View view, int state)
    {
        // The view id tells which end is being pulled; state 4000 shows the release prompt and any
        // other state restores the drag prompt.
        if (view.getId() == R.id.ht_List_animView)
        {
            final TextView downRefresh = (TextView)findViewById(R.id.ht_ListBot_tv);
            if (state == 4000)
            {
                downRefresh.setText(getResources().getString(R.string.ht_release_loaddata_bot));
            }
            else
            {
                downRefresh.setText(getResources().getString(R.string.ht_drag_up_refresh));
            }  
        } else {
            final TextView upRefresh = (TextView)findViewById(R.id.ht_ListTop_tv);
            if (state == 4000)
            {
                upRefresh.setText(getResources().getString(R.string.release_loaddata));
            }
            else
            {
                upRefresh.setText(getResources().getString(R.string.drag_down_refresh));
            }
        }    
        
    }
    
    @Override
    public void onPullEnd(View view, View otherView, int type)
    {
        
        // Hides only the progress bar of the end whose pull finished.
        if (type == 2200)
        {
            View downPro = findViewById(R.id.ht_gress_bottom);
            downPro.setVisibility(View.INVISIBLE);
        } else {
            View upPro = findViewById(R.id.ht_gress_Top);
            upPro.setVisibility(View.INVISIBLE);
        }   
        
    }
    
    @Override
    public void onPullStop(View view, View otherView, int type)
    {
      
    }
    

    
    @Override
    public void handleResponse(ResponsePacket packet)
    {
        
    }
    
    
    /**
     * Decodes one page and closes the pull. Any exception, including from decode, is printed and
     * then the pull is not completed here.
     */
    void handleResponse(String obj) throws JSONException
    {
        // Set here and cleared again when a new pull starts in onPullLoad.
        this.loading = true;
        try
        {
            boolean isFirstPage = false;
            if (this.newsVo == null)
            {
                this.newsVo = new JpNewsVo();
            }
            
            // Must be evaluated before decode fills the list. Example: right after a top refresh
            // cleared the list, the page counts as first and the pull closes as 2100; a later page
            // finds items and closes as 2200.
            isFirstPage = (newsVo.getDataList() == null || newsVo.getDataList().size() == 0);
            
            newsVo.decode(obj);
            // The adapter always receives the full accumulated list, not just the newly decoded
            // page.
            adapter.setNewsList(newsVo.getDataList());
            finishLoad(isFirstPage ? 2100 : 2200, 3000, true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
}
