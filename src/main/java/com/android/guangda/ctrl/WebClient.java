/*
 * Routes a WebView's page events to its controller. Page start and finish go to the callback, and
 * every link navigation is intercepted: it either dials a phone link or hands the URL to the app's
 * scheme handler.
 */
package com.android.guangda.ctrl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.guangda.util.AppUtils;
import com.android.guangda.web.UrlUtils;

class WebClient extends WebViewClient
{
  private final String dialNumber;
  private final String telPrefix;
  final WebViewController controller;

  WebClient(WebViewController controller, String telPrefix, String dialNumber)
  {
    this.controller = controller;
    this.telPrefix = telPrefix;
    this.dialNumber = dialNumber;
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    AppUtils.logDebug("end ");
    this.controller.callback.onLoadFinish();
    // After each load, this script hooks the onclick of the elements with ids nm and cn to call
    // the page-side object named click. If a page lacks an element, only that element's script
    // fails.
    view.loadUrl("javascript:(function(){document.getElementById('nm').onclick=function(){window.click.nmOnClick();}})()");
    view.loadUrl("javascript:(function(){document.getElementById('cn').onclick=function(){window.click.cnOnClick();}})()");
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    AppUtils.logDebug("start ");
    this.controller.callback.onLoadStart();
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Phone links only open the dialer for the configured number
    if (url.startsWith(this.telPrefix))
    {
      // Only an exact match with the configured number opens the dialer; any other phone link is
      // dropped.
      if (url.equals(this.dialNumber))
      {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.DIAL", uri);
        this.controller.activity.startActivity(intent);
      }
    }
    else
    {
      this.controller.onUrlChange(url);
      String originalUrl = UrlUtils.extractPrefix(view.getOriginalUrl());
      AppUtils.handleUrlScheme(this.controller.activity, this.controller.webView, url, originalUrl);
    }
    // Returning true stops the WebView from loading any URL on its own, so every navigation goes
    // through the branches above.
    return true;
  }
}
