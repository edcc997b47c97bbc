package com.android.guangda.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.guangda.HttpFetch;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StockNewsVoTest {

	/** Reads one reply (920) as MinuteFragment does: the page asked for, then its items. */
	private static void read(StockNewsVo news, String url) throws Exception {
		ResponsePacket page = HttpFetch.get(url, 920);
		news.setCurPage(page.getText());
		news.decode(new String(page.getLastChunk(), "UTF-8"));
	}

	@Test
	public void aStocksNewsIsPagedUntilItsLastPage() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			StockNewsVo news = new StockNewsVo();
			read(news, "http://news.example/wap/data/ipad/stock/SH/00/600000/list/1.json");
			assertEquals(0, news.getError());
			assertEquals(8, news.getNews().size());
			// The more button shows while the last page differs from the current one.
			assertNotEquals(news.getLastPage(), news.getCurPage());

			read(news, news.getNextPage());
			assertEquals(news.getLastPage(), news.getCurPage());
			assertEquals(13, news.getNews().size());
			assertEquals("公司公告", news.getTypes().get(4));
			boolean announced = false;
			for (StockNewItem item : news.getNews()) {
				announced |= item.getType() == 4 && item.getTitle().startsWith("浦发银行");
				assertTrue(item.getUrl().contains("wap"));
			}
			assertTrue(announced);
		}
	}
}
