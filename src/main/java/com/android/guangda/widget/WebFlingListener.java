package com.android.guangda.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The return value always comes from the superclass, so this listener never decides on its own
 * whether a fling is consumed.
 */
class WebFlingListener extends GestureDetector.SimpleOnGestureListener
{
    final MyWebVeiw webView;
    
    WebFlingListener(MyWebVeiw paramMyWebVeiw)
    {
      this.webView = paramMyWebVeiw;
    }
    
    public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
    {
      if ((paramMotionEvent1.getX() < paramMotionEvent2.getX()) && (Math.abs(paramFloat1) > 1500.0F))
        Math.abs(paramMotionEvent2.getY() - paramMotionEvent1.getY());
      return super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
    }
}
