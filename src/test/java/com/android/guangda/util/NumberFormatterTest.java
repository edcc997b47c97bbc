/*
 * Checks that quote numbers kept as scaled integers become display text and colors, and that a
 * zero current value turns into a placeholder.
 */
package com.android.guangda.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberFormatterTest {

	@Test
	public void quoteValuesAreShownFromTheirScaledIntegers() {
		assertEquals("12.34", NumberFormatter.formatPrice(1234, 2));
		assertEquals("-0.05", NumberFormatter.formatPrice(-5, 2));
		// 1025 against a base of 1000 is a rise of 25 per 1000, so 2.5 percent with an explicit
		// plus sign; 990 gives minus 1.00.
		assertEquals("+2.50", NumberFormatter.formatChangeRate(1025, 1000));
		assertEquals("-1.00", NumberFormatter.formatChangeRate(990, 1000));
		assertEquals("--", NumberFormatter.formatChangeRate(0, 1000));
		assertEquals("+2.50%", NumberFormatter.formatChangePercent(1025, 1000));
		assertEquals("+0.25", NumberFormatter.formatChange(1025, 1000, 2));
		assertEquals("-", NumberFormatter.formatChange(0, 1000, 2));
		assertEquals("5.00%", NumberFormatter.formatAmplitude(50, 1000));
		assertEquals(NumberFormatter.RISE_COLOR, NumberFormatter.colorOf(1025, 1000));
		assertEquals(NumberFormatter.FALL_COLOR, NumberFormatter.colorOf(990, 1000));
		assertEquals(NumberFormatter.FLAT_COLOR, NumberFormatter.colorOf(1000, 1000));
		// An int of -1 read as an unsigned 32-bit value gives 2^32 - 1.
		assertEquals(4294967295L, NumberFormatter.unpackLong(-1));
		// The inner call builds a time value from hour, minute and second, and the outer call
		// formats it back with two digits per field.
		assertEquals("09:30:05", NumberFormatter.formatTime(NumberFormatter.formatTime(9, 30, 5)));
	}
}
