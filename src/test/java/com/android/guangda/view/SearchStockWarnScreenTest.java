/*
 * Types a code start into the stock-warn search screen while the app points at the local quote
 * server, then pumps the main looper and the connection's replies until the screen holds a list of
 * codes. It checks that only the three stocks are kept. The connection settings and the thread
 * manager are static, so they are set, and the manager rebuilt, before the screen is created.
 */
package com.android.guangda.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchStockWarnScreenTest {

	@Test
	public void aCodeStartFindsTheStocksItBegins() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			// The quote address is split at the colon: the part before goes to clientId, and the
			// number after it is parsed into pendingCount.
			String[] address = standIns.quote.address().split(":");
			ConnectionManager.userName = standIns.quote.address();
			ConnectionManager.clientId = address[0];
			ConnectionManager.pendingCount = Integer.parseInt(address[1]);
			ConnectionManager.connectState = 1;
			AppState.setOfflineMode(true);
			AppState.httpKey = 0;
			// Stopping and resetting means the next getInstance call builds a new manager, after
			// the settings above are already in place.
			BaseThreadManager.getInstance().stop();
			BaseThreadManager.resetInstance();
			SearchStockWarnScreen screen = Robolectric.buildActivity(SearchStockWarnScreen.class).setup().get();

			screen.searchStock("0000");

			ConnectionManager connection = BaseThreadManager.getInstance().getHolder();
			long deadline = System.currentTimeMillis() + 20000;
			// Each round runs posted UI work, delivers waiting replies and sleeps 20 ms. After 20
			// s of wall time the loop gives up, and the assertion then fails on the empty list.
			while (screen.stockCodes.isEmpty() && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				connection.pollResponses();
				Thread.sleep(20);
			}
			// 上证指数 and 上证50 match too, but only stocks can carry a warning.
			assertEquals(Arrays.asList("SZ000001", "SZ000002", "HK00005"), screen.stockCodes);
		} finally {
			// The try's resource closes before this block runs, so StandIns is already shut when
			// the holder's connections are cleaned up. This also happens when the assertion
			// failed.
			BaseThreadManager.getInstance().getHolder().cleanupAll();
		}
	}
}
