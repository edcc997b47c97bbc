/*
 * Passes the server's channel menu reply straight to the news menu fragment. It checks that the
 * titles, links and channel list in AppState are replaced by the reply's nine channels, and that
 * the grid's cells open the matching page through the host. popList is static, so it is cleared
 * both before and after the test.
 */
package com.android.guangda.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.HttpFetch;
import com.android.guangda.R;
import com.android.guangda.stubs.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsChannelMenuTest {

	@After
	public void forgetChannels() {
		// Clears the static channel list so that it does not carry over into later tests.
		AppState.popList = null;
	}

	@Test
	public void theServersChannelMenuReplacesTheLocalOne() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			AppState.popList = null;
			PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();
			NewsLeftFragment menu = new NewsLeftFragment();
			host.show(menu);

			// The fetched reply goes to handlePacket directly, without the fragment sending a
			// request of its own.
			menu.handlePacket(HttpFetch.get("http://news.example/wap/data/config/popmenu.json?keytime=201405061030", 907));
			assertEquals(Arrays.asList("今日要闻", "滚动新闻", "财经新闻"), AppState.newsTitles);
			assertEquals("http://news.example/wap/data/news/news/jryw/page_1.json", AppState.newsLinks.get(0));
			assertEquals(9, AppState.popList.size());

			// The grid draws each channel's icon (imgid picks one of the news icons) and its cells open the channel.
			ListView list = (ListView) menu.getView().findViewById(R.id.news_left_list);
			// Builds the list's child rows so that getChildAt can reach them.
			shadowOf(list).populateItems();
			assertEquals(3, list.getAdapter().getCount());
			// Nine channels in three rows means three cells to a row, so row 2's second cell is
			// channel 2 × 3 + 1 = 7. Its title 高端资讯 and its URL are asserted below.
			list.getChildAt(2).findViewById(R.id.news_left_item_layout2).performClick();
			assertEquals(150, host.openedPage.getInt("page_index"));
			assertEquals("高端资讯", host.openedPage.getString("title"));
			assertEquals("http://news.example/wap/news/news/gaoduan/index.html", AppState.popList.get(7).getUrl());
		}
	}
}
