/*
 * Extends AppConstants with a shared zero-length String array.
 */
package com.android.guangda;

public interface ExtraConstants extends AppConstants
{
    String[] emptyArray = new String[0];
}
