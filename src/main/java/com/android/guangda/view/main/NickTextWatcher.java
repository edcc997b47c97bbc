/*
 * Acts only after each edit: the new length goes to recordLength, then the clear button is shown
 * for any length above zero. At zero it becomes invisible but keeps its space. A subclass
 * overrides recordLength to store the value elsewhere.
 */
package com.android.guangda.view.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.android.guangda.AppState;

/**
 * Shows the nickname's clear button while the field holds text, and records in
 * AppState.nickState whether it does.
 */
class NickTextWatcher implements TextWatcher {
    final SettingChildScreen screen;
    private final View clearButton;

    NickTextWatcher(SettingChildScreen settingchildscreen, View clearButton) {
        this.screen = settingchildscreen;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This stores the raw length, e.g. 3 for "abc", before the button visibility changes.
        recordLength(s.length());
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * HistoryQuiryCurrencySelectListener overrides this to write AppState.pwdState instead.
     */
    void recordLength(int length) {
        AppState.nickState = length;
    }
}
