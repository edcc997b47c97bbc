package com.android.guangda.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.TradeExchange;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.stubs.StandIns;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.view.screen.NewMainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The trade jobs through the app's own code against the trade stand-in: the login screen, and
 * otherwise the app's protocol (TradePacket, TradeResponse, the session of
 * TradeCodes.createSession, HandshakeCommand/VerifyReply, ConnectionManager's login decoding)
 * over its trade socket.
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

	/** The row of a holdings query for a code, null when it is not held. */
	private String held(String function, String code) throws InterruptedException {
		TradeResponse holdings = ask(function, "1019", "", "1036", "", "1206", "0", "1277", "50");
		for (int i = 0; i < holdings.getRowCount(); i++) {
			if (code.equals(holdings.getString(i, "1036"))) {
				return holdings.getString(i, "1060");
			}
		}
		return null;
	}

	@Test
	public void registrationVerifiesOnlyTheSmsCodeTheServerSent() throws Exception {
		assertTrue(trade.register(null).verified);
		assertFalse(trade.register("000000").verified);
	}

	@Test
	public void loginGivesTheSessionAndShareholdersAndHeartbeatAndLogoutFollow() throws Exception {
		trade.login("310000001", "111111", 0);

		assertTrue(TradeCodes.hasSession());
		assertNotNull(TradeLogin.sessionId);
		assertEquals("A100000001", TradeCodes.shareholders[0][1]);
		assertEquals("3", TradeCodes.shareholders[0][0]);
		// The heartbeat is an empty packet that still gets its reply.
		TradePacket beat = trade.send(new RequestPacket(new TradePacket[] { new TradePacket(DataBuffer.encodeUtf8("")) }, 21000, 111111));
		assertEquals(0, beat.getData().length);
		// After logout a request carries no session: the reply's code is the one the app reconnects on.
		TradeCodes.logout();
		TradeResponse lost = ask("11104", "1028", "0");
		assertFalse(lost.isOk());
		assertTrue(lost.getErrorCode().contains("10000"));
	}

	@Test
	public void theTradeLoginScreenSignsInAndTakesItsColumnDefinitions() throws Exception {
		trade.register(null);
		TradeConfig.accountKey = TradeConfig.accountInfo;
		TradeLogin.cancelKeys = null;
		ConnectionManager.connectState = 1;
		BaseThreadManager.resetInstance();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeLogin.class).putExtra("login_state", 0);
		TradeLogin screen = Robolectric.buildActivity(TradeLogin.class, intent).setup().get();
		// Handshake, 13008 (central department) and 12010 (account types) run from the screen's start.
		ConnectionManager connection = BaseThreadManager.getInstance().getHolder();
		Spinner accountTypes = (Spinner) screen.findViewById(R.id.account_type);
		pump(connection, () -> accountTypes.getCount() > 0);
		assertEquals("证券交易中心", ((EditText) screen.findViewById(R.id.depart)).getText().toString());
		((EditText) screen.findViewById(R.id.account)).setText("310000001");
		((EditText) screen.findViewById(R.id.pass)).setText("111111");

		screen.onCapitalLogin();
		pump(connection, () -> TradeLogin.cancelKeys != null);

		assertTrue(Arrays.asList(TradeLogin.cancelKeys).containsAll(Arrays.asList("1036", "1026", "1042", "1019", "1021")));
		assertEquals("1060", TradeLogin.ids11147[2]);
		assertEquals("3", TradeCodes.shareholders[0][0]);
		assertEquals(NewMainScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the main looper and the app's connection until the condition holds (10 s at most). */
	private static void pump(ConnectionManager connection, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			connection.pollResponses();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void marginAndForeignAccountsLogInOnlyAsTheirKind() throws Exception {
		assertFalse(trade.login("310000002", "222222", 0).isOk());
		assertTrue(trade.login("310000002", "222222", 1).isOk());
		assertFalse(trade.login("310000001", "000000", 0).isOk());
		TradeResponse foreign = trade.ask(new TradeResponse("15000").put("1205", "13").put("1203", TradeExchange.PHONE)
				.put("1030", "333333").put("1016", "880000001").put("1325", "2,15003,15053"));
		assertTrue(foreign.isOk());
		assertEquals("15003", foreign.getString(1, "1326").split(",")[0]);
	}

	@Test
	public void marginBuyOnCreditOwesTheDebtAndCollateralMovesIn() throws Exception {
		trade.login("310000002", "222222", 1);
		assertTrue(Integer.parseInt(ask("12124", "1019", "E100000002", "1021", "3", "1036", "600036", "1041", "", "1026", "1")
				.getValue(0, "1462")) > 0);
		assertTrue(ask("12026", "1026", "1", "1019", "E100000002", "1021", "3", "1003", "", "1036", "600036", "1041", "",
				"1040", "1000").isOk());
		assertEquals("1000", ask("12126", "1206", "0", "1277", "10", "1028", "0").getValue(0, "1509"));
		assertEquals("3000", held("12130", "600036"));

		assertTrue(ask("12150", "1026", "1", "1019", "E100000002", "1021", "3", "1036", "600000", "1040", "1000").isOk());
		assertEquals("1000", held("12130", "600000"));
	}

	@Test
	public void openFundOrdersChangeSharesUntilCancelledAndRiskIsEvaluated() throws Exception {
		trade.login("310000001", "111111", 0);
		String before = ask("11906", "1090", "160706", "1206", "0", "1277", "1").getValue(0, "1092");
		String no = ask("11900", "1088", "1", "1026", "1", "1090", "160706", "1093", "1349", "1092", "", "1097", "")
				.getValue(0, "1042");
		assertTrue(Double.parseDouble(ask("11906", "1090", "160706").getValue(0, "1092")) > Double.parseDouble(before));
		assertTrue(ask("11902", "1092", "", "1800", no).isOk());
		assertEquals(before, ask("11906", "1090", "160706").getValue(0, "1092"));

		assertEquals(3, ask("12184", "1352", "0", "1353", "30", "1350", "0").getRowCount());
		assertEquals("进取型", ask("12186", "1350", "0", "1671", "2", "1333", "4,;4,;3,;").getValue(0, "1336"));
		assertEquals("5", ask("12282").getValue(0, "1322"));
	}

	@Test
	public void newShareSubscriptionGetsItsNumbers() throws Exception {
		trade.login("310000001", "111111", 0);
		assertEquals("示例新股", ask("11102", "1003", "0", "1036", "732999").getValue(0, "1037"));
		assertTrue(ask("11116", "1026", "0", "1019", "A100000001", "1036", "732999", "1041", "12.35", "1040", "1000").isOk());
		assertEquals("2", ask("11148", "1022", "", "1023", "").getValue(0, "1268"));
		assertFalse(ask("11116", "1026", "0", "1036", "732999", "1041", "12.35", "1040", "700").isOk());
	}

	@Test
	public void cashBaoSignsRetainsAndEnds() throws Exception {
		trade.login("310000001", "111111", 0);
		assertEquals(0, ask("12300", "1206", "0", "1277", "10").getRowCount());
		assertTrue(ask("12334", "1026", "0", "1021", "3", "1019", "A100000001", "1820", "0", "1090", "BZJLC", "1800", "BZJLC").isOk());
		TradeResponse plans = ask("12300", "1206", "0", "1277", "10");
		assertEquals("1", plans.getValue(0, "1863"));
		assertTrue(ask("12308", "1016", "310000001", "1737", "1000", "1042", plans.getValue(0, "1042"), "1598", "").isOk());
		assertEquals("1000.00", ask("12506").getValue(0, "1598"));
		assertTrue(ask("12334", "1026", "1", "1090", "BZJLC").isOk());
		assertEquals(0, ask("12300").getRowCount());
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

	@Test
	public void passwordChangeCustomerInfoAndUnknownFunctions() throws Exception {
		trade.login("310000001", "111111", 0);
		assertFalse(ask("11108", "1033", "654321", "1349", "0", "1031", "000000").isOk());
		assertTrue(ask("11108", "1033", "654321", "1349", "0", "1031", "111111").isOk());
		assertTrue(ask("12366", "1182", "上海市示例路2号").isOk());
		assertEquals("上海市示例路2号", ask("12364").getValue(0, "1182"));
		TradeResponse unknown = ask("19998");
		assertEquals("19999", unknown.getFunctionId());
		assertFalse(unknown.getErrorMessage().isEmpty());
		assertTrue(trade.login("310000001", "654321", 0).isOk());
	}
}
