/*
 * Finishes a reload that BaseFragment.onHiddenChanged deferred: when the fragment's view animation
 * ends, it runs loadData and clears pendingRefresh, the same steps taken at once when no animation
 * is running.
 */
package com.android.guangda.view.base;

import android.view.animation.Animation;

class FragmentAnimationListener
implements Animation.AnimationListener {
    final BaseFragment outer;

    FragmentAnimationListener(BaseFragment baseFragment) {
        this.outer = baseFragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.outer.loadData();
        this.outer.pendingRefresh = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
