package com.android.guangda.vo.news;

import java.io.Serializable;

/**
 * 互动话题: one topic of the interaction list, filled by Gson from the JSON keys of the same
 * names. type "1" marks a topic that is pinned to the top. Handed to the comment screen as a
 * Serializable extra.
 */
public class JsonHDItem implements Serializable {
    private String type;
    private String summary;
    private String ip;
    private String otime;
    private String browsec;
    private String recoverc;

    public String getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * 发帖人
     */
    public String getIp() {
        return ip;
    }

    public String getOtime() {
        return otime;
    }

    /**
     * 浏览数
     */
    public String getBrowsec() {
        return browsec;
    }

    /**
     * 回复数
     */
    public String getRecoverc() {
        return recoverc;
    }
}
