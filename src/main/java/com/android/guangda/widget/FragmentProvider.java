/*
 * Supplies two fragments on request; SlideablePagerAdapter shows the second as page 1.
 */
package com.android.guangda.widget;

import android.support.v4.app.Fragment;

public abstract interface FragmentProvider
{
  public abstract Fragment getFirstFragment();

  public abstract Fragment getSecondFragment();
}
