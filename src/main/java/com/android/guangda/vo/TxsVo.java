/*
 * Fills a news item from a JSON object and returns its fields, trimming the time to the part after
 * its first space.
 */
package com.android.guangda.vo;

import org.json.JSONObject;

public class TxsVo {
    private String summary;
    private String title;
    private String otime;
    private String source;
    private String img;
    private String url;
    boolean hasShowed;

    /**
     * Overwrites this instance in place and returns it; optString gives an empty string for absent
     * keys, and hasShowed is reset to false.
     */
    public TxsVo fromJSON(JSONObject object) {
        summary = object.optString("summary");
        title = object.optString("title");
        otime = object.optString("otime");
        source = object.optString("source");
        img = object.optString("img");
        url = object.optString("url");
        hasShowed = false;
        return this;
    }

    public String getImg() {
        return img;
    }

    /**
     * Returns the text after the first space, so "d 10:20" gives "10:20"; with no space, indexOf
     * is -1 and the whole string comes back.
     */
    public String getOtime() {
        if (otime != null) {
            return this.otime.substring(this.otime.indexOf(" ") + 1, this.otime.length());
        }
        return null;

    }

    public String getSource() {
        return source;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasShowd() {
        return hasShowed;
    }

}
