/*
 * Submit button handler for PostTopicScreen. The click only calls the screen's getFirstFragment.
 */
package com.android.guangda.view;

import android.view.View;

class PostTopicSubmitListener implements View.OnClickListener {
    final PostTopicScreen screen;

    PostTopicSubmitListener(final PostTopicScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final View v) {
        screen.getFirstFragment();
    }
}
