/*
 * Stores the checked radio button's id, not its index, in QuickLoginScreen.selectedIndex.
 * SendSmsClickListener later subtracts 1000 from it to pick a company row.
 */
package com.android.guangda.view;

import android.widget.RadioGroup;

class QuickLoginRadioListener implements RadioGroup.OnCheckedChangeListener {
    final QuickLoginScreen screen;

    QuickLoginRadioListener(final QuickLoginScreen s) {
        screen = s;
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        screen.selectedIndex = checkedId;
    }
}
