/*
 * Packages a comment request with type, mac, user, opid and content, converting the int type to
 * text; the single constructor sets every field, and each field has a getter.
 */
package com.android.guangda.vo.news;

public class CommentBodyField extends FieldBase {

    private String type = "";
    private String mac = "";
    private String user = "";
    private String opid = "";
    /**
     * The "0" default never survives construction, since the constructor always assigns content,
     * even null.
     */
    private String content = "0";

    public CommentBodyField(int type, String mac, String user, String opid, String content) {
        super();
        this.type = String.valueOf(type);
        this.mac = mac;
        this.user = user;
        this.opid = opid;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getMac() {
        return mac;
    }

    public String getOpid() {
        return opid;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }
}
