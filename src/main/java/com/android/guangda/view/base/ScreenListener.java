/*
 * Implemented by host activities that track attached screens; BaseFragment calls it from
 * registerCallbacks and unregisterCallbacks.
 */
package com.android.guangda.view.base;

import com.android.guangda.view.screen.ScreenEventTarget;

public abstract interface ScreenListener {
    public abstract void onScreenAttached(ScreenEventTarget target);
    public abstract void onScreenDetached(ScreenEventTarget target);
}
