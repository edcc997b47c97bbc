/*
 * Closes the post-topic screen: a click finishes PostTopicScreen and does nothing else.
 */
package com.android.guangda.view;

import android.view.View;

class PostTopicCloseListener implements View.OnClickListener {
    final PostTopicScreen screen;

    PostTopicCloseListener(final PostTopicScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final View v) {
        screen.finish();
    }
}
