/*
 * Loads the market tree from the 2981 reply of the servers that StandIns starts from
 * stubs/servers/data. It then checks how MarketManager indexes that tree: getMarkets with a title
 * returns the children of that node, each with its title, enabled flag, count and position.
 */
package com.android.guangda.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.guangda.QuoteExchange;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MarketManagerTest {

	@Test
	public void theMarketTreeGivesEachFuturesMarketItsListAndType() throws Exception {
		// try-with-resources closes the started servers even when an assertion fails.
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			MarketManager.getInstance().load(
					new PacketReader2(QuoteExchange.ask(standIns, new RequestPacket2(2981)).getPayload(2981)));

			ArrayList<MarketVo> futures = MarketManager.getInstance().getMarkets("商品期货");
			assertEquals("股指期货", futures.get(0).getTitle());
			assertTrue(futures.get(0).isEnabled());
			// The first child of 商品期货 is itself a key: getMarkets with its title returns its own
			// list.
			MarketVo contracts = MarketManager.getInstance().getMarkets("股指期货").get(0);
			assertEquals(40, contracts.getCount());
			assertEquals(8, contracts.getPosition());
			// Index 4 of the futures list is expected to be 上海黄金, so this check depends on the
			// order of the stubbed data.
			MarketVo gold = futures.get(4);
			assertEquals("上海黄金", gold.getTitle());
			assertEquals(44, gold.getCount());
			assertEquals(17, gold.getPosition());
		}
	}
}
