/*
 * Turns key presses on the custom KeyboardView into edits of SoftKeyboardManager's input field.
 * Control keys hide the view, delete before the cursor, toggle case, swap between the letter and
 * symbol keyboards, move the cursor or hand over to the system keyboard. Shortcut codes append a
 * preset text, and any other code is inserted as a character at the cursor. Only onKey does any
 * work; the other callbacks are empty.
 */
package com.android.guangda.widget;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;

class KeyboardActionHandler implements KeyboardView.OnKeyboardActionListener {

	final SoftKeyboardManager keyboardManager;

	KeyboardActionHandler(SoftKeyboardManager keyboardManager) {
		this.keyboardManager = keyboardManager;
	}

	@Override
	public void onKey(int keyCode, int[] codes) {
		// The selection start serves as the cursor for deleting, moving and inserting, and it is
		// read before any change is made.
		Editable editable = keyboardManager.inputField.getText();
		int start = keyboardManager.inputField.getSelectionStart();
		if (keyCode == Keyboard.KEYCODE_CANCEL) {
			keyboardManager.hideKeyboardView();
		} else if (keyCode == Keyboard.KEYCODE_DELETE) {
			// Delete removes the one character before the cursor and does nothing at position 0 or
			// on empty text.
			if (editable != null && editable.length() > 0 && start > 0) {
				editable.delete(start - 1, start);
			}
		} else if (keyCode == Keyboard.KEYCODE_SHIFT) {
			// Letter case is flipped on the shared key objects first, then the qwerty keyboard is
			// set again so the view shows the new labels.
			keyboardManager.toggleShift();
			keyboardManager.keyboardView
					.setKeyboard(keyboardManager.qwertyKeyboard);
		} else if (keyCode == Keyboard.KEYCODE_MODE_CHANGE) {
			// symbolMode records which keyboard is showing; a mode change flips it and shows the
			// other layout.
			if (keyboardManager.symbolMode) {
				keyboardManager.symbolMode = false;
				keyboardManager.keyboardView
						.setKeyboard(keyboardManager.qwertyKeyboard);

			} else {
				keyboardManager.symbolMode = true;
				keyboardManager.keyboardView
						.setKeyboard(keyboardManager.symbolsKeyboard);
			}
		} else if (keyCode == 57419) {
			// 光标左移
			if (start > 0) {
				keyboardManager.inputField.setSelection(start - 1);
			}
		} else if (keyCode == 57421) {
			// 光标右移
			if (start < keyboardManager.inputField.length()) {
				keyboardManager.inputField.setSelection(start + 1);
			}
		} else if (keyCode == 10000) {
			// 切换到系统键盘
			keyboardManager.showSoftKeyboard();
		} else {
			// Shortcut codes are matched by index against specialKeyTexts, so code 99060 at index
			// 2 gives "600"; these always go at the end of the text, not at the cursor, and return
			// before the generic insert.
			for (int i = 0; i < keyboardManager.specialKeyCodes.length; i++) {
				if (keyCode == keyboardManager.specialKeyCodes[i]) {
					if (keyboardManager.inputField.getText() == null
							|| keyboardManager.inputField.getText().equals("")) {
						keyboardManager.inputField
								.setText(keyboardManager.specialKeyTexts[i]);
					} else {
						keyboardManager.inputField
								.append(keyboardManager.specialKeyTexts[i]);
					}
					return;
				}
			}
			// Any other code is cast straight to a character, so 97 inserts 'a' at the cursor.
			editable.insert(start, Character.toString((char) keyCode));
		}
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

}
