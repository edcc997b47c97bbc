/*
 * Checks where the splash screen leads on a first run. A setup hook stores local server addresses
 * and grants the phone-state permissions. Each test builds NewInitScreen and pumps its main looper
 * until it starts another activity, and the tick manager is stopped after each test.
 */
package com.android.guangda.view.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.view.BulletScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewInitScreenTest {

	@Before
	public void installedWithLocalServers() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		RmsAdapter rms = RmsAdapter.getInstance();
		// Stores CONN_FLAG as 1 with the quote and trade addresses on local ports; commit persists
		// them before the splash reads them.
		rms.putInt("CONN_FLAG", 1);
		rms.putString("SERIP", "127.0.0.1:12346");
		rms.putString("SERTRADEIP", "127.0.0.1:12347");
		rms.commit();
	}

	@After
	public void stopTicks() {
		// The splash starts the tick manager, whose thread would otherwise keep running into the
		// next test.
		BaseThreadManager.getInstance().stop();
	}

	/** Runs the splash's ticks until it opens the next screen (at most 8 s). */
	private static Intent nextScreen() throws InterruptedException {
		NewInitScreen splash = Robolectric.buildActivity(NewInitScreen.class).setup().get();
		Intent next = null;
		// 160 rounds of 50 ms give the 8 s bound; real sleeping lets the tick thread post work,
		// which idle then runs on the main looper.
		for (int i = 0; i < 160 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash never left its logo", next);
		return next;
	}

	@Test
	public void firstRunShowsTheRiskBulletin() throws InterruptedException {
		// Cleared so the assertion below proves the splash itself filled it in.
		AppState.deviceInfo = null;
		Intent next = nextScreen();
		assertEquals(BulletScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(10, next.getIntExtra("screenId", 0));
		// Once laid out, the splash also recorded the device for the login request.
		assertEquals(Build.MODEL + "+" + Build.VERSION.RELEASE, AppState.deviceInfo);
	}
}
