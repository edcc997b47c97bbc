/*
 * Price-up button handler for EntrustNew. It adds one tick to the price, 0.001 when priceDecimals
 * is 3 and otherwise 0.01, or starts an empty price at 0.01. It then moves the cursor to the end
 * and recomputes the maximum quantity from availableFunds.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.util.GraphicsUtil;

class NewPricePlusClickListener implements View.OnClickListener {

    final EntrustNew owner;

    NewPricePlusClickListener(EntrustNew owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.stockNameText.getText().toString() != null && !owner.stockNameText.getText().toString().equals("")) {
            if (owner.priceEdit.getText().toString() != null && !owner.priceEdit.getText().toString().equals("")) {
                // 获取输入框委托价格
                double num = GraphicsUtil.parseDouble(owner.priceEdit.getText().toString());
                // No upper limit is applied to the stepped price here.
                switch (owner.priceDecimals) {
                    case 2:
                        owner.priceEdit.setText(GraphicsUtil.formatNumber((num + 0.01), "0.00"));
                        break;
                    case 3:
                        owner.priceEdit.setText(GraphicsUtil.formatNumber((num + 0.001), "0.000"));
                        break;
                    default:
                        owner.priceEdit.setText(GraphicsUtil.formatNumber((num + 0.01), "0.00"));
                        break;
                }
            } else {
                owner.priceEdit.setText("0.01");
            }
            owner.priceEdit.setSelection(owner.priceEdit.getText().length());

            if (owner.availableFunds > 0 && GraphicsUtil.parseDouble(owner.priceEdit.getText().toString()) > 0) {
                // Example: funds 20000 at price 4.01 gives 4987.53, then 49.88 after dividing by
                // 100, truncated to 49, so 4900 is shown.
                owner.maxQuantityText.setText(String.valueOf((int) (owner.availableFunds
                        / GraphicsUtil.parseDouble(owner.priceEdit.getText().toString()) / 100) * 100));
            }
        }
    }
}
