/*
 * Routes two WebView callbacks to the owning BrowserScreen. JavaScript alerts are shown as long
 * toasts instead of dialogs, and load progress is passed to the screen's adController.
 */
package com.android.guangda.view;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.guangda.util.AppUtils;

class BrowserChromeClient extends WebChromeClient
{
	final BrowserScreen screen;
	
	BrowserChromeClient(BrowserScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		Toast.makeText(screen.getApplicationContext(), message,
				Toast.LENGTH_LONG).show();
		// Cancelling the result lets the page's blocked alert call return, and returning true
		// stops the WebView from showing its own dialog.
		result.cancel();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
	    AppUtils.logDebug("progress= " +progress);
		screen.adController.onLoadProgress(progress);
	}

}
