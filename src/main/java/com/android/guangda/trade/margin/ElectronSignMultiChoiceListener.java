package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class ElectronSignMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final CashBaoElectronSign sign;
    private final String[] items;

    ElectronSignMultiChoiceListener(CashBaoElectronSign sign, String[] items) {
        this.sign = sign;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Keeps selectedAccounts in step with the dialog checks by item text. `which` indexes the
        // items array passed at construction.
        if (isChecked) {
            sign.selectedAccounts.add(items[which]);
        } else {
            sign.selectedAccounts.remove(items[which]);
        }
    }
}
