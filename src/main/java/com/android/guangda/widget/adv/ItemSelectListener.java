package com.android.guangda.widget.adv;

import android.view.View;

/**
 * ViewFlow翻页回调
 */
public interface ItemSelectListener {
	/**
	 * view is the page now shown, position its adapter position.
	 */
	void onItemChanged(View view, int position);
}
