/*
 * Routes a tap on the bound-phone entry. With a phone number and a bound id present, it opens
 * WarnActivity with type 35 and this screen as caller. Otherwise it opens BoundCellphoneScreen to
 * bind a phone. Index 2 in SettingItemClickListener follows the same logic.
 */
package com.android.guangda.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.guangda.AppState;
import com.android.guangda.WarnActivity;
import com.android.guangda.view.BoundCellphoneScreen;

class OpenBoundPhoneClickListener implements android.view.View.OnClickListener {
    final SettingThirdScreen screen;

    OpenBoundPhoneClickListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(View view) {
        // Both strings must be non-empty; an empty phone number leads to binding.
        if (AppState.phoneNumber != null
                && AppState.phoneNumber.length() > 0
                && AppState.boundPhoneId.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 35);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(screen, WarnActivity.class);
            // The caller is registered before the activity starts.
            WarnActivity.setCaller(screen);
            screen.startActivity(intent);
        } else {
            screen.openScreen(BoundCellphoneScreen.class);
        }
    }
}
