/*
 * Parses one post item from JSON and formats its counts and time into a single display line,
 * substituting a fixed name when the user is blank.
 */
package com.android.guangda.vo;

import android.text.TextUtils;

import org.json.JSONObject;

public class YdgcVo {
    String id;
    String summary;
    String title;
    String otime;
    String source;
    String img;
    String url;
    String recoverc;
    String browsec;
    String user;
    String type;
    boolean hasShowed;

    /**
     * Fills this instance in place and returns it; absent keys become empty strings through
     * optString, and hasShowed always starts false.
     */
    public YdgcVo fromJSON(JSONObject object) {
        id = object.optString("id");
        summary = object.optString("summary");
        title = object.optString("title");
        otime = object.optString("otime");
        source = object.optString("source");
        img = object.optString("img");
        url = object.optString("url");
        recoverc = object.optString("recoverc");
        browsec = object.optString("browsec");
        user = object.optString("user");
        type = object.optString("type");
        hasShowed = false;
        return this;
    }

    public String getBrowsec() {
        return browsec;
    }

    /**
     * Joins the reply count, browse count and trimmed time with four-space gaps; recoverc "3",
     * browsec "40" and otime "d 10:20" give "回复:3    浏览:40    10:20", and a null otime appends
     * "null".
     */
    public String getGroupEnd() {
        StringBuffer sb = new StringBuffer();
        sb.append("回复:").append(getRecoverc()).append("    ").append("浏览:")
                .append(getBrowsec()).append("    ").append(getOtime());
        return sb.toString();
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getOtime() {
        if (otime != null) {
            return this.otime.substring(this.otime.indexOf(" ") + 1, this.otime.length());
        }
        return null;
    }

    public String getRecoverc() {
        return recoverc;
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

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * TextUtils.isEmpty is true for both null and length 0, so either case returns the fixed name.
     */
    public String getUser() {
        return TextUtils.isEmpty(user) ? "大智慧网友" : user;
    }

    public boolean hasShowd() {
        return hasShowed;
    }

}
