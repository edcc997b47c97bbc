/*
 * Maps a tap on PlateLinkage's item list, by position, to a screen for the same stock, with name
 * (subTitle) and code (titleText) in a Bundle. Position 0 opens PankouInformationScreen, 2 starts
 * another PlateLinkage, and 3 and 4 open MinuteScreen with tab_fragment 1 or 2. Position 1 and
 * positions past 4 do nothing.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class PlateLinkageItemClickListener implements AdapterView.OnItemClickListener {
    final PlateLinkage screen;

    PlateLinkageItemClickListener(final PlateLinkage s) {
        screen = s;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Bundle bundle = new Bundle();
        if (position == 0) {
            bundle.putString("name", screen.subTitle);
            bundle.putString("code", screen.titleText);
            // Only this branch goes through openScreenWithData; the others build their own Intent.
            screen.openScreenWithData(PankouInformationScreen.class, bundle);
        } else if (position == 1) {

        } else if (position == 2) {
            bundle.putString("name", screen.subTitle);
            bundle.putString("code", screen.titleText);
            final Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(screen, PlateLinkage.class);
            // This starts a new PlateLinkage on top of the current one with no flags, so each tap
            // adds one more to the stack.
            screen.startActivity(intent);
        } else if (position == 3) {
            bundle.putString("code", screen.titleText);
            bundle.putString("name", screen.subTitle);
            bundle.putInt("tab_fragment", 1);
            final Intent intent = new Intent();
            // With FLAG_ACTIVITY_CLEAR_TOP, a MinuteScreen already in the task receives the intent
            // and the screens above it close, instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            intent.setClass(screen, MinuteScreen.class);
            screen.startIntent(intent);
        } else if (position == 4) {
            bundle.putString("code", screen.titleText);
            bundle.putString("name", screen.subTitle);
            // Only the tab_fragment value, 2 here and 1 above, separates this branch from position
            // 3.
            bundle.putInt("tab_fragment", 2);
            final Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            intent.setClass(screen, MinuteScreen.class);
            screen.startIntent(intent);
        }
    }
}
