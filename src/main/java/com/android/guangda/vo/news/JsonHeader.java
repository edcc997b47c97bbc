/*
 * Read-only holder for a response header's type, key name, error, next and prev values and
 * service; with no setters or constructor here, each field is null until filled from outside this
 * class.
 */
package com.android.guangda.vo.news;

/***
 * json头文件
 *
 */
public class JsonHeader {
    private String type;
    private String keyName;
    private String error;
    private String next;
    private String prev;
    private String service;

    public String getError() {
        return error;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getNext() {
        return next;
    }

    public String getPrev() {
        return prev;
    }

    public String getService() {
        return service;
    }

    public String getType() {
        return type;
    }

    /**
     * Leaves out service.
     */
    @Override
    public String toString() {
        return "type:" + type + " | keyName:" + keyName +
                " | error:" + error + " prev:" + prev + " |next:" + next;
    }
}
