/*
 * Price text watcher for EntrustNew that copies the text into lastPrice and updates priceState and
 * priceChanged. An empty field resets priceState. With a six-character code, the edit sets
 * priceChanged while quoteCount is 0; otherwise, outside the sell direction, it records the price
 * as manual.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

class NewPriceWatcher implements TextWatcher {

    final EntrustNew owner;

    NewPriceWatcher(EntrustNew owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        owner.lastPrice = owner.priceEdit.getText().toString();
        // Checked before the code-length branch, so a later branch can still set manual back to
        // true for the same empty edit.
        if (owner.priceEdit.getText().toString().length() == 0) {
            owner.priceState.changeCount = 0;
            owner.priceState.manual = false;
        }

        if (owner.codeEdit.getText().toString().length() == 6) {
            // With directionText equal to "卖出", a non-zero quoteCount leaves priceState untouched.
            if ("卖出".equals(owner.directionText)) {
                if (owner.quoteCount == 0) {
                    owner.priceChanged = true;
                }
            } else {
                if (owner.quoteCount == 0) {
                    owner.priceChanged = true;
                } else {
                    // Only the non-"卖出" path with a non-zero quoteCount marks the price as entered
                    // by hand.
                    owner.priceState.changeCount = 0;
                    owner.priceState.manual = true;
                }
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
