/*
 * The two chart modes a stock page can show: MINUTE and KLINE.
 */
package com.android.guangda.view.main;

public enum DisplayMode
{
  MINUTE,
  KLINE
}
