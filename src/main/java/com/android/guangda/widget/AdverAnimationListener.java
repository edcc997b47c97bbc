/*
 * Reports the end of an animation to the AdverView by calling its listener's onShow, and skips the
 * call when no listener is set; animation start and repeat are ignored.
 */
package com.android.guangda.widget;

import android.view.animation.Animation;

class AdverAnimationListener implements Animation.AnimationListener
{
    final AdverView adverView;
    
    AdverAnimationListener(AdverView adverView)
    {
      this.adverView = adverView;
    }
    
    public void onAnimationEnd(Animation paramAnimation)
    {
      if (adverView.listener != null)
        adverView.listener.onShow();
    }
    
    public void onAnimationRepeat(Animation paramAnimation)
    {
    }
    
    public void onAnimationStart(Animation paramAnimation)
    {
    }
}
