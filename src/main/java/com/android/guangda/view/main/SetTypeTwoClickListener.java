/*
 * On click, sets the owner's viewMode to 2 before calling flipPage, so flipPage sees the new mode.
 */
package com.android.guangda.view.main;

import android.view.View;

class SetTypeTwoClickListener implements View.OnClickListener {
    final PankouInformationFragment owner;

    SetTypeTwoClickListener(PankouInformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.viewMode = 2;
        owner.flipPage();
    }
}
