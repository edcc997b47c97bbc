/*
 * Runnable posted with a delay by MarketHsListFragment; when run it makes that fragment send a
 * forced list request.
 */
package com.android.guangda.view.main;

class InitialLoadTask implements Runnable {
    final MarketHsListFragment owner;

    InitialLoadTask(MarketHsListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        MarketHsListFragment.sendListRequest(this.owner, true);
    }
}
