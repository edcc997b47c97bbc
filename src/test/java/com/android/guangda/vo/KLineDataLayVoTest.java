/*
 * Follows a stock's F10 data from its pages down to one table row. The basic page must name the
 * stock, and the notes page must map type 2 to 融资融券. The first type 2 note's url leads to a table,
 * and that table's row with the note's newsid must carry the note's date and a balance that
 * appears in the note's title.
 */
package com.android.guangda.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.guangda.HttpFetch;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KLineDataLayVoTest {

	@Test
	public void aStocksF10NoteOpensItsTableRow() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			// KlineFragment asks for both pages under this path (918, 919).
			String f10 = "http://mnews.example//wap/data/ipad/stock/SZ/01/000001/f10/";
			KLineBasicLayVo basic = new KLineBasicLayVo();
			basic.decode(HttpFetch.text(f10 + "F10_Jbm.json", 918));
			assertTrue(basic.getItems().get(0).title.startsWith("平安银行"));

			KLineDataLayVo notes = new KLineDataLayVo();
			notes.decode(HttpFetch.text(f10 + "F10_Sjm.json", 919));
			assertEquals("融资融券", notes.getMap().get("2"));
			KLineDataLayVo.DataLayItem note = null;
			for (KLineDataLayVo.DataLayItem item : notes.getItems()) {
				// Only the first note of type 2 is kept; the null check skips any later ones.
				if (note == null && item.type.equals("2")) {
					note = item;
				}
			}
			assertNotNull(note);

			// NewsDetailScreen asks for the note's url (922) and shows the row of the note's newsid.
			KLineRzrqVo table = new KLineRzrqVo();
			table.decode(HttpFetch.text(note.url, 922));
			KLineRzrqVo.RzrqItem row = null;
			for (KLineRzrqVo.RzrqItem item : table.getItems()) {
				// If several rows share the newsid, the last one found is kept.
				if (item.newsid.equals(note.newsid)) {
					row = item;
				}
			}
			assertNotNull(row);
			assertEquals(note.foramtDate, row.jzrq);
			// rzye is the balance as text, and the note's title has to contain it word for word.
			assertTrue(note.title.contains(row.rzye));
		}
	}
}
