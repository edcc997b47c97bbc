/*
 * Keeps one "HH:mm" SimpleDateFormat per thread, created through createFormat the first time that
 * thread calls get().
 */
package com.android.guangda.view.main;

import java.text.SimpleDateFormat;

public class TimeFormatHolder extends ThreadLocal {
    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat("HH:mm");
    }

    @Override
    protected Object initialValue() {
        return createFormat();
    }
}
