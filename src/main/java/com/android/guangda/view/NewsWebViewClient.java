/*
 * Intercepts link taps in the article WebView. Links starting with the browser_tel string open the
 * dialer. Any other link first takes the bundle for the tab of fragment.dataType. It then goes to
 * AppUtils.handleUrlScheme with the prefix of the page's original URL. Returning true means the
 * WebView never loads the link itself.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.util.AppUtils;
import com.android.guangda.web.UrlUtils;

class NewsWebViewClient extends WebViewClient {

	private final NewsDetailFragment fragment;

	NewsWebViewClient(NewsDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String scheme_tel = fragment.getString(R.string.browser_tel);
		if (url.startsWith(scheme_tel)) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			fragment.getActivity().startActivity(intent);
		} else {
			String originalPrefix = UrlUtils.extractPrefix(view.getOriginalUrl());
			int tabType = FragmentHolder.getInstance().tabOf(fragment.dataType);
			FragmentHolder.getInstance().takeBundle(tabType);
			AppUtils.handleUrlScheme((WindowsManager) fragment.getActivity(), null,
					url, originalPrefix);

		}
		return true;
	}
}
