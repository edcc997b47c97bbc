/*
 * Gives each thread its own "yyyy-MM-dd" SimpleDateFormat on its first get(), because
 * SimpleDateFormat instances must not be shared between threads.
 */
package com.android.guangda.view.main;

import java.text.SimpleDateFormat;

public class DateFormatHolder extends ThreadLocal {
    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected Object initialValue() {
        return createFormat();
    }
}
