/*
 * Price-down button handler for EntrustNew. With a stock name and a price present, it subtracts
 * one tick: 0.001 when priceDecimals is 3, otherwise 0.01. It rewrites the field in the matching
 * format, moves the cursor to the end, and recomputes the maximum quantity from availableFunds.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.util.GraphicsUtil;

class NewPriceMinusClickListener implements View.OnClickListener {

    final EntrustNew owner;

    NewPriceMinusClickListener(EntrustNew owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.stockNameText.getText().toString() != null && !owner.stockNameText.getText().toString().equals("")) {
            if (owner.priceEdit.getText().toString() != null && !owner.priceEdit.getText().toString().equals("")) {
                // 获取输入框委托价格
                double num = GraphicsUtil.parseDouble(owner.priceEdit.getText().toString());
                // A price at or below zero is not stepped, but the cursor move and quantity update
                // below still run.
                if (num > 0) {
                    switch (owner.priceDecimals) {
                        case 2:
                            // Example: with two decimals, 10.00 steps to 9.99; with three
                            // decimals, 10.000 steps to 9.999.
                            owner.priceEdit.setText(GraphicsUtil.formatNumber((num - 0.01),
                                    "0.00"));
                            break;
                        case 3:
                            owner.priceEdit.setText(GraphicsUtil.formatNumber((num - 0.001),
                                    "0.000"));
                            break;
                        default:
                            owner.priceEdit.setText(GraphicsUtil.formatNumber((num - 0.01),
                                    "0.00"));
                            break;
                    }
                }
                owner.priceEdit.setSelection(owner.priceEdit.getText().length());

                // Skipped when funds or the new price are zero or below, which keeps the division
                // defined.
                if (owner.availableFunds > 0 && GraphicsUtil.parseDouble(owner.priceEdit.getText().toString()) > 0) {
                    // Example: funds 5000 at 9.99 gives 500.5, then 5.005 after dividing by 100,
                    // truncated to 5, so 500 is shown.
                    owner.maxQuantityText.setText(String.valueOf((int) (owner.availableFunds
                            / GraphicsUtil.parseDouble(owner.priceEdit.getText().toString()) / 100) * 100));
                }
            }
        }
    }
}
