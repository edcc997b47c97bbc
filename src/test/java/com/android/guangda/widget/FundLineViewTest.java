/*
 * Draws and measures two widgets inside a Robolectric activity. A fund chart loaded with a single
 * day must still draw its net value series, even though the values span no range. A quote title
 * measured at an exact width of 480 with an unspecified height must keep that width and take the
 * tlineMinHeight dimen as its height.
 */
package com.android.guangda.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View.MeasureSpec;

import com.android.guangda.R;

import com.android.guangda.TestScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FundLineViewTest {

	@Test
	public void aFundWithOneDayOfNetValuesDrawsItsChart() {
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
		FundLineView chart = new FundLineView(screen);
		// One day, 20240102, with net value and accumulated net value 1.0000: the values span no range.
		chart.load(new byte[] { 1, 0, (byte) 0xE6, (byte) 0xD6, 0x34, 1, 0x10, 0x27, 0, 0, 0x10, 0x27, 0, 0 },
				(byte) 4);
		chart.layout(0, 0, 300, 200);
		// The result is a one-element array, since the anonymous Canvas subclass can only capture
		// an effectively final local and must still record a hit.
		final boolean[] seriesDrawn = new boolean[1];
		chart.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				// The net value series is drawn in grey 0xff808080.
				seriesDrawn[0] |= paint.getColor() == 0xff808080;
			}
		});
		// The assertion passes if at least one line of any length was drawn in grey; position and
		// count are not checked.
		assertTrue(seriesDrawn[0]);
	}

	@Test
	public void aQuoteTitleInAScrollingParentKeepsItsExactWidthAndTakesItsMinimumHeight() {
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
		TlineTitle title = new TlineTitle(screen);
		// The height is left UNSPECIFIED, as a scrolling parent would leave it, so nothing but the
		// view's own minimum can fix it.
		title.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(480, title.getMeasuredWidth());
		assertEquals(screen.getResources().getDimensionPixelSize(R.dimen.tlineMinHeight), title.getMeasuredHeight());
	}
}
