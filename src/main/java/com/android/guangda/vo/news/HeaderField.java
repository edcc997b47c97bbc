/*
 * Request header holding the int service code as its decimal string.
 */
package com.android.guangda.vo.news;

public class HeaderField extends FieldBase {

    private String service = "";

    public HeaderField(int service) {
        super();
        this.service = String.valueOf(service);
    }
}
