/*
 * Caches one row's TextView under the row's tag, so MenuAdapter skips findViewById when the row is
 * reused.
 */
package com.android.guangda;

import android.widget.TextView;

/**
 * ListView 条目视图持有者，缓存 TextView 避免重复 findViewById。
 */
class MenuItemHolder {
    TextView textView;

    final MenuAdapter adapter;

    MenuItemHolder(MenuAdapter adapter) {
        this.adapter = adapter;
    }
}
