/*
 * When run, this ends the fragment's list loading at the stored position, passing 3000 and true.
 * It does so only while the fragment's dataLoaded flag is still false.
 */
package com.android.guangda.view.main;

class DelayedRefreshRunnable implements Runnable {

    final MyStockNewsFragment owner;

    private final int position;

    DelayedRefreshRunnable(MyStockNewsFragment fragment, int position) {
        owner = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (!owner.dataLoaded) {
            owner.listView.completeLoad(position, 3000, true);
        }
    }
}
