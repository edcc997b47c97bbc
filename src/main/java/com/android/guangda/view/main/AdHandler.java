/*
 * Handler that applies a loaded ad list to the fragment on the looper of the thread that
 * constructed it. A message with what 0 carries an ArrayList of AdverPice, which is stored in
 * adverPices and passed to the banner adapter if it exists. Other message codes are ignored.
 */
package com.android.guangda.view.main;

import android.os.Handler;
import android.os.Message;

import com.android.guangda.vo.AdverPice;

import java.util.ArrayList;

class AdHandler extends Handler {

    final MinePageFragment outerFragment;


    AdHandler(MinePageFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                outerFragment.adverPices = (ArrayList<AdverPice>) msg.obj;
                if (outerFragment.adAdapter != null) {
                    outerFragment.adAdapter.setAds(outerFragment.adverPices);
                }
                break;
        }
    }
}
