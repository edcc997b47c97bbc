/*
 * Click listener that sends every click on its view to the AccountVerify screen's password check.
 */
package com.android.guangda.trade;

import android.view.View;

class AccountVerifyClickListener implements View.OnClickListener {

    final AccountVerify accountVerify;

    AccountVerifyClickListener(AccountVerify accountVerify) {
        this.accountVerify = accountVerify;
    }

    @Override
    public void onClick(View v) {
        accountVerify.verifyPassword();
    }
}
