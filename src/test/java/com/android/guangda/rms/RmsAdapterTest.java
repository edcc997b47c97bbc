/*
 * Checks that values put into RmsAdapter and committed survive RmsAdapter.init, which leaves
 * getInstance returning a new instance. It covers int, string, byte and read-mark values, and
 * checks that missing keys read as 0, as the default passed, or as null.
 */
package com.android.guangda.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RmsAdapterTest {

	@Test
	public void committedValuesAreReadByTheStoreOfTheNextStart() {
		RmsAdapter rms = RmsAdapter.getInstance();
		rms.putInt("TIME_RANK", 30);
		rms.putString("SERIP", "127.0.0.1:12346");
		rms.putBytes("OPEN_ADS_PICTURE", new byte[] { 1, 0, (byte) 0xFF });
		rms.markRead(1, "n42", 1500000000);
		rms.putInt("FIRST_WARN", 1);

		// init stands for a restart, and the instance from before it is not the one returned
		// afterwards.
		RmsAdapter.init();
		RmsAdapter next = RmsAdapter.getInstance();

		assertNotSame(rms, next);
		assertEquals(30, next.getInt("TIME_RANK"));
		assertEquals("127.0.0.1:12346", next.getString("SERIP"));
		assertArrayEquals(new byte[] { 1, 0, (byte) 0xFF }, next.getBytes("OPEN_ADS_PICTURE"));
		assertTrue(next.isRead(1, "n42"));
		// Read marks are kept per first argument: n42 marked under 1 does not count as read under
		// 0.
		assertFalse(next.isRead(0, "n42"));
		// Not committed before the restart, so it reads as missing.
		assertEquals(0, next.getInt("FIRST_WARN"));
		// A missing int key returns the default that is passed, 15 here, and 0 when none is
		// passed.
		assertEquals(15, next.getInt("TIME_KLINE", 15));
		assertNull(next.getString("SERTRADEIP"));
	}
}
