/*
 * Drives an in-app KeyboardView for one EditText as an alternative to the system input method. The
 * constructor loads a letter and a symbol layout, starts on the symbol one, and routes keys to a
 * KeyboardActionHandler that reads and changes the shared fields here. Each show method hides the
 * other keyboard first, showKeyboardView by hiding the system input and showSoftKeyboard by hiding
 * the custom view. toggleShift edits the letter keys in place and tracks the result in shiftOn.
 */
package com.android.guangda.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.guangda.R;

import java.util.List;

public class SoftKeyboardManager {

	/**
	 * symbolMode starts true to match the symbol keyboard the constructor shows first.
	 */
	public boolean symbolMode = true;
	/**
	 * shiftOn tracks whether the letter keys currently hold upper-case labels and codes.
	 */
	public boolean shiftOn = false;

	private InputMethodManager inputMethodManager;
	private Activity activity;
	private Context context;

	Keyboard symbolsKeyboard;
	Keyboard qwertyKeyboard;
	KeyboardView keyboardView;
	EditText inputField;

	// 快捷输入键码及对应的输入文本
	int specialKeyCodes[] = { 99003, 99004, 99060, 99000, 99300 };
	String specialKeyTexts[] = { "03", "04", "600", "000", "300" };

	private boolean isLetter(String c) {
		// True when the lowercased label occurs in the a-z string.
		return "abcdefghijklmnopqrstuvwxyz".indexOf(c.toLowerCase()) > -1;
	}

	/**
	 * 弹出系统键盘
	 */
	final void showSoftKeyboard() {
		hideKeyboardView();
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(inputField, 0);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardActionHandler(
			this);

	public SoftKeyboardManager(Activity activity, Context context,
			EditText editor) {
		this.activity = activity;
		this.context = context;
		this.inputField = editor;
		qwertyKeyboard = new Keyboard(this.context, R.xml.qwerty);
		symbolsKeyboard = new Keyboard(context, R.xml.symbols);
		// findViewById gives null if the activity's layout has no keyboard_view, and the following
		// calls would then fail.
		keyboardView = (KeyboardView) activity.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(symbolsKeyboard);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setBackgroundColor(Color.parseColor("#000000"));
		keyboardView.setOnKeyboardActionListener(keyActionListener);
	}

	/**
	 * 切换shift键，大小写
	 */
	final void toggleShift() {
		// Each letter key's label changes case and its first code moves by 32, the ASCII gap
		// between cases, so 'a' 97 becomes 'A' 65; keys with no label or a non-letter label stay
		// unchanged.
		List<Keyboard.Key> keys = qwertyKeyboard.getKeys();
		if (shiftOn) {
			shiftOn = false;
			for (Keyboard.Key key : keys) {
				if (key.label != null && isLetter(key.label.toString())) {
					key.label = key.label.toString().toLowerCase();
					key.codes[0] = key.codes[0] + 32;
				}
			}
		} else {
			shiftOn = true;
			for (Keyboard.Key key : keys) {
				if (key.label != null && isLetter(key.label.toString())) {
					key.label = key.label.toString().toUpperCase();
					key.codes[0] = key.codes[0] - 32;
				}
			}
		}
	}

	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The system input is hidden through the input field's window token.
		imm.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showKeyboardView() {
		hideSoftKeyboard();
		int vis = keyboardView.getVisibility();
		// Visibility only changes when the view is hidden, so repeated calls have no further
		// effect.
		if (vis == View.GONE || vis == View.INVISIBLE)
			keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboardView() {
		// INVISIBLE, not GONE, keeps the keyboard's space reserved in the layout.
		if (keyboardView.getVisibility() == View.VISIBLE)
			keyboardView.setVisibility(View.INVISIBLE);
	}

	public boolean isKeyboardShowing() {
		// Reports only on the custom view, not on the system keyboard.
		return keyboardView.getVisibility() == View.VISIBLE;
	}

}
