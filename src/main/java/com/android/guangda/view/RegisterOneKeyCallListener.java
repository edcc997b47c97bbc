/*
 * On a click, places a phone call to the number in the phonenumber string resource. The intent is
 * started from the owning RegisterScreen, so the call runs in that activity's context.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.guangda.R;

class RegisterOneKeyCallListener implements View.OnClickListener {
    final RegisterScreen screen;

    RegisterOneKeyCallListener(final RegisterScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final View v) {
        final String phoneNumber = screen.getString(R.string.phonenumber);
        // ACTION_CALL places the call directly, without the dialer, and needs the CALL_PHONE
        // permission.
        final Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
        screen.startActivity(intent);
    }
}
