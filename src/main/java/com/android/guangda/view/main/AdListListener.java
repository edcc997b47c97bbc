/*
 * Callback for the data manager's async load of the saved AdListEvent. A non-null result is posted
 * as an AdListRunnable to the fragment's adHandler, which moves the work onto that handler's
 * thread. A null result, or a missing handler, is ignored.
 */
package com.android.guangda.view.main;

import com.android.guangda.cache.Callback;
import com.android.guangda.event.AdListEvent;

class AdListListener implements Callback<AdListEvent> {

    final MinePageFragment outerFragment;


    AdListListener(MinePageFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onResult(AdListEvent result) {
        if (result != null) {
            if (outerFragment.adHandler != null) {
                outerFragment.adHandler.post(new AdListRunnable(this, result));
            }
        }

    }
}
