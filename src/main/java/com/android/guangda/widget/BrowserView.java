/*
 * A WebView with JavaScript enabled that reports page loading to an optional ProgressView. A page
 * start calls start, each progress change from the chrome client passes its percent to
 * setProgress, and a page finish calls stop.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 个股F10等网页的浏览控件
 * 
 * @description: 在本控件里打开网页和其中的链接，并把加载进度交给ProgressView显示。
 */
public class BrowserView extends WebView {

	private ProgressView progressView;

	public BrowserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps links opening inside this view instead of handing them to
		// another app.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (progressView != null) {
					progressView.start();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressView != null) {
					progressView.stop();
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (progressView != null) {
					progressView.setProgress(progress);
				}
			}
		});
	}

	/**
	 * Until this is set, or when it is set to null, all three loading callbacks are ignored.
	 */
	public void setProgressView(ProgressView progressView) {
		this.progressView = progressView;
	}
}
