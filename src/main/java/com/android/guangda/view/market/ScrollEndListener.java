/*
 * Animation listener that scrolls the owning MarketHomeFragment's ScrollView fully down when the
 * animation ends or repeats, and does nothing on start; MarketHomeFragment attaches it to the bond
 * grid's slide.
 */
package com.android.guangda.view.market;

import android.view.animation.Animation;
import android.widget.ScrollView;

class ScrollEndListener implements Animation.AnimationListener {

    final MarketHomeFragment fragment;

    ScrollEndListener(MarketHomeFragment marketHomeFragment) {
        this.fragment = marketHomeFragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        fragment.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
