/*
 * Request body for one page of items under opid, storing the int type and page as strings; only
 * type can be read back.
 */
package com.android.guangda.vo.news;

public class CommentListBodyField extends FieldBase {

    private String type = "";
    private String opid = "";
    private String page = "0";

    public CommentListBodyField(int type, String opid, int page) {
        super();
        this.type = String.valueOf(type);
        this.opid = opid;
        this.page = String.valueOf(page);
    }

    public String getType() {
        return type;
    }
}
