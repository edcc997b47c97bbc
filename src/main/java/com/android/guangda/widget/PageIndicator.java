/*
 * Marker interface for ViewPager page-change callbacks that adds no methods.
 */
package com.android.guangda.widget;

public interface PageIndicator extends android.support.v4.view.ViewPager.OnPageChangeListener
{
}
