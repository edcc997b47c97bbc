/*
 * Behaves as android.widget.Gallery except that an exception thrown while handling a touch is
 * caught, its stack trace printed, and the event reported as not handled instead of propagating to
 * the caller.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class Gallery extends android.widget.Gallery
{
  public Gallery(Context context)
  {
    super(context);
  }

  public Gallery(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public Gallery(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    boolean handled = false;
    try
    {
      handled = super.onTouchEvent(event);
      return handled;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return handled;
  }
}
