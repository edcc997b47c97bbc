package com.android.guangda.vo.news;

import java.io.Serializable;

/**
 * 自选股资讯: one news item of the JSON service's self-selected-stock news (service 100), filled
 * by Gson from the JSON keys of the same names. type "1" 信息地雷, "2" 研究报告, "3" 公司新闻,
 * "4" 信息地雷; otime is "yyyy-MM-dd HH:mm:ss".
 */
public class JsonNewsItem implements Serializable {
    private String id;
    private String type;
    private String title;
    private String url;
    private String otime;
    private String source;
    private String stockcode;
    private String stockname;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getOtime() {
        return otime;
    }

    /**
     * 来源
     */
    public String getSource() {
        return source;
    }

    public String getStockcode() {
        return stockcode;
    }

    public String getStockname() {
        return stockname;
    }
}
