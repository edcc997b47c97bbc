/*
 * On click, sets the owner's viewMode to 3 before calling flipPage, so flipPage sees the new mode.
 */
package com.android.guangda.view.main;

import android.view.View;

class SetTypeThreeClickListener implements View.OnClickListener {
    final PankouInformationFragment owner;

    SetTypeThreeClickListener(PankouInformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.viewMode = 3;
        owner.flipPage();
    }
}
