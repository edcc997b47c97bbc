/*
 * Sets up a supplied WebView with JavaScript and zoom enabled and starts loading the given URL. It
 * wires the view to a WebClient and a ProgressChromeClient, which report load events to the
 * AdBannerView callback. setBounds sizes the WebView and positions it within a RelativeLayout
 * parent.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.callback.EmptyHolder;

public class WebViewController
{
  private Bounds bounds;
  AdBannerView callback;
  WebView webView;
  WindowsManager activity;
  private WebViewClient webClient;

  public WebViewController(Context context, WebView webView, AdBannerView callback, String url)
  {
    this.webView = webView;
    this.activity = (WindowsManager)context;
    this.callback = callback;
    String telPrefix = this.activity.getString(R.string.browser_tel);
    String phoneNumber = this.activity.getString(R.string.browserphonenumber);
    webView.setScrollBarStyle(33554432);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    webView.loadUrl(url);
    this.webClient = new WebClient(this, telPrefix, phoneNumber);
    // "click" is the JavaScript name that the handlers injected by WebClient after each page load
    // call into.
    // Only exposed on API 17 and later, where page script can reach annotated methods only.
    if (Build.VERSION.SDK_INT >= 17) {
      webView.addJavascriptInterface(new EmptyHolder(), "click");
    }
    // Both clients keep this controller and read its callback, activity and webView fields.
    webView.setWebChromeClient(new ProgressChromeClient(this));
    webView.setWebViewClient(this.webClient);
  }

  public void onUrlChange(String url)
  {
  }

  public void setBounds(Bounds bounds)
  {
    this.bounds = bounds;
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bounds.getWidth(), bounds.getHeight());
    this.webView.setLayoutParams(layoutParams);
    // The margins are set after the params are attached. The WebView holds this same object, so
    // the margins apply at its next layout.
    layoutParams.setMargins(bounds.left, bounds.top, 0, 0);
  }
}
