/*
 * Tracks page loading of the recommend WebView for the ad banner and intercepts link navigation.
 * The start and finish callbacks drive the banner. On an intercepted link, the WebView is reloaded
 * with screen.url, and the clicked URL goes to AppUtils.handleUrlScheme with the prefix of the
 * original page URL.
 */
package com.android.guangda.view.main;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.guangda.util.AppUtils;
import com.android.guangda.link.UrlUtils;

class RecommendWebClient extends WebViewClient {
    final RecommendScreen screen;

    RecommendWebClient(RecommendScreen recommendscreen) {
        super();
        this.screen = recommendscreen;
    }

    @Override
    public void onPageFinished(WebView webview, String s) {
        AppUtils.logDebug("end ");
        screen.adBanner.onLoadFinish();
    }

    @Override
    public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        AppUtils.logDebug("start ");
        screen.adBanner.onLoadStart();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // The reload is issued first, then the clicked link is dispatched.
        screen.webView.loadUrl(screen.url);
        String originalPrefix = UrlUtils.extractPrefix(webview.getOriginalUrl());
        AppUtils.handleUrlScheme(screen, screen.webView, url, originalPrefix);
        // Returning true stops the WebView from loading url itself.
        return true;
    }
}
