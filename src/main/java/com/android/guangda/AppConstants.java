/*
 * Holds shared constant tables: server host:port pairs, market and index codes, menu names with
 * drawable ids in boxed and primitive form, guide and news icon ids, and a config URL. Fields of
 * an interface are implicitly public static final, so every implementor shares these same array
 * objects, though the array elements can still be written.
 */
package com.android.guangda;

import com.android.guangda.util.AppUtils;

public interface AppConstants
{
    /**
     * Each entry is an address:port string, and all four use the same port.
     */
    String serverAddresses[] = {
			"203.0.113.1:12346",
			"203.0.113.2:12346",
			"203.0.113.3:12346",
			"203.0.113.4:12346"};
    
    String blueChipCodes[] = {
			"SZ399006", //创业板
			"SZ399001", //深指
			"SH000001"};  //上指
    String[] indexCodes = {
			"SZ399006",  //创业板
			"HKHSI", //恒生指数
            "IXNDX"  //纳斯达克
			};
    int[] levelArray = {
			5, 
			10, 
			11,
			12,
			13, 
			14,
			15};
    String[] marketCodes = {
			"SZ", 
			"SH", 
			"BI",
			"SC",
			"DC", 
			"ZC",
			"SF"};
    /**
     * Eight names that line up by position with the eight drawable ids in menuIconIds, so index 2
     * pairs the five-minute entry with menu_zdf5min.
     */
    String[] menuNames = {
			"最新浏览", 
			"决策系统", 
			"五分钟涨幅",
			"股指/期货", 
			"基金", 
			"外汇市场",
			"港股行情",
			"债券"};
    String[] menuNamesCopy = {
			"最新浏览", 
			"决策系统", 
			"五分钟涨幅",
			"股指/期货", 
			"基金", 
			"外汇市场",
			"港股行情",
			"债券"};
    
    String[] newsCategoryNames = {
            "今日头条",
            "滚动新闻",
            "早晚报",
            "研究报告",
            "更多"
    };
    
    /**
     * Five indices from 0 to 4.
     */
    public static final int[] defaultIndexArray = new int[]{0, 1, 2, 3, 4};

    Integer[] menuIconIds = {
			R.drawable.menu_history,
			R.drawable.menu_jcxt,
			R.drawable.menu_zdf5min,
			R.drawable.menu_futures,
			R.drawable.menu_jj, 
			R.drawable.menu_foreigncharge,
			R.drawable.menu_hkstock,
			R.drawable.menu_bound};
    
    /**
     * The same eight drawables as menuIconIds in the same order, as an int[] for callers that need
     * primitives.
     */
    public static final int[] menuIconIdsPrimitive = new int[]{
            R.drawable.menu_history,
            R.drawable.menu_jcxt,
            R.drawable.menu_zdf5min,
            R.drawable.menu_futures,
            R.drawable.menu_jj,
            R.drawable.menu_foreigncharge,
            R.drawable.menu_hkstock,
            R.drawable.menu_bound
    };
    
    Integer[] menuIconIdsCopy = {
			R.drawable.menu_history,
			R.drawable.menu_jcxt,
			R.drawable.menu_zdf5min,
			R.drawable.menu_futures,
			R.drawable.menu_jj, 
			R.drawable.menu_foreigncharge,
			R.drawable.menu_hkstock,
			R.drawable.menu_bound};
    
    Integer[] guideImages = {
    		R.drawable.user_lead1,
    		R.drawable.user_lead2,
    		R.drawable.user_lead3,
    		R.drawable.user_lead4};
    
    Integer[] newsIcons = {
            R.drawable.icon_news0,
            R.drawable.icon_news1,
            R.drawable.icon_news2,
            R.drawable.icon_news3,
            R.drawable.icon_news4,
            R.drawable.icon_news5,
            R.drawable.icon_news6,
            R.drawable.icon_news7,
            R.drawable.icon_news8
    };
    
    /**
     * Built once when the interface is initialized, so keytime holds whatever
     * AppUtils.getServerTimeKey returned at that moment and stays the same afterward.
     */
    String configUrl = "http://mnews.example/wap/data/gold/config.json?keytime="
        + AppUtils.getServerTimeKey();
}
