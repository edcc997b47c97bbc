/*
 * Dispatches taps on SettingChildScreen's settings list by position. Position 0 opens
 * SettingThirdScreen, and position 2 opens either the phone warning or the binding screen.
 * Position 1 and any other position fall through without doing anything.
 */
package com.android.guangda.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.WarnActivity;
import com.android.guangda.view.BoundCellphoneScreen;

class SettingItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final SettingChildScreen screen;

    SettingItemClickListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int index, long l) {
        if (index != 1) {
            if (index == 2) {
                // A null or empty phone number, or an empty bound id, leads to
                // BoundCellphoneScreen. With both present, WarnActivity opens with type 35, and
                // this screen is registered as caller before it starts.
                if (AppState.phoneNumber == null
                        || AppState.phoneNumber.length() <= 0
                        || AppState.boundPhoneId.length() <= 0) {
                    screen.openScreen(BoundCellphoneScreen.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 35);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(screen, WarnActivity.class);
                    WarnActivity.setCaller(screen);
                    screen.startActivity(intent);
                }
            } else if (index == 0) {
                // Opening the bind screen does not stop the launch: SettingThirdScreen opens either
                // way, with screenType 0.
                if (AppState.phoneNumber == null || AppState.phoneNumber.length() == 0) {
                    screen.openScreen(BoundCellphoneScreen.class);
                }
                Intent intent = new Intent(screen, SettingThirdScreen.class);
                // The position becomes the screenType extra, so it is always 0 on this path.
                intent.putExtra("screenType", index);
                screen.startActivity(intent);
            }
        }
    }
}
