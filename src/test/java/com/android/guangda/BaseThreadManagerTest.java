/*
 * Drives BaseThreadManager's heartbeat by hand with a faked clock and a main screen that only
 * counts the calls made on it, checking which periodic requests each tick sends.
 */
package com.android.guangda;

import static org.junit.Assert.assertEquals;

import com.android.guangda.model.FragmentHolder;
import com.android.guangda.view.screen.NewMainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseThreadManagerTest {

	/** The main screen, counting what the heartbeat asks it to send. */
	static class CountingMainScreen extends NewMainScreen {
		int heartbeats;
		int stockInfoRequests;
		int userActionReports;

		@Override
		public void sendHeartbeat() {
			heartbeats++;
		}

		@Override
		public void sendStockInfoRequest() {
			stockInfoRequests++;
		}

		@Override
		public void refreshDownloadList() {
			userActionReports++;
		}
	}

	@Test
	public void heartbeatSendsEachPeriodicRequestWhenItsTimeHasCome() {
		// The statics the heartbeat reads are reset and a fresh manager is made, so an earlier
		// test's clocks and screen do not count.
		AppState.userId = "";
		AppState.userRanId = "";
		AppState.networkState = 0;
		AppState.lastSendInfo = 0;
		AppState.lastMineSync = 0;
		FragmentHolder.getInstance().setCurrentPage(220);
		BaseThreadManager.getInstance().stop();
		BaseThreadManager.resetInstance();
		BaseThreadManager manager = BaseThreadManager.getInstance();
		CountingMainScreen screen = new CountingMainScreen();
		manager.setScreen(screen);

		// The first tick only starts the clocks.
		AppState.now = 1000000L;
		manager.performHeartbeat();
		assertEquals(0, screen.heartbeats + screen.stockInfoRequests + screen.userActionReports);

		// Just over 60 s later the heartbeat and stock info request go out once, but
		// refreshDownloadList is not called.
		AppState.now += 60000L + 1;
		manager.performHeartbeat();
		assertEquals(1, screen.heartbeats);
		assertEquals(1, screen.stockInfoRequests);
		assertEquals(0, screen.userActionReports);

		// At 300001 ms after the first tick both go out again, and refreshDownloadList is called
		// once.
		AppState.now += 240000L;
		manager.performHeartbeat();
		assertEquals(2, screen.heartbeats);
		assertEquals(2, screen.stockInfoRequests);
		assertEquals(1, screen.userActionReports);
	}
}
