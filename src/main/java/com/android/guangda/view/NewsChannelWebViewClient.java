/*
 * Takes over every link the fragment's web view is asked to load and records it as the fragment's
 * current URL. Links starting with the telephone prefix resource open the dialer only when they
 * equal the configured phone number. Other links are reported as a page view, then either loaded
 * directly (one fixed vote page) or handed to AppUtils.handleUrlScheme with the prefix of the
 * page's original URL.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.util.AppUtils;
import com.android.guangda.link.UrlUtils;

class NewsChannelWebViewClient extends WebViewClient {
	final NewsListFragment host;


	NewsChannelWebViewClient(NewsListFragment context) {
		host = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		host.currentUrl = url;
		String smsHeader = host.getString(R.string.browser_tel);
		String phone = host.getString(R.string.browserphonenumber);
		if (url.startsWith(smsHeader)) {
			if (url.equals(phone)) {
				Uri phonee = Uri.parse(url);
				Intent call = new Intent(Intent.ACTION_DIAL, phonee);
				host.startActivity(call);
			}
		} else {

			host.reportPageView(url);
			String base = UrlUtils.extractPrefix(view.getOriginalUrl());
			if (url.equals("http://community.example/vote/index/id/28")) {
				host.webView.loadUrl(url);
			} else {
				AppUtils.handleUrlScheme((WindowsManager) host.getActivity(),
						host.webView, url, base);
			}
		}

		// Returning true keeps the web view from loading the URL on its own; only the branches
		// above act.
		return true;

	}

}
