/*
 * A toolbar pop-up listener for PlateLinkage that acts on the clicked view's tag. Tag 10 finishes
 * the screen and tag 11 opens SearchStockScreen.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.view.View;

import com.android.guangda.widget.PopupMenuListener;

class PlateLinkageToolbarListener implements PopupMenuListener {
    final PlateLinkage screen;

    PlateLinkageToolbarListener(final PlateLinkage s) {
        screen = s;
    }

    @Override
    public void onMenuClick(final View v) {
        // The tag must be an Integer: a null tag fails on unboxing, and another type fails on the
        // cast. Numbers other than 10 and 11 are ignored.
        switch ((Integer) v.getTag()) {
            case 10:
                screen.finish();
                break;
            case 11:
                final Intent intent = new Intent(screen, SearchStockScreen.class);
                screen.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
