/*
 * Handles every link tapped in the news detail web view. Telephone links open the dialer with the
 * number filled in; all other links go to AppUtils.handleUrlScheme along with the prefix of the
 * page's original URL.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.guangda.R;
import com.android.guangda.util.AppUtils;
import com.android.guangda.web.UrlUtils;

class NewsDetailWebViewClient extends WebViewClient {
	final NewsDetailInfo screen;

	NewsDetailWebViewClient(NewsDetailInfo newDetailInfo) {
		this.screen = newDetailInfo;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView wv, String url) {
		String strTel = screen.getString(R.string.browser_tel);
		if (url.startsWith(strTel)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			screen.startActivity(intent);
		} else {
			String currentURL = wv.getOriginalUrl();
			currentURL = UrlUtils.extractPrefix(currentURL);
			AppUtils.handleUrlScheme(screen, null, url,
					currentURL);
		}
		// Returning true stops the WebView from loading any URL itself, so a link acts only
		// through these two paths.
		return true;

	}

}
