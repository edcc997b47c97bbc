/*
 * Routes the WebView events of BrowserScreen. Page start passes the URL to handleDuiName and then
 * tells the ad controller that loading began. Page finish tells the ad controller that loading
 * ended. Every link the user follows comes through shouldOverrideUrlLoading, which either opens
 * the dialer or hands the link back to the screen's own WebView or to AppUtils.handleUrlScheme.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.link.UrlUtils;

class BrowserScreenWebViewClient extends WebViewClient {
    final BrowserScreen screen;

    BrowserScreenWebViewClient(final BrowserScreen s) {
        screen = s;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        AppUtils.logDebug("end ");
        screen.adController.onLoadFinish();
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        AppUtils.logDebug("start ");
        screen.handleDuiName(url);
        screen.adController.onLoadStart();
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // The clicked URL is stored on the screen before any branch runs, so it holds the latest
        // link even when the dialer takes it.
        screen.url = url;
        final String browserTel = screen.getString(R.string.browser_tel);

        // phone links open the dialer, everything else stays in the app
        if (url.startsWith(browserTel)) {
            final Uri tel = Uri.parse(url);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            final Intent dialIntent = new Intent("android.intent.action.DIAL", tel);
            screen.startActivity(dialIntent);
        } else {
            screen.reportPageEvent(url);
            final String referer = UrlUtils.extractPrefix(view.getOriginalUrl());
            // One exact address skips handleUrlScheme and the referer and loads straight into the
            // screen's WebView.
            if (url.equals("http://portal.example/vote/index/id/28")) {
                screen.webView.loadUrl(url);
            } else {
                AppUtils.handleUrlScheme(screen, screen.webView, url, referer);
            }
        }
        // Returning true stops the WebView from loading the URL by itself, so a link reaches a
        // page only through the branches above.
        return true;
    }
}
