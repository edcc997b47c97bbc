/*
 * Checks paging of a news channel. Page 1 decodes with 8 items and is not the last page, and
 * isFirst holds for its previous address. The next address built from page 1 must be page_2.json;
 * after that page is decoded, the list holds 10 items and isLast holds.
 */
package com.android.guangda.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.guangda.HttpFetch;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JpNewsVoTest {

	@Test
	public void aChannelIsReadPageByPageToItsLast() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			String first = "http://news.example/wap/data/news/news/jryw/page_1.json";
			JpNewsVo news = new JpNewsVo();
			// The current address is set before each decode, for page 1 here and again for page 2,
			// so that the object knows which page it is reading.
			news.setCurrentUrl(first);
			news.decode(HttpFetch.text(first, 905));
			assertEquals(8, news.getDataList().size());
			assertFalse(news.isLast());
			assertTrue(news.isFirst(news.getPreUrl()));

			String next = news.getNextUrl();
			assertEquals("http://news.example/wap/data/news/news/jryw/page_2.json", next);
			news.setCurrentUrl(next);
			news.decode(HttpFetch.text(next, 905));
			assertEquals(10, news.getDataList().size());
			assertTrue(news.isLast());
		}
	}
}
