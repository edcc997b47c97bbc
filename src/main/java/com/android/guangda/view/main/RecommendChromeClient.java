/*
 * Hooks the recommend page's WebView: JavaScript alerts become the screen's own message, and load
 * progress feeds the ad banner.
 */
package com.android.guangda.view.main;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.guangda.util.AppUtils;

class RecommendChromeClient extends WebChromeClient {
    final RecommendScreen screen;

    RecommendChromeClient(RecommendScreen recommendscreen) {
        super();
        this.screen = recommendscreen;
    }

    @Override
    public boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult) {
        screen.showMessage(message);
        // Cancelling the result and returning true means the WebView shows no alert dialog of its
        // own.
        jsresult.cancel();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webview, int i) {
        String s = (new StringBuilder()).append("progress= ").append(i).toString();
        AppUtils.logDebug(s);
        // Forwards the WebView's progress value, which runs from 0 to 100.
        screen.adBanner.onLoadProgress(i);
    }
}
