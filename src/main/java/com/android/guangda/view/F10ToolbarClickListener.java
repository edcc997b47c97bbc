/*
 * Handles header taps by the Integer tag on the tapped view: 0 navigates to 2002 with the bundle
 * popped from FragmentHolder, 2 asks the fragment to refresh on show, and 3 steps back in the
 * browser history when it can. Every tap is reported as consumed.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.model.FragmentHolder;
import com.android.guangda.widget.HeaderListener;

class F10ToolbarClickListener implements HeaderListener {
    final F10BrowserFragment fragment;

    F10ToolbarClickListener(F10BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onIntercept(View view) {
        // Each header view must carry an Integer tag, because a null tag fails on unboxing.
        switch ((Integer) view.getTag()) {
            case 0:
                Bundle bundle = FragmentHolder.getInstance().popBundle();
                fragment.navigate(2002, bundle);
                break;

            case 2:
                fragment.refreshOnShow();
                break;

            case 3:
                if (fragment.browserView.canGoBack()) {
                    fragment.browserView.goBack();
                }
                break;

            default:
                break;
        }
        return true;
    }
}
