package com.android.guangda.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.guangda.BaseThreadManager;
import com.android.guangda.TradeExchange;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.stubs.StandIns;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The trade jobs that no screen reaches from the start yet, through the app's protocol (TradePacket,
 * TradeResponse, the session of TradeCodes.createSession) over its trade socket against the trade stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

	private StandIns standIns;
	private TradeExchange trade;

	@Before
	public void start() throws Exception {
		standIns = StandIns.start(new File("stubs/servers/data"), 0);
		trade = new TradeExchange(standIns);
	}

	@After
	public void stop() throws Exception {
		trade.close();
		standIns.close();
		ConnectionManager.connectState = 0;
		BaseThreadManager.getInstance().getHolder().cleanupAll();
	}

	private TradeResponse ask(String function, String... fields) throws InterruptedException {
		TradeResponse request = TradeCodes.createSession(function);
		for (int i = 0; i < fields.length; i += 2) {
			request.put(fields[i], fields[i + 1]);
		}
		return trade.ask(request);
	}

	@Test
	public void foreignOrdersAndAccounts() throws Exception {
		trade.register(null);
		TradeLogin.setLoginType(2);
		TradeResponse login = trade.ask(new TradeResponse("15000").put("1205", "13").put("1203", TradeExchange.PHONE)
				.put("1030", "333333").put("1016", "880000001").put("1325", "1,15003"));
		TradeCodes.setSession(new TradeResponse(null).put("21010", login.getField(0, "21010")).put("1205", "13"));
		assertEquals("K", ask("15048").getValue(0, "1003"));
		assertTrue(ask("15006", "1316", "0", "1026", "0", "1003", "K", "1019", "H00000001", "1036", "00700", "1041", "",
				"1040", "100").isOk());
		assertEquals("600", ask("15002", "1003", "K", "1036", "", "1206", "0", "1277", "10").getValue(0, "1060"));
	}
}
