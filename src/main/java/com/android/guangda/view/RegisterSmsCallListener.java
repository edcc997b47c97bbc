/*
 * On a click, places a phone call to the phonenumber string resource's number, started from
 * RegisterScreen. The handler builds a call intent despite its name and sends no text message.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.guangda.R;

class RegisterSmsCallListener implements View.OnClickListener {
    final RegisterScreen screen;

    RegisterSmsCallListener(final RegisterScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final View v) {

        final String phoneNumber = screen.getString(R.string.phonenumber);
        // ACTION_CALL places the call directly, without the dialer, and requires the CALL_PHONE
        // permission.
        final Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
        screen.startActivity(intent);

    }

}
