/*
 * An abstract View base that caches the default display and its metrics when it is built, and
 * holds a Bounds rectangle that setBounds copies into plain int fields. The pointer, overlap,
 * enabled and mode hooks are empty, so subclasses override only those they need.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.android.guangda.Bounds;
import com.android.guangda.WindowsManager;

public abstract class BoundedView extends View
{
  public boolean active;
  public int width2;
  public int x2;
  protected boolean enabled = false;
  public int height2;
  protected int mode = 0;
  public boolean selected;
  public Bounds bounds = null;
  protected Display display;
  protected WindowsManager activity;
  protected DisplayMetrics metrics;
  public int y2;

  public BoundedView(Context context)
  {
    super(context);
    // The Context must be a WindowsManager, or this cast throws ClassCastException and no view is
    // built.
    this.activity = ((WindowsManager)context);
    this.display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
    this.metrics = new DisplayMetrics();
    this.display.getMetrics(this.metrics);
  }

  public void checkOverlap(int x, int y)
  {
  }

  public void isOverlapping(int x, int y)
  {
  }

  public void onEnabledChanged(int value)
  {
  }

  public void onModeChanged(int value)
  {
  }

  public void onPointerDown(int x, int y)
  {
  }

  public void onPointerUp(int x, int y)
  {
  }

  /**
   * Copies width, height, left and top into the public int fields before storing the reference, so
   * those fields hold the values read at the time of the call; a null argument throws before any
   * field changes.
   */
  public void setBounds(Bounds bounds)
  {
    this.width2 = bounds.getWidth();
    this.height2 = bounds.getHeight();
    this.x2 = bounds.getLeft();
    this.y2 = bounds.getTop();
    this.bounds = bounds;
  }
}
