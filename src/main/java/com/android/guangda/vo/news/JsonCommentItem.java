/*
 * Holds one comment entry filled through setters; every field starts as an empty string, so the
 * getters return non-null unless a setter is given null.
 */
package com.android.guangda.vo.news;

public class JsonCommentItem {
    private String content = "";
    private String id = "";
    private String title = "";
    private String ctime = "";
    private String ip = "";
    private String viewcount = "";
    private String cmtcount = "";

    public String getCmtcount() {
        return cmtcount;
    }

    public String getContent() {
        return content;
    }

    /**
     * Cuts at the last colon, so "10:20:35" becomes "10:20", and a value with no colon comes back
     * unchanged; ctime must not be null, since lastIndexOf is called on it.
     */
    public String getCtime() {
        // drops the trailing ":seconds" part when present
        int index = ctime.lastIndexOf(":");
        return index < 0 ? ctime : ctime.substring(0, index);
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getTitle() {
        return title;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setCmtcount(String cmtcount) {
        this.cmtcount = cmtcount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    /**
     * Shows only id and ip, with a full-width space before the bar.
     */
    @Override
    public String toString() {
        return "id" + id + " |　ip" + ip;
    }
}
