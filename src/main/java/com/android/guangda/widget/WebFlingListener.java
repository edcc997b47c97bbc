/*
 * Gesture listener for the web view whose onFling returns the default listener's result in every
 * case.
 */
package com.android.guangda.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WebFlingListener extends GestureDetector.SimpleOnGestureListener
{
    final MyWebVeiw webView;
    
    WebFlingListener(MyWebVeiw webView)
    {
      this.webView = webView;
    }
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
      // The test matches a left-to-right fling whose horizontal speed exceeds 1500 pixels per
      // second.
      if ((e1.getX() < e2.getX()) && (Math.abs(velocityX) > 1500.0F))
        Math.abs(e2.getY() - e1.getY());
      return super.onFling(e1, e2, velocityX, velocityY);
    }
}
