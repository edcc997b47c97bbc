/*
 * Builds a paged request body, turning the int type and page into strings; the second constructor
 * adds a stocks string, which otherwise stays empty.
 */
package com.android.guangda.vo.news;

public class BodyField extends FieldBase {
    private String type = "";
    private String mac = "";
    private String user = "";
    /**
     * This "0" default is never visible, because both constructors overwrite page.
     */
    private String page = "0";
    private String stocks = "";

    public BodyField(int type, String mac, String uid, int page) {
        super();
        this.type = String.valueOf(type);
        this.mac = mac;
        this.user = uid;
        this.page = String.valueOf(page);
    }

    public BodyField(int type, String mac, String uid, int page, String stocks) {
        super();
        this.type = String.valueOf(type);
        this.mac = mac;
        this.user = uid;
        this.page = String.valueOf(page);
        this.stocks = stocks;
    }

    public String getType() {
        return type;
    }
}
