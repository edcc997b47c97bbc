/*
 * Checks the ETF form before submitting: a code shorter than six characters or an empty amount
 * shows a prompt and stops, and only when both pass does submitEntrust run.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class EtfSubmitClickListener implements View.OnClickListener {
    final ETFFundEntrust entrust;

    EtfSubmitClickListener(ETFFundEntrust entrust) {
        this.entrust = entrust;
    }

    @Override
    public void onClick(View v) {
        if (entrust.codeEdit.getText().toString().length() < 6) {
            entrust.showMessage("请输入完整代码");
        } else if (entrust.amountEdit.getText().toString().equals("")) {
            entrust.showMessage("请输入份额");
        } else {
            entrust.submitEntrust();
        }
    }
}
