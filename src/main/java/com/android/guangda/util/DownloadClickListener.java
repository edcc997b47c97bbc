/*
 * Dialog button listener that opens its URL through an ACTION_VIEW intent, which Android hands to
 * a browser or another app that views the link.
 */
package com.android.guangda.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 下载开户APP：在浏览器中打开下载地址
 */
class DownloadClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final String url;

	/**
	 * Keeps the context and URL given when the dialog is built.
	 */
	DownloadClickListener(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
