/*
 * Callback for opening a page by number with Bundle arguments.
 */
package com.android.guangda.view.main;

import android.os.Bundle;

public interface OnPageActionListener {

	public void onOpenPage(int page, Bundle param);
}
