/*
 * Repeatedly sends the login screen's query request, reposting itself on screen.handler every
 * timeoutMillis until its callbacks are removed from that handler.
 */
package com.android.guangda.view;

class LoginPollRunnable implements Runnable {
    final LoginScreen screen;

    LoginPollRunnable(LoginScreen x) {
        screen = x;
    }

    @Override
    public void run() {
        screen.sendQueryRequest();
        screen.handler.postDelayed(this, screen.timeoutMillis);
    }
}
