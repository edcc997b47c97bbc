package com.android.guangda.view.main;

class IgnoredResponseListener implements com.android.a.w {
    final AddFunFragment loader;

    IgnoredResponseListener(AddFunFragment addfunfragment) {
        super();
        this.loader = addfunfragment;
    }

    /**
     * Errors are dropped here: nothing is retried, shown or changed.
     */
    @Override
    public void a(com.android.a.ac requesterror) {
    }
}
