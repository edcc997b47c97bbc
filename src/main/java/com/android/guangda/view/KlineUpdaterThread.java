/*
 * A background loop paces quote refreshes for the owning K-line fragment and uses the fragment
 * object as its monitor. Each cycle waits klineRefreshTime seconds. It then posts a what=0 message
 * to uiHandler if the fragment is visible and active and its pager shows page 1; otherwise it
 * parks until notified.
 */
package com.android.guangda.view;

import android.os.Message;

import com.android.guangda.AppState;
import com.android.guangda.util.AppUtils;

class KlineUpdaterThread extends Thread {
	final KlineFragment owner;

	KlineUpdaterThread(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		while (owner.refreshRunning) {
			// wait needs the owner's monitor held, or it throws IllegalMonitorStateException.
			synchronized (owner) {
				try {
					// A klineRefreshTime of 0 turns this into an untimed wait until notify.
					owner.wait(AppState.klineRefreshTime * 1000);
				} catch (InterruptedException e) {
					// An interrupt is only logged; the loop ends only when refreshRunning turns
					// false.
					AppUtils.logDebug(">>> KlineUpdator interrupted");
					e.printStackTrace();
				}
			}
			// Checking again after the wait lets a stop signal (refreshRunning false plus notify)
			// end the loop without posting.
			if (!owner.refreshRunning) {
				break;
			}
			if (owner.isVisible && owner.isActive && owner.viewPager != null && owner.viewPager.getCurrentItem() == 1) {
				Message msg = Message.obtain();
				msg.what = 0;
				owner.uiHandler.sendMessage(msg);
			} else {
				// sleep until notified
				synchronized (owner) {
					try {
						owner.wait();
					} catch (InterruptedException e) {
						AppUtils.logDebug(">>> KlineUpdator interrupted");
						e.printStackTrace();
					}
				}
			}
		}
	}
}
