/*
 * Half-second ticker that loops until MarEntrust's destroyed flag is set, incrementing elapsed and
 * ticks each pass. ready is set when running is on and elapsed equals 4, and timedOut when ticks
 * equals 10.
 */
package com.android.guangda.trade.margin;

import android.util.Log;

class MarEntrustTimerThread extends Thread {
	final MarEntrust entrust;
	MarEntrustTimerThread(MarEntrust e) { entrust=e; }

	public volatile int elapsed = 0;

	public volatile boolean running = false;

	public boolean ready = false;

	public int ticks = 0;

	public boolean timedOut = false;

	@Override
	public void run() {
		while (!entrust.destroyed) {
			if (running && elapsed == 4) {
				ready = true;
			}
			if (ticks == 10) {
				timedOut = true;
			}
			try {

				sleep(500);
			} catch (InterruptedException e) {
				Log.e("EntrustNew", e.toString());
			}
			elapsed++;

			ticks++;
		}
	}

}
