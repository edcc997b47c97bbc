/*
 * Asks the user to confirm termination in a warning dialog. Yes goes to SignConfirmYesListener,
 * which submits and then refreshes the list, and No goes to SignConfirmNoListener, which closes
 * the screen. Both reach the screen through this object's sign field.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.view.View;

import com.android.guangda.R;

class SignConfirmClickListener implements View.OnClickListener {
    final CashBaoElectronSign sign;

    SignConfirmClickListener(CashBaoElectronSign sign) {
        this.sign = sign;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(sign)
                .setTitle(R.string.warn)
                .setMessage("现金赢家当日解约，解约后将不再享有现金赢家收益。您是否确认解约？")
                .setPositiveButton(R.string.confirm, new SignConfirmYesListener(this))
                .setNegativeButton(R.string.cancel, new SignConfirmNoListener(this))
                .show();
    }
}
