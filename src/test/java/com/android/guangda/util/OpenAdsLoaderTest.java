/*
 * Runs a settings request against local servers and waits for the splash picture it picks to be
 * downloaded and stored. It then decodes the stored bytes and checks their size and the saved
 * config text. The shared thread manager and the offline flag are reset after each test.
 */
package com.android.guangda.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.TestScreen;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.stubs.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OpenAdsLoaderTest {

	/**
	 * Both are global state that would otherwise carry into the next test.
	 */
	@After
	public void stopTicks() {
		BaseThreadManager.getInstance().stop();
		AppState.setOfflineMode(false);
	}

	@Test
	public void theChosenSplashPictureIsFetchedAndKeptForTheNextStart() throws Exception {
		// The servers serve files under stubs/servers/data and are closed when the block exits,
		// even if an assertion fails.
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			// This screen size drives the picture choice, so the entry with exactly 720 by 1280 is
			// expected to win.
			AppState.screenWidth = 720;
			AppState.screenHeight = 1280;
			// The quote session is up, as the 1000 reply leaves it, so screens send their requests.
			AppState.setOfflineMode(true);
			TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
			OpenAdsLoader.requestAdsConfig(screen, screen.getScreenId());

			RmsAdapter rms = RmsAdapter.getInstance();
			byte[] picture = null;
			// Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper each
			// time so that work posted to the main thread can run.
			for (int i = 0; i < 200 && picture == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				picture = rms.getBytes("OPEN_ADS_PICTURE");
			}
			assertNotNull("no splash picture stored", picture);
			// Off Wi-Fi the entry whose height over width is nearest the screen's ratio wins, then the nearest size.
			Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
			assertEquals(720, bitmap.getWidth());
			assertEquals(1280, bitmap.getHeight());
			// The stored config text must name the chosen 720*1280 entry.
			assertTrue(rms.getString("OPEN_ADS_PICTURE_CONFIG").contains("\"720*1280\""));
		}
	}
}
