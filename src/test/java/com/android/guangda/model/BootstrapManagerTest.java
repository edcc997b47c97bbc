package com.android.guangda.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BootstrapManagerTest {

	@Test
	public void startUpFetchesTheKeyThenLogsInAndHoldsASessionKey() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			BaseThreadManager.resetInstance();
			BootstrapManager.getInstance().resetState();
			BootstrapManager bootstrap = BootstrapManager.getInstance();
			// The bootstrap server is the stand-in, as the only server asked.
			AppState.useSingleServer = true;
			ConnectionManager.userName = standIns.quote.address();
			AppState.httpKey = 0;
			bootstrap.checkNetworkType();
			bootstrap.startConnector();

			ConnectionManager connection = BaseThreadManager.getInstance().getHolder();
			long deadline = System.currentTimeMillis() + 20000;
			while (AppState.httpKey == 0 && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				connection.pollResponses();
				Thread.sleep(20);
			}

			assertTrue(AppState.loggedIn);
			assertNotEquals(0L, AppState.httpKey);
			assertEquals(7, bootstrap.getLoginState());
			assertEquals(standIns.quote.address(), ConnectionManager.userName);
		} finally {
			AppState.useSingleServer = false;
			BaseThreadManager.getInstance().getHolder().cleanupAll();
		}
	}
}
