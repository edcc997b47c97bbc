package com.android.guangda.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.guangda.HttpFetch;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class JpMornPostVoTest {

	@Test
	public void aMorningPostTopicOpensWithItsStocks() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			JpMornPostVo post = new JpMornPostVo();
			post.decode(HttpFetch.text("http://news.example/wap/data/topicnews/today.json", 941));
			assertEquals(4, post.getDataList().size());
			// Index 1 is the second entry, tagged 高股息; its url is the only link this test follows.
			MorningPostVo banks = post.getDataList().get(1);
			assertEquals("高股息", banks.getTopical());

			// MorningPostItemClickListener hands the item's url to MorningPostTopicScreen (943).
			JpMornPostTopicVo topic = new JpMornPostTopicVo();
			topic.decode(HttpFetch.text(banks.getUrl(), 943));
			assertEquals(banks.getTitle(), topic.getTitle());
			assertEquals(4, topic.getDataList().size());
			MorningPostTopicVo first = topic.getDataList().get(0);
			assertEquals("SH600000", first.getScode());
			assertEquals("浦发银行", first.getSname());
			assertTrue(first.getSummary().startsWith("浦发银行"));
		}
	}
}
