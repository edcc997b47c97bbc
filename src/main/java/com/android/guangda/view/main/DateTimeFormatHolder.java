/*
 * Gives each thread its own "yyyy-MM-dd HH:mm:ss" SimpleDateFormat, built by createFormat on that
 * thread's first get().
 */
package com.android.guangda.view.main;

import java.text.SimpleDateFormat;

public class DateTimeFormatHolder extends ThreadLocal {
    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    protected Object initialValue() {
        return createFormat();
    }
}
