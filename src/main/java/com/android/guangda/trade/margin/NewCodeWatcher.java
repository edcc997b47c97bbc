/*
 * Code field watcher for EntrustNew; every edit sets codeEdited. A six-character code becomes the
 * stock code: it resets the entrust type spinner to its first item, marks the code changed,
 * requests stock info and hides the keyboard. Any other length drops the loaded stock info and
 * resets quoteCount.
 */
package com.android.guangda.trade.margin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class NewCodeWatcher implements TextWatcher {

    final EntrustNew owner;

    NewCodeWatcher(EntrustNew owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        owner.codeEdited = true;

        if (s.length() == 6) {
            owner.stockCode = s.toString();
            owner.entrustTypeSpinner.setSelection(0, true);
            owner.codeChanged = true;
            owner.requestStockInfo();

            InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(owner.codeEdit.getWindowToken(), 0);

        } else {
            // Runs on every edit that leaves a length other than six, for example typing the fifth
            // digit or deleting one digit from a full code.
            owner.stockInfo = null;
            owner.stockLoaded = false;
            owner.clearStockInfo();
            owner.quoteCount = 0;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
