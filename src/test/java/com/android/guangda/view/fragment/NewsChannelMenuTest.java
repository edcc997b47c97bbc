package com.android.guangda.view.fragment;

import static org.junit.Assert.assertEquals;

import com.android.guangda.AppState;
import com.android.guangda.HttpFetch;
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
		AppState.popList = null;
	}

	@Test
	public void theServersChannelMenuReplacesTheLocalOne() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			AppState.popList = null;
			PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();
			NewsLeftFragment menu = new NewsLeftFragment();
			host.show(menu);

			menu.handlePacket(HttpFetch.get("http://news.example/wap/data/config/popmenu.json?keytime=201405061030", 907));
			assertEquals(Arrays.asList("今日要闻", "滚动新闻", "财经新闻"), AppState.newsTitles);
			assertEquals("http://news.example/wap/data/news/news/jryw/page_1.json", AppState.newsLinks.get(0));
			assertEquals(9, AppState.popList.size());

			menu.openNewsPage(7);
			assertEquals(150, host.openedPage.getInt("page_index"));
			assertEquals("高端资讯", host.openedPage.getString("title"));
			assertEquals("http://news.example/wap/news/news/gaoduan/index.html", AppState.popList.get(7).getUrl());
		}
	}
}
