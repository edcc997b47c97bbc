package com.android.guangda.widget;

/**
 * The AppendList callback under the name some screens implement.
 */
public interface ListEventListener extends AppendListCallback {
}
