/*
 * Self-rescheduling Runnable: each run calls onPeriodicRefresh on the owner's current page while
 * holding the owner's lock, then posts itself again after refreshInterval milliseconds.
 */
package com.android.guangda.view.main;

class PeriodicRefreshTask implements Runnable {
    final MainStubFragment owner;

    PeriodicRefreshTask(MainStubFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        Object obj = owner.lock;
        synchronized(obj) {
            owner.currentPage.onPeriodicRefresh();
        }
        owner.handler.postDelayed(this, owner.refreshInterval);

    }
}
