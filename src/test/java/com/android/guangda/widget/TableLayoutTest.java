/*
 * Checks that a table given 60 rows in one setData call, outside plain mode and in a 480 by 800
 * area, reports all 60 as its row count.
 */
package com.android.guangda.widget;

import static org.junit.Assert.assertEquals;

import com.android.guangda.Bounds;
import com.android.guangda.TestScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableLayoutTest {

	@Test
	public void firstPageOfMoreThanFiftyRowsLoadsInPagingMode() {
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).create().get();
		TableLayout table = new TableLayout(screen);
		table.setPlainMode(false);
		table.setColumnTitles(new String[] { "名称", "最新", "代码" });
		table.setTableArea(new Bounds(0, 0, 480, 800));
		String[][] rows = new String[60][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new String[] { "股票" + i, "10.00", "SH6000" + (10 + i) };
		}
		// The second array matches the rows in shape, 60 by 3, and holds only zeros.
		table.setData(1, rows, new int[60][3]);
		assertEquals(60, table.getRowCount());
	}
}
