/*
 * Forwards each WebView load-progress update, from 0 to 100, to the controller's callback.
 */
package com.android.guangda.ctrl;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient
{
  final WebViewController controller;

  ProgressChromeClient(WebViewController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onProgressChanged(WebView view, int progress)
  {
    this.controller.callback.onLoadProgress(progress);
  }
}
