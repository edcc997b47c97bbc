/*
 * Callback that receives a changed String through onTextChanged.
 */
package com.android.guangda.widget;

public abstract interface TextListener
{
  public abstract void onTextChanged(String paramString);
}
