/*
 * Named menu entry with an int code that can be copied.
 */
package com.android.guangda.vo.news;

public class MenuItem implements Cloneable {
    private int code;
    private String name;

    public MenuItem() {
        super();
    }

    public MenuItem(String name, int code) {
        this.code = code;
        this.name = name;
    }

    /**
     * Object.clone copies both fields, and Cloneable keeps it from throwing; because an int and a
     * String cannot be changed, the copy is fully independent.
     */
    @Override
    public MenuItem clone() throws CloneNotSupportedException {
        return (MenuItem) super.clone();
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
