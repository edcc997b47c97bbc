/*
 * Raises the foreign-order price by one step on click. It reads the price field, picks the step
 * from the stock code prefix, writes the raised price back, then keeps the total-amount popup and
 * the order-price request in step with it. Any exception, such as price text that BigDecimal
 * cannot parse, ends the click silently through the catch.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import java.math.BigDecimal;

class ForeignPriceUpClickListener implements View.OnClickListener {
    final EntrustForeign foreign;

    ForeignPriceUpClickListener(EntrustForeign foreign) {
        this.foreign = foreign;
    }

    @Override
    public void onClick(View view) {
        try {
            foreign.isInverseRange = true;
            // With no stock name, or a price that is empty or "--", there is nothing to raise.
            if (foreign.stockNameText.getText().toString() == null
                    || foreign.stockNameText.getText().toString().equals("")
                    || foreign.priceEdit.getText().toString() == null
                    || foreign.priceEdit.getText().toString().equals("")
                    || foreign.priceEdit.getText().toString().equals("--")) {
                return;
            }
            BigDecimal price = new BigDecimal(foreign.priceEdit.getText().toString());
            // HK and HH codes get a step from updatePriceStep based on the current price; every
            // other code steps by 0.01. With an empty stockCode the previous priceStep stays.
            if (foreign.stockCode != null && foreign.stockCode.length() > 0) {
                if (foreign.stockCode.startsWith("HK") || foreign.stockCode.startsWith("HH")) {
                    foreign.updatePriceStep(price);
                } else {
                    foreign.priceStep = BigDecimal.valueOf(0.01);
                }
            }
            if (foreign.stockCode.startsWith("HK") || foreign.stockCode.startsWith("HH")) {
                // Above 9995 an HK or HH code shows "--" as the step and the price is left
                // unchanged, e.g. a price of 9995.5.
                if (price.compareTo(new BigDecimal(9995)) > 0) {
                    foreign.minPriceMarginText.setText("--");
                    return;
                }
            }
            BigDecimal newPrice = price.add(foreign.priceStep);
            if (foreign.stockCode.startsWith("HK") || foreign.stockCode.startsWith("HH")) {
                // For HK and HH the step is shown only while the raised price is above 0.01 and at
                // most 9995; otherwise "--" is shown.
                if (newPrice.compareTo(BigDecimal.valueOf(0.01)) > 0
                        && newPrice.compareTo(BigDecimal.valueOf(9995)) <= 0) {
                    foreign.minPriceMarginText.setText(foreign.priceStep.toString());
                } else {
                    foreign.minPriceMarginText.setText("--");
                }
            }
            // The field is written when the raised price is at least 0.009 and the old price at
            // most 9995, e.g. 10.00 with step 0.01 becomes 10.01, with the cursor moved to the
            // end.
            if (newPrice.compareTo(BigDecimal.valueOf(0.009)) != -1
                    && price.compareTo(BigDecimal.valueOf(9995)) <= 0) {
                foreign.priceEdit.setText(newPrice.toString());
                foreign.priceEdit.setSelection(foreign.priceEdit.getText().length());
            }
            // An empty quantity or price closes an open total-amount popup; otherwise an open
            // popup is refreshed with the new price.
            if (foreign.quantityEdit.getText() == null || foreign.priceEdit.getText() == null
                    || foreign.quantityEdit.getText().length() == 0
                    || foreign.priceEdit.getText().length() == 0
                    || foreign.priceEdit.getText().toString().equals("--")
                    || foreign.priceEdit.getText().toString().equals("-")) {
                if (foreign.totalAmountPopup != null && foreign.totalAmountPopup.isShowing()) {
                    foreign.totalAmountPopup.dismiss();
                }
            } else if (foreign.totalAmountPopup != null && foreign.totalAmountPopup.isShowing()) {
                foreign.showTotalAmount();
            }
            // The order price is requested again for screenId 0, or for screenId 2 when
            // entrustDirection is "0".
            if (foreign.screenId == 0
                    || (foreign.screenId == 2 && foreign.entrustDirection.equals("0"))) {
                foreign.requestOrderPrice();
            }
        } catch (Exception e) {
        }
    }
}
