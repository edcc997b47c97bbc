/*
 * Hosts the tabbed news pages: a ViewPager driven by NewsPagerAdapter is tied to a
 * TabPageIndicator, and the tab to show first comes from the intent's "type" extra. The tab names
 * live in the static menuItems list, which initViews rebuilds with four fixed entries before
 * telling the pager and the indicator to refresh. Other classes read those names through
 * getMenuName. Server packets carrying payload 3005 are forwarded to pageOne once it has been set.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.news.MenuItem;
import com.android.guangda.widget.TabPageIndicator;

import java.util.ArrayList;

/**
 * 资讯列表主界面
 */
public class NewsListScreen extends WindowsManager
{
    /**
     * Static so that getMenuName works without an instance; each initViews replaces it, so it
     * always holds the entries built by the latest screen.
     */
    static ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
    
    private NewsPagerAdapter pagerAdapter;
    
    private ViewPager viewPager;
    
    private TabPageIndicator tabIndicator;
    
    BaseFragment pageOne = null;
    
    BaseFragment pageTwo = null;
    
    BaseFragment pageThree = null;
    
    BaseFragment pageFour = null;
    
    int tabIndex;
    
    private int tabType = 0;
    
    private String url = "";

    /**
     * 刷新界面
     * @param datas
     */
    private void refreshTabs(ArrayList<MenuItem> datas)
    {
        this.pagerAdapter.notifyDataSetChanged();
        this.tabIndicator.notifyDataSetChanged();
    }
    
    @Override
    public void initViews()
    {
        setContentView(R.layout.news_list_screen);
        View backView = findViewById(R.id.title_back);
        ((TextView) this.findViewById(R.id.title_str)).setText("资讯");
        
        backView.setOnClickListener(new FinishClickListener(this));

        Bundle args = getIntent().getExtras();
        
        // A missing "type" selects tab 0, and a null "url" becomes an empty string.
        if (args != null)
        {
            tabType = args.getInt("type", 0);
            this.url = args.getString("url");
            if (this.url == null)
            {
                this.url = "";
            }
        }        
        viewPager = (ViewPager)findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator)findViewById(R.id.tabPageIndicator);       
        pagerAdapter = new NewsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // The tab index is chosen before menuItems is rebuilt; the refreshTabs call at the end
        // makes the tabs pick up the new names.
        tabIndicator.setCurrentItem(tabType);
        tabIndicator.setOnPageChangeListener(new NewsListPageChangeListener(this));
        
        menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem("自选股", 0));
        menuItems.add(new MenuItem("沪深", 1));
        menuItems.add(new MenuItem("港股", 2));
        menuItems.add(new MenuItem("美股", 3));
        refreshTabs(menuItems);
        
    }

    /**
     * Valid only for indexes 0 to 3 after initViews has run; any other index makes ArrayList.get
     * throw.
     */
    public static String getMenuName(int index)
    {
        return menuItems.get(index).getName();
    }
    @Override
    public void onOptionItemSelected(int menuId)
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
    public void handleResponse(ResponsePacket packet)
    {
        try
        {
            // A null packet is ignored, and exceptions from the page handler are printed instead
            // of being thrown.
            if(packet == null) return;
            
            // Only payload 3005 is looked at, and it is passed on only when pageOne exists.
            byte[] data = packet.getPayload(3005);
            if (data != null)
            {
                if (pageOne != null)
                    pageOne.handlePacket(packet);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    
    @Override
    public void handleError(Exception error)
    {
        
    }

}
