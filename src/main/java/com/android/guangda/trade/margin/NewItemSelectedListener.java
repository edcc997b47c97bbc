/*
 * Entrust type spinner handler. For market-price orders it disables the price field and both price
 * buttons, clears the price and shows a hint. For other types it re-enables them and fills the
 * price from the quote data according to the trade direction.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class NewItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final EntrustNew owner;

    NewItemSelectedListener(EntrustNew owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {

        if (owner.isMarketPrice()) {
            owner.priceMinusButton.setEnabled(false);
            owner.pricePlusButton.setEnabled(false);
            owner.priceEdit.setEnabled(false);
            // Clearing the text fires NewPriceWatcher, which resets priceState when the field
            // becomes empty.
            owner.priceEdit.setText("");
            owner.priceEdit.setHint("市价委托");
        } else {
            owner.priceMinusButton.setEnabled(true);
            owner.pricePlusButton.setEnabled(true);
            owner.priceEdit.setEnabled(true);
            // tradeDirection 0 takes quote value 20 and any other direction takes value 10;
            // quoteData must be loaded before a non-market type is picked.
            if (owner.tradeDirection == 0) {
                owner.priceEdit.setText(owner.quoteData.getValue(20));
            } else {
                owner.priceEdit.setText(owner.quoteData.getValue(10));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
