/*
 * Holds the five text fields of a topic post as a FieldBase request object; the constructor sets
 * every field, and the class exposes no getters.
 */
package com.android.guangda.vo;

import com.android.guangda.vo.news.FieldBase;

public class TopicVo extends FieldBase {
    private String type = "";
    private String mac = "";
    private String user = "";
    private String stock = "";
    private String content = "";

    public TopicVo(String type, String mac, String user, String stock, String content) {
        super();
        this.type = type;
        this.mac = mac;
        this.user = user;
        this.stock = stock;
        this.content = content;
    }
}
