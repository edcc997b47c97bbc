/*
 * Turns every fling into a single key press passed to onKeyDown, so the gallery moves by the key's
 * step instead of scrolling freely.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 慢速翻页的Gallery
 * 
 * @description: 一次快速滑动只翻一页（引导页用）。
 */
public class SlowlyGallery extends Gallery {

	public SlowlyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX, a finger moving right, sends the left key; anything else, zero
		// included, sends the right key.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
