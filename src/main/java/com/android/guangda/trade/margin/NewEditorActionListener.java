/*
 * Editor-action handler that, on action 6 with a stock name shown, recomputes the maximum
 * quantity. It divides availableFunds by the typed price and rounds down to a multiple of 100.
 */
package com.android.guangda.trade.margin;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.guangda.util.GraphicsUtil;

class NewEditorActionListener implements TextView.OnEditorActionListener {

    final EntrustNew owner;

    NewEditorActionListener(EntrustNew owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == 6
                && owner.stockNameText.getText().toString() != null
                && !owner.stockNameText.getText().toString().equals("")) {
            // Skipped when funds or the parsed price are zero or below, which avoids dividing by
            // zero.
            if (owner.availableFunds > 0 && GraphicsUtil.parseDouble(owner.priceEdit.getText().toString()) > 0) {
                // Example: funds 10000 at price 3.3 gives 3030.3, then 30.303 after dividing by
                // 100, truncated to 30, so 3000 is shown.
                owner.maxQuantityText.setText(String.valueOf((long) (owner.availableFunds
                        / GraphicsUtil.parseDouble(owner.priceEdit.getText().toString()) / 100) * 100));
            }
        }

        return false;
    }
}
