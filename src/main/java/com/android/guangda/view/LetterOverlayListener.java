/*
 * Scrolls the futures list to the first letter of newly entered text and shows that text in an
 * overlay, which is hidden 1.5 seconds after the last change.
 */
package com.android.guangda.view;

import android.view.View;

import com.android.guangda.widget.TextListener;

class LetterOverlayListener implements TextListener {
	final MyFutruesScreen screen;

	LetterOverlayListener(MyFutruesScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTextChanged(String text) {
		if (text != null && text.length() > 0) {
			int startChar = text.charAt(0);
			// above 'Z': lower case to upper case
			if (startChar > 90) {
				// Subtracting 32 turns a lower-case letter into its upper-case form; for example,
				// 'b' (98) becomes 66, which is 'B'.
				startChar = startChar - 32;
			}
			screen.scrollToStartChar(startChar);
			screen.overlayText.setText(text);
			screen.overlayText.setVisibility(View.VISIBLE);
			// Removing the pending hide before posting it again restarts the timer, so the overlay
			// stays visible while changes keep arriving.
			screen.handler.removeCallbacks(screen.overlayHider);
			screen.handler.postDelayed(screen.overlayHider, 1500);
		}
	}
}
