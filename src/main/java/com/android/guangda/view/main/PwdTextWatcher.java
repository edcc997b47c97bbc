package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.AppState;

/**
 * Shows the password's clear button while the field holds text, and records in
 * AppState.pwdState whether it does.
 */
class HistoryQuiryCurrencySelectListener extends NickTextWatcher {

    HistoryQuiryCurrencySelectListener(SettingChildScreen settingchildscreen, View clearButton) {
        super(settingchildscreen, clearButton);
    }

    @Override
    void recordLength(int length) {
        AppState.pwdState = length;
    }
}
