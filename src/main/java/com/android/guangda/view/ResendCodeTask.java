/*
 * Requests account info from QuickLoginScreen, then posts screen.countdownTask on the screen's
 * handler to run 4000 ms later.
 */
package com.android.guangda.view;

class ResendCodeTask implements Runnable {
    final QuickLoginScreen screen;

    ResendCodeTask(final QuickLoginScreen s) {
        screen = s;
    }

    @Override
    public void run() {
        screen.requestAccountInfo();
        screen.handler.postDelayed(screen.countdownTask, 4000L);
    }
}
