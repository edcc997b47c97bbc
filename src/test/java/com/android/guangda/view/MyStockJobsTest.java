/*
 * Drives the app under Robolectric from its launch to the main screen, then acts as a user would
 * through stock search, the self-selected list (sorting, ratio columns, editing, cloud sync), the
 * trading tab's self-selected pages and the hidden server-address screen. Each test starts from
 * the state start() resets, launches through run, and advances the app with runFor, runUntil or
 * waitFor, polling until a view or a stored value shows up. The helpers find shown views by text
 * or by type and tap them the way a finger would, through a click listener or through the
 * enclosing AdapterView's item click. Results are checked on drawn rows, toasts and dialogs, and
 * on lists kept in RmsAdapter under keys such as STOCK_FREE and STOCK_LATER, decoded with
 * PacketReader2. cloud() talks to the quote server in run.standIns directly, so a test can read or
 * replace an account's cloud list without going through the app.
 */
package com.android.guangda.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.AppState;
import com.android.guangda.QuoteExchange;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.model.BootstrapManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.stubs.QuoteServer;
import com.android.guangda.util.PacketBuilder;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TableLayout_Mine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The self-selected stock, stock search and hidden server settings jobs, each from the start
 * (dzh, the splash, the main screen) through the app's own views against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyStockJobsTest {

	/**
	 * Built anew for each test in start() and closed in stop(); run.current is the activity every
	 * helper searches, so tests that close a screen themselves point it back at the one below.
	 */
	private AppRun run;

	@Before
	public void start() throws Exception {
		run = new AppRun();
		// Committed before the launch, so the app's first start-up step already reads FIRST_WARN
		// as 1.
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		RmsAdapter.getInstance().commit();
		// A new process: no session, the socket address comes from SERIP again, and the
		// self-selected list is the app's default one.
		AppState.setOfflineMode(false);
		// These statics live as long as the test JVM, not one test, so without this reset a key,
		// client id, pending count, thread manager or code list left by an earlier test would
		// carry into this one.
		AppState.httpKey = 0;
		ConnectionManager.clientId = "";
		ConnectionManager.pendingCount = 0;
		BaseThreadManager.resetInstance();
		BootstrapManager.getInstance().resetState();
		AppState.selectedCodes.clear();
	}

	@After
	public void stop() throws Exception {
		// Runs after every test, failed ones included, so whatever run opened is released before
		// the next start().
		run.close();
	}

	/**
	 * Returns the main screen the launch reaches, waiting up to 10000 ms; tests that later need
	 * that first instance, such as the clear-top check, keep this reference.
	 */
	private NewMainScreen launch() throws InterruptedException {
		run.launch();
		return run.runUntil(NewMainScreen.class, 10000);
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time, not app time: each pass advances the app 20 ms, and the
		// condition is checked before the first pass, so one that already holds returns at once.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// Naming run.current shows which screen the app was stuck on.
				throw new AssertionError("condition not reached on " + run.current);
			}
			run.runFor(20);
		}
	}

	private static View find(View view, String text) {
		// Depth-first, the first match wins; the whole text must be equal, and isShown() is false
		// for a view under a hidden parent, so pages kept behind the current one cannot match.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown view with the text, or the row or tile that holds it. */
	private void tap(String text) {
		View view = find(run.current.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no " + text + " on " + run.current);
		}
		// Climbs from the text to the first ancestor that has a click listener or that sits
		// directly in an AdapterView, so a row's label leads to the row itself; some ancestor must
		// qualify, or the climb leaves the view tree.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, position);
		}
	}

	/** Taps the main screen's search button and types the text into the search field. */
	private SearchStockScreen search(String text) throws InterruptedException {
		// head_right is the search button on the main screen and on a stock's chart alike; the
		// recent-list test uses it from the chart.
		run.current.findViewById(R.id.head_right).performClick();
		SearchStockScreen search = run.runUntil(SearchStockScreen.class, 5000);
		((EditText) search.findViewById(R.id.edit)).setText(text);
		// Results arrive only after the app has handled the typed text, so callers wait on rows()
		// before reading them.
		return search;
	}

	/** The code column of the rows the search list shows. */
	private static List<String> rows(SearchStockScreen search) {
		ListView list = (ListView) search.findViewById(R.id.searchstock_listview);
		List<String> codes = new ArrayList<>();
		// getChildCount() counts the rows laid out on screen, not the adapter's items, so a longer
		// result is cut to what fits.
		for (int i = 0; i < list.getChildCount(); i++) {
			// The column holds the bare code, such as "600036", while the stored list and the
			// chart use "SH600036".
			codes.add(((TextView) list.getChildAt(i).findViewById(R.id.searchListStockCode)).getText().toString());
		}
		return codes;
	}

	private static View rowOf(SearchStockScreen search, String code) {
		ListView list = (ListView) search.findViewById(R.id.searchstock_listview);
		// indexOf gives -1 for a code that is not shown, and getChildAt(-1) returns null, so
		// callers wait for the code to appear before using its row.
		return list.getChildAt(rows(search).indexOf(code));
	}

	/** The shown view of the type, as pages hidden behind the current one keep theirs. */
	private static <T extends View> T shown(View view, Class<T> type) {
		// Same depth-first walk as find(), but by class: the first shown instance wins, so a table
		// on a hidden page behind the current one is passed over.
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = shown(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static TableLayout_Mine mineTable(View view) {
		return shown(view, TableLayout_Mine.class);
	}

	/** Opens the market tab's 自选股 page from the home page's tile and waits for its rows. */
	private TableLayout_Mine selfSelected() throws InterruptedException {
		tap("自选股");
		waitFor(() -> {
			TableLayout_Mine table = mineTable(run.current.getWindow().getDecorView());
			// Ready once there is one row per code in AppState.selectedCodes and no row still
			// shows "--" as its name, that is, once every row's quote has come in.
			return table != null && table.getRowCount() == AppState.selectedCodes.size() && !names(table).contains("--");
		});
		return mineTable(run.current.getWindow().getDecorView());
	}

	/** Where the view draws the text (its baseline), or null. */
	private static float[] drawnAt(View view, String text) {
		// A one-element array, because the anonymous Canvas can only capture effectively final
		// locals; when the text is drawn twice the last position wins.
		float[][] at = new float[1][];
		// The bitmap is sized to the view, so the view must be laid out: createBitmap throws for a
		// width or height of zero. Only the drawText(String, float, float, Paint) overload is
		// caught, so text drawn through other overloads is not seen, and caught text is never
		// painted.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String drawn, float x, float y, Paint paint) {
				if (drawn.equals(text)) {
					at[0] = new float[] { x, y };
				}
			}
		});
		return at[0];
	}

	private static List<String> names(TableLayout_Mine table) {
		List<String> names = new ArrayList<>();
		for (String[] row : table.getRows()) {
			names.add(row[0]);
		}
		return names;
	}

	private static List<Double> changes(TableLayout_Mine table) {
		List<Double> changes = new ArrayList<>();
		for (String[] row : table.getRows()) {
			// Column 2 with its "%" dropped, so "-1.25%" becomes -1.25; parseDouble throws on a
			// cell such as "--", which is why selfSelected() waits for every quote first.
			changes.add(Double.parseDouble(row[2].replace("%", "")));
		}
		return changes;
	}

	/** Taps a column title of the table, which shows a name column and two data columns. */
	private void tapTitle(TableLayout_Mine table, int column) {
		// The width is split into three equal columns and x lands at the centre of the chosen one:
		// on a 600-pixel table, column 2 gives 600 × 5 / 6 = 500. y is half the header height,
		// inside the title row.
		float x = table.getWidth() * (2 * column + 1) / 6f;
		float y = AppState.headerHeight / 2f;
		long now = SystemClock.uptimeMillis();
		// Both events share one down time and the up follows 50 ms later, so the table sees a
		// short tap rather than a press.
		table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Asks the quote stand-in, as the app's sync does, for the cloud list of a user (3003/106), or
	 * replaces it (3003/105 mode 2) when codes are given.
	 */
	private List<String> cloud(String user, String... codes) throws InterruptedException {
		// Request 106 reads the account's list and 105 replaces it; after three empty strings, the
		// user and a 0 byte, a read adds bytes 1, 1 and a zero long, while a replace adds two
		// empty strings, bytes 1, 1, 1, mode 2 and the codes.
		RequestPacket2 inner = new RequestPacket2(codes.length == 0 ? 106 : 105);
		inner.writeString("");
		inner.writeString("");
		inner.writeString("");
		inner.writeString(user);
		inner.writeByte(0);
		if (codes.length == 0) {
			inner.writeByte(1);
			inner.writeByte(1);
			inner.writeLong(0);
		} else {
			inner.writeString("");
			inner.writeString("");
			inner.writeByte(1);
			inner.writeByte(1);
			inner.writeByte(1);
			inner.writeByte(2);
			inner.writeStringArray(codes);
		}
		// The inner request travels inside a 3003 request, after a leading byte 2, as the bytes
		// PacketBuilder builds for it.
		RequestPacket2 sync = new RequestPacket2(3003);
		sync.writeByte(2);
		sync.writeBytes(new PacketBuilder(inner).getBytes());
		// ConnectionManager.responseBody is saved before the exchange and put back after it, so
		// the app sees the value it held before this out-of-band call.
		String tradeAddress = ConnectionManager.responseBody;
		PacketReader2 reply = new PacketReader2(QuoteExchange.ask(run.standIns, sync).getPayload(3003));
		ConnectionManager.responseBody = tradeAddress;
		// A replace's reply is not read; its caller gets null.
		if (codes.length > 0) {
			return null;
		}
		// PacketReader2 reads in order, so each header field is read and dropped in the reply's
		// order (a byte, three shorts, four bytes, a long and a string) before the code list; any
		// change to that layout shifts every later read.
		reply.readByte();
		reply.readShort();
		reply.readShort();
		reply.readShort();
		for (int i = 0; i < 4; i++) {
			reply.readByte();
		}
		reply.readLong();
		reply.readString();
		return reply.readStringVector();
	}

	private static List<String> stored(String key) {
		// getBytes gives null for a key never stored, so callers that may run before the first
		// save check for null first, as the recent-list test does.
		return new PacketReader2(RmsAdapter.getInstance().getBytes(key)).readStringVector();
	}

	@Test
	public void typedCodeListsTheMatchesAndATapOpensThatStock() throws Exception {
		NewMainScreen main = launch();
		SearchStockScreen search = search("6000");
		// The prefix "6000" matches four codes, listed in the order asserted below.
		waitFor(() -> rows(search).size() == 4);
		AppRun.savePicture(search, "jc-search");
		assertEquals(Arrays.asList("600000", "600036", "600030", "600028"), rows(search));
		// The pinyin initials of a name find it too.
		((EditText) search.findViewById(R.id.edit)).setText("ZSYH");
		// The list changes once the app has handled the new text, so the wait needs both the old
		// first code gone and some new row present.
		waitFor(() -> !rows(search).contains("600000") && !rows(search).isEmpty());
		assertEquals("600036", rows(search).get(0));

		tap("招商银行");
		// The tap opens a new NewMainScreen; runUntil returns that new instance, while main still
		// refers to the one the search was opened from.
		NewMainScreen chart = run.runUntil(NewMainScreen.class, 5000);
		// The stock travels as a parcelable StockVo whose code carries the market prefix.
		StockVo stock = chart.getIntent().getParcelableExtra("stock_vo");
		assertEquals("SH600036", stock.getCode());
		// The search starts it with FLAG_ACTIVITY_CLEAR_TOP: the main screen under the search is gone.
		assertTrue(main.isFinishing() && main.isDestroyed());
		assertFalse(AppState.screenStack.contains(main));
		// 加自选 appears only once the chart page has built its button bar for a stock not in the
		// list.
		waitFor(() -> find(chart.getWindow().getDecorView(), "加自选") != null);
		// The search passes no margin flag; the stock's quote marks its header.
		waitFor(() -> ((CustomHeader) chart.findViewById(R.id.main_title)).getState().showMark);
		AppRun.savePicture(chart, "jc-chart");
	}

	@Test
	public void theSelfSelectedTabListsTheCodesAndItsTitlesSortThem() throws Exception {
		// 10:00 at the exchange, whatever the hour here (the app takes the time from the server's
		// 2963), and lists refreshed every 5 s.
		ZoneId exchange = ZoneId.of("Asia/Shanghai");
		// Pinned to 10:00 today in the exchange's zone, so the quote server's time reply falls
		// inside trading hours on any machine and any date.
		run.standIns.quote.clock = Clock.fixed(LocalDate.now(exchange).atTime(10, 0).atZone(exchange).toInstant(), exchange);
		RmsAdapter.getInstance().putInt("TIME_RANK", 5);
		launch();
		TableLayout_Mine table = selfSelected();
		assertEquals(Arrays.asList("上证指数", "深证成指", "创业板指"), names(table));
		// Inside market hours the page asks for its quotes again on its own.
		AtomicInteger asked = new AtomicInteger();
		// A one-element array, because the wrapper must call the block that register() returns and
		// the lambda is built before that value exists; the wrapper counts each 2955 ask and then
		// answers as the block would.
		QuoteServer.Block[] list = new QuoteServer.Block[1];
		list[0] = run.standIns.quote.register(2955, (s, id, body) -> {
			asked.incrementAndGet();
			return list[0].answer(s, id, body);
		});
		// Only asks made after this registration are counted, so a positive count shows a refresh
		// that came after the page was loaded.
		waitFor(() -> asked.get() > 0);

		// The first tap on the change column sorts it from highest to lowest and the second
		// reverses it; only the three rows are checked.
		tapTitle(table, 2);
		List<Double> down = changes(table);
		assertTrue(down.toString(), down.get(0) >= down.get(1) && down.get(1) >= down.get(2));
		tapTitle(table, 2);
		List<Double> up = changes(table);
		assertTrue(up.toString(), up.get(0) <= up.get(1) && up.get(1) <= up.get(2));
		AppRun.savePicture(run.current, "jc-sorted");
		// The header's left button reads 取消排序 while sorted, and goes back to the list's order.
		run.current.findViewById(R.id.head_left).performClick();
		waitFor(() -> names(table).equals(Arrays.asList("上证指数", "深证成指", "创业板指")));

		// A tap on a row opens that stock's chart.
		float[] at = drawnAt(table, "深证成指");
		long now = SystemClock.uptimeMillis();
		// The row is hit 2 pixels above the name's baseline, inside its line of text and not on
		// the row below.
		table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0], at[1] - 2, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0], at[1] - 2, 0));
		waitFor(() -> find(run.current.getWindow().getDecorView(), "K线") != null);
		// The chart draws the name and the code as one string, joined by a newline.
		assertTrue(drawnAt(run.current.getWindow().getDecorView(), "深证成指\n399001") != null);
	}

	@Test
	public void aTapBesideThePriceShowsTurnoverPeAndPbInHundredths() throws Exception {
		// 中国石油 stood in the list saved on an earlier start.
		RequestPacket2 saved = new RequestPacket2();
		saved.writeStringArray(new String[] { "SH601857" });
		// Saved with the same string-array encoding stored() decodes, with MINESTOCK_SUM kept
		// equal to the one code stored.
		RmsAdapter.getInstance().putBytes("STOCK_FREE", saved.getData());
		RmsAdapter.getInstance().putInt("MINESTOCK_SUM", 1);
		RmsAdapter.getInstance().commit();
		launch();
		TableLayout_Mine table = selfSelected();
		com.android.guangda.stubs.MarketData.Security stock = run.standIns.quote.market().find("SH601857");
		// The market's figures in hundredths, the units the assertion converts with a scale of 2.
		int[] values = { stock.turnoverRate(), stock.peRatio(), stock.pbRatio() };
		String[] titles = { "换手%", "市盈", "市净" };
		// Each tap at five sixths of the width, on the stock's row, moves column 2 on to the next
		// title, 换手% then 市盈 then 市净, so the loop's order must match titles.
		for (int tab = 0; tab < 3; tab++) {
			float[] at = drawnAt(table, "中国石油");
			long now = SystemClock.uptimeMillis();
			table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, table.getWidth() * 5 / 6f, at[1] - 2, 0));
			table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, table.getWidth() * 5 / 6f, at[1] - 2, 0));
			String title = titles[tab];
			// The new title is drawn before the rows are checked, so the cell read below belongs
			// to that title.
			waitFor(() -> drawnAt(table, title) != null);
			// As page 215 shows them: 1.93 for a turnover of 193 hundredths.
			assertEquals(java.math.BigDecimal.valueOf(values[tab], 2).toPlainString(), table.getRows().get(0)[2]);
		}
	}

	@Test
	public void theEditorDeletesAndMovesStocksAndTheListFollows() throws Exception {
		launch();
		selfSelected();
		// The header's left button reads 编辑 on the self-selected page.
		run.current.findViewById(R.id.head_left).performClick();
		// The editor's list, three rows for the three default indexes, replaces the table once
		// head_left is tapped.
		waitFor(() -> {
			View list = run.current.findViewById(R.id.stockaddmine_listview);
			return list != null && list.isShown() && ((ListView) list).getChildCount() == 3;
		});
		ListView list = (ListView) run.current.findViewById(R.id.stockaddmine_listview);
		assertEquals("深证成指", ((TextView) list.getChildAt(1).findViewById(R.id.dzh_delete_item_name)).getText().toString());
		// Deleting asks first: the tap only opens a dialog, and the row goes once its positive
		// button is pressed.
		list.getChildAt(1).findViewById(R.id.dzh_delete_item_delete).performClick();
		// Lets the dialog show before it is read; the next runFor lets the list redraw after the
		// confirm.
		run.runFor(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.runFor(100);
		assertEquals(2, list.getChildCount());
		assertTrue(find(list, "深证成指") == null);
		AppRun.savePicture(run.current, "jc-editor");

		// 创业板指's move handle dragged up onto the first row puts it first.
		dragToTop(list, 1);
		// With 深证成指 deleted, 创业板指 was row 1, and the drag makes it row 0.
		assertEquals("创业板指", ((TextView) list.getChildAt(0).findViewById(R.id.dzh_delete_item_name)).getText().toString());

		// A second tap on head_left leaves the editor; the table and the stored list must both
		// follow the new order.
		run.current.findViewById(R.id.head_left).performClick();
		waitFor(() -> {
			TableLayout_Mine table = mineTable(run.current.getWindow().getDecorView());
			return table != null && names(table).equals(Arrays.asList("创业板指", "上证指数"));
		});
		assertEquals(Arrays.asList("SZ399006", "SH000001"), stored("STOCK_FREE"));
	}

	@Test
	public void theEditorLeftBeforeItsSecondPageCameKeepsTheList() throws Exception {
		// Fifty-one of the market's codes, enough that the editor asks 2971 twice, as the wait for
		// two asks below needs.
		String[] codes = new String[51];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = run.standIns.quote.market().securities.get(i).code;
		}
		RequestPacket2 saved = new RequestPacket2();
		saved.writeStringArray(codes);
		RmsAdapter.getInstance().putBytes("STOCK_FREE", saved.getData());
		RmsAdapter.getInstance().putInt("MINESTOCK_SUM", codes.length);
		RmsAdapter.getInstance().commit();
		launch();
		tap("自选股");
		waitFor(() -> mineTable(run.current.getWindow().getDecorView()) != null);
		// The editor's first page is answered, its second is not.
		AtomicInteger asked = new AtomicInteger();
		QuoteServer.Block[] list = new QuoteServer.Block[1];
		// Only the first 2971 ask is answered; returning null leaves each later ask with no reply,
		// so the editor waits for its second page.
		list[0] = run.standIns.quote.register(2971, (s, id, body) -> asked.getAndIncrement() == 0 ? list[0].answer(s, id, body) : null);
		run.current.findViewById(R.id.head_left).performClick();
		// Lets the editor ask for its first page and then for its second.
		run.runFor(3000);
		waitFor(() -> asked.get() == 2);
		// Leaving while the second page is still unanswered must not shrink or reorder the saved
		// list: all 51 codes stay, in their order.
		run.current.findViewById(R.id.head_left).performClick();
		run.runFor(500);
		assertEquals(Arrays.asList(codes), stored("STOCK_FREE"));
	}

	/** Drags the row's move handle up onto the first row. */
	private void dragToTop(ListView list, int row) throws InterruptedException {
		// Touches are given in the list's own frame: each window position minus the list's origin
		// in the window.
		int[] origin = new int[2];
		int[] at = new int[2];
		list.getLocationInWindow(origin);
		View handle = list.getChildAt(row).findViewById(R.id.move_item);
		handle.getLocationInWindow(at);
		float x = at[0] - origin[0] + handle.getWidth() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down at the centre of the row's move handle.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] - origin[1] + handle.getHeight() / 2f, 0));
		// Moves to half the first row's height, the middle of row 0 in the list's frame, and lifts
		// there; x stays on the handle's column throughout.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, list.getChildAt(0).getHeight() / 2f, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, list.getChildAt(0).getHeight() / 2f, 0));
		// Lets the list apply the move before the caller reads its rows.
		run.runFor(100);
	}

	@Test
	public void aStockAddedFromTheSearchListIsRemovedOnItsPage() throws Exception {
		launch();
		SearchStockScreen search = search("600036");
		waitFor(() -> rows(search).contains("600036"));
		// Adding from the result row takes effect at once: the row reads 已添加 and the stored list
		// starts with the code, without a wait.
		rowOf(search, "600036").findViewById(R.id.searchListAddIcon).performClick();
		assertEquals("已添加", ((TextView) rowOf(search, "600036").findViewById(R.id.searchListAdded)).getText().toString());
		assertEquals("SH600036", stored("STOCK_FREE").get(0));

		tap("招商银行");
		NewMainScreen chart = run.runUntil(NewMainScreen.class, 5000);
		// For a stock in the list the chart offers 删自选; tapping it switches the button back to 加自选
		// and takes the code out of STOCK_FREE.
		waitFor(() -> find(chart.getWindow().getDecorView(), "删自选") != null);
		tap("删自选");
		assertTrue(find(chart.getWindow().getDecorView(), "加自选") != null);
		assertFalse(stored("STOCK_FREE").contains("SH600036"));
	}

	@Test
	public void aBoundAccountTakesItsCloudListAtTheStartAndUploadsWhatIsAdded() throws Exception {
		// A trade login bound this account on an earlier start, and another phone saved its list.
		cloud("310000001", "SZ000002");
		// The bound account is read at start-up from sync_account, with push_uid set to the same
		// account.
		RmsAdapter.getInstance().putString("sync_account", "310000001");
		RmsAdapter.getInstance().putString("push_uid", "310000001");
		RmsAdapter.getInstance().commit();
		launch();
		// The start-up uploads the phone's list into the account's and takes the merged list.
		waitFor(() -> stored("STOCK_FREE").contains("SZ000002"));
		TableLayout_Mine table = selfSelected();
		// The table holds the cloud's stock together with the phone's three default indexes: the
		// merged list.
		assertTrue(names(table).toString(), names(table).containsAll(Arrays.asList("万科A", "上证指数", "深证成指", "创业板指")));
		assertTrue(stored("STOCK_FREE").contains("SZ000002"));

		SearchStockScreen search = search("600036");
		waitFor(() -> rows(search).contains("600036"));
		rowOf(search, "600036").findViewById(R.id.searchListAddIcon).performClick();
		// Each poll asks the quote server afresh; cloud() throws the checked InterruptedException,
		// which the BooleanSupplier cannot, so it is rethrown as an AssertionError.
		waitFor(() -> {
			try {
				return cloud("310000001").contains("SH600036");
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Picks the action on the sync screen, taps 同步 and waits for the answer. */
	private void sync(int action) throws InterruptedException {
		((android.widget.Spinner) run.current.findViewById(R.id.synSpinner)).setSelection(action);
		// The last toast is cleared first, so the wait below can only end on the toast this sync
		// shows.
		ShadowToast.reset();
		run.current.findViewById(R.id.synBtn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Spinner positions used here: 0 uploads, 1 downloads, 2 merges.
		assertEquals("同步成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSyncScreenUploadsDownloadsAndMergesTheRegisteredPhonesCloudList() throws Exception {
		NewMainScreen main = launch();
		// 我的 → 设置 → 注册 registers the phone, the account that the sync goes under.
		main.findViewById(R.id.bottom_menu_button4).performClick();
		run.runFor(200);
		View tile = find(main.findViewById(R.id.main_page), "设置");
		// Climbs from the 设置 label to the tile that holds the click listener.
		while (!tile.hasOnClickListeners()) {
			tile = (View) tile.getParent();
		}
		tile.performClick();
		run.runFor(200);
		main.findViewById(R.id.item_register).performClick();
		run.runUntil(MobileLogin.class, 5000);
		// The main screen is paused and resumed explicitly around the registration, and
		// run.current is pointed back at it once MobileLogin finishes, so the settings page under
		// it is where the test goes on.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		run.register("13800138000");
		waitFor(() -> run.current.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		run.current = main;
		run.runFor(100);
		// With the phone registered, the settings page's sync item opens StockSynScreen.
		main.findViewById(R.id.item_syn).performClick();
		run.runUntil(com.android.guangda.view.main.StockSynScreen.class, 5000);

		sync(0);
		// An upload from a fresh install puts the three default indexes in the cloud, in their
		// order.
		assertEquals(Arrays.asList("SH000001", "SZ399001", "SZ399006"), cloud("13800138000"));
		// 下载 after 上传 gives the list back as it was.
		sync(1);
		assertEquals(Arrays.asList("SH000001", "SZ399001", "SZ399006"), stored("STOCK_FREE"));
		// Another phone registered with this number saves its list: 下载 takes it in its order, 合并 adds to it.
		cloud("13800138000", "SZ300750", "SH601398", "SZ000333");
		// A download replaces the phone's list with the cloud's, in the cloud's order.
		sync(1);
		assertEquals(Arrays.asList("SZ300750", "SH601398", "SZ000333"), stored("STOCK_FREE"));
		cloud("13800138000", "SH600036");
		// A merge puts the cloud's codes first and then the phone's codes: cloud [SH600036] with
		// phone [SZ300750, SH601398, SZ000333] gives the four asserted below.
		sync(2);
		assertEquals(Arrays.asList("SH600036", "SZ300750", "SH601398", "SZ000333"), stored("STOCK_FREE"));
		// The merge ends with an upload of the merged list.
		assertEquals(stored("STOCK_FREE"), cloud("13800138000"));
	}

	@Test
	public void anOpenedStockLeadsTheRecentListOfTheNextSearch() throws Exception {
		launch();
		SearchStockScreen search = search("601988");
		waitFor(() -> rows(search).contains("601988"));
		tap("中国银行");
		// STOCK_LATER is null before any stock is stored there, so the wait checks for it before
		// decoding.
		NewMainScreen chart = run.runUntil(NewMainScreen.class, 5000);
		// The stock's quote makes it the most recent one.
		waitFor(() -> RmsAdapter.getInstance().getBytes("STOCK_LATER") != null
				&& stored("STOCK_LATER").get(0).equals("SH601988"));

		// Searching from the chart with nothing typed lists the recent stocks, the newest first.
		chart.findViewById(R.id.head_right).performClick();
		SearchStockScreen next = run.runUntil(SearchStockScreen.class, 5000);
		waitFor(() -> !rows(next).isEmpty());
		assertEquals("601988", rows(next).get(0));
		AppRun.savePicture(next, "jc-recent");
	}

	/** Signs in to trading from the home page's 普通交易 tile, registering the phone first. */
	/** 普通交易 on the home page: the phone is registered, then the trade login shows. */
	private TradeLogin toTradeLogin() throws InterruptedException {
		// The same registration number as the sync test; after registering, the app goes on to the
		// trade login.
		tap("普通交易");
		run.runUntil(MobileLogin.class, 5000);
		run.register("13800138000");
		return run.runUntil(TradeLogin.class, 5000);
	}

	private void tradeLogin() throws InterruptedException {
		TradeLogin login = toTradeLogin();
		// The screen is ready once the server has given the account types.
		waitFor(() -> find(login.getWindow().getDecorView(), "资金帐户") != null);
		((EditText) login.findViewById(R.id.account)).setText("310000001");
		((EditText) login.findViewById(R.id.pass)).setText("111111");
		((EditText) login.findViewById(R.id.verify_edit)).setText(((TextView) login.findViewById(R.id.verify_text)).getText());
		// The verification code is copied from the text the screen shows into its field before the
		// login is tapped.
		login.findViewById(R.id.login).performClick();
		// A successful login returns to a NewMainScreen, within 8000 ms.
		run.runUntil(NewMainScreen.class, 8000);
	}

	private static List<String> cells(TableLayout table, int column) {
		List<String> cells = new ArrayList<>();
		// getRowCells() rows are indexed by column, with the name in column 0.
		for (String[] row : table.getRowCells()) {
			cells.add(row[column]);
		}
		return cells;
	}

	@Test
	public void afterATradeLoginItsTabListsTheSelfSelectedStocksAndItsMenuOpensTheirDde() throws Exception {
		// Logged out and the trade settings cleared first, so the login screen shows as on a first
		// sign-in.
		TradeCodes.logout();
		new TradeConfig(RuntimeEnvironment.getApplication()).clear();
		launch();
		tradeLogin();
		// The login opens page 300, 我的自选.
		waitFor(() -> {
			TableLayout table = shown(run.current.getWindow().getDecorView(), TableLayout.class);
			return table != null && table.getRowCount() == 3;
		});
		TableLayout table = shown(run.current.getWindow().getDecorView(), TableLayout.class);
		assertEquals(Arrays.asList("上证指数", "深证成指", "创业板指"), cells(table, 0));
		assertEquals("我的自选", table.getTitle());

		// The header's left button slides out the tab's menu.
		run.current.findViewById(R.id.head_left).performClick();
		tap("自选DDE");
		waitFor(() -> {
			TableLayout dde = shown(run.current.getWindow().getDecorView(), TableLayout.class);
			// dde != table makes sure the table found is the new DDE page, not the earlier one
			// still reported as shown.
			return dde != null && dde != table && dde.getRowCount() == 3;
		});
		TableLayout dde = shown(run.current.getWindow().getDecorView(), TableLayout.class);
		assertEquals("DDE决策", dde.getTitle());
		assertEquals(Arrays.asList("上证指数", "深证成指", "创业板指"), cells(dde, 0));
		AppRun.savePicture(run.current, "jc-dde");

		// 自选资金流 (资金流向) shows its change and turnover columns with one "%" each.
		run.current.findViewById(R.id.head_left).performClick();
		tap("自选资金流");
		waitFor(() -> {
			TableLayout flow = shown(run.current.getWindow().getDecorView(), TableLayout.class);
			return flow != null && "资金流向".equals(flow.getTitle()) && flow.getRowCount() == 3;
		});
		TableLayout flow = shown(run.current.getWindow().getDecorView(), TableLayout.class);
		// Columns 6 and 7 are the change and turnover columns; each cell must be an optional sign,
		// digits, two decimals and exactly one "%": "1.23%" and "-0.50%" pass, "1.23%%" and "1.2%"
		// fail.
		for (int column = 6; column <= 7; column++) {
			for (String cell : cells(flow, column)) {
				assertTrue(cell, cell.matches("[-+]?\\d+\\.\\d\\d%"));
			}
		}
	}

	@Test
	public void theTaskBarsSelfSelectedButtonListsTheStocksOnTheOldScreen() throws Exception {
		NewMainScreen main = launch();
		// 中国石油 added from the search list goes first in the list.
		SearchStockScreen search = search("601857");
		waitFor(() -> rows(search).contains("601857"));
		rowOf(search, "601857").findViewById(R.id.searchListAddIcon).performClick();
		// The search screen is finished by hand and run.current pointed back at main, so the next
		// tap finds 普通交易 on the home page.
		search.finish();
		run.current = main;
		((ViewGroup) toTradeLogin().findViewById(R.id.mainmenu_btnbar)).findViewById(0).performClick();
		StockMineListScreen list = run.runUntil(StockMineListScreen.class, 5000);
		// Four rows: the added 中国石油 and the three default indexes.
		waitFor(() -> shown(list.getWindow().getDecorView(), TableLayout.class).getRowCount() == 4);
		TableLayout table = shown(list.getWindow().getDecorView(), TableLayout.class);
		List<String> names = cells(table, 0);
		assertTrue(names.toString(), names.containsAll(Arrays.asList("中国石油", "上证指数", "深证成指", "创业板指")));
		// 换手, 量比, 市盈 and 市净 come in hundredths and show under their titles as page 215 shows them.
		List<String> titles = Arrays.asList(table.getColumnTitles());
		String[] row = table.getRowCells().get(names.indexOf("中国石油"));
		com.android.guangda.view.market.MarketJobsTest.assertRatiosInHundredths(run.standIns.quote.market().find("SH601857"), titles, row);

		// 编辑自选 in its menu: a stock dragged by its move handle to the top is first in the saved list.
		list.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		((android.widget.GridView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_gridview)).performItemClick(null, 0, 0);
		// Item 0 of the MENU popup opens StockAddMineListScreen.
		Activity editor = run.runUntil(com.android.guangda.view.StockAddMineListScreen.class, 5000);
		ListView rows = (ListView) editor.findViewById(R.id.stockaddmine_listview);
		waitFor(() -> rows.getChildCount() == 4);
		// Row 3, 创业板指, is dragged to the top; pressing BACK then saves the order.
		dragToTop(rows, 3);
		editor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		// The dragged code comes first and the rest keep their order, with SH601857 still ahead of
		// the two indexes it was added before.
		assertEquals(Arrays.asList("SZ399006", "SH601857", "SH000001", "SZ399001"), stored("STOCK_FREE"));
	}

	@Test
	public void theOldScreensEditorNamesEachStockRightAfterASort() throws Exception {
		launch();
		((ViewGroup) toTradeLogin().findViewById(R.id.mainmenu_btnbar)).findViewById(0).performClick();
		StockMineListScreen list = run.runUntil(StockMineListScreen.class, 5000);
		waitFor(() -> shown(list.getWindow().getDecorView(), TableLayout.class).getRowCount() == 3);
		TableLayout table = shown(list.getWindow().getDecorView(), TableLayout.class);
		// 最新, highest first: 深证成指 comes before 上证指数.
		float x = com.android.guangda.view.market.MarketJobsTest.middleOf(table, "最新");
		long now = SystemClock.uptimeMillis();
		// The tap lands on the centre of the 最新 title, halfway down the header row.
		table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, AppState.headerHeight / 2, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, AppState.headerHeight / 2, 0));
		// A single tap on 最新 sorts from the highest price down.
		waitFor(() -> cells(table, 0).equals(Arrays.asList("深证成指", "上证指数", "创业板指")));

		list.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		((android.widget.GridView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.popup_gridview)).performItemClick(null, 0, 0);
		StockAddMineListScreen editor = run.runUntil(StockAddMineListScreen.class, 5000);
		// The editor receives the list in the table's sorted order, with names lined up index by
		// index with their codes.
		assertEquals(Arrays.asList("SZ399001", "SH000001", "SZ399006"), editor.currentCodes);
		assertEquals(Arrays.asList("深证成指", "上证指数", "创业板指"), editor.nameList);
	}

	@Test
	public void max911OpensTheServerSettingsAndSavingStoresTheAddresses() throws Exception {
		launch();
		// max911 typed into the search field opens ScrectScreen instead of a search.
		search("max911");
		ScrectScreen settings = run.runUntil(ScrectScreen.class, 5000);
		AppRun.savePicture(settings, "jc-screct");
		((EditText) settings.findViewById(R.id.et_setIp)).setText("127.0.0.1:12346");
		((EditText) settings.findViewById(R.id.et_setIp_trade)).setText("127.0.0.1:12347");
		// Saving stores both addresses, sets CONN_FLAG to 1, shows 设置成功 and closes the screen.
		settings.findViewById(R.id.sce_btn).performClick();

		RmsAdapter rms = RmsAdapter.getInstance();
		assertEquals("127.0.0.1:12346", rms.getString("SERIP"));
		assertEquals("127.0.0.1:12347", rms.getString("SERTRADEIP"));
		assertEquals(1, rms.getInt("CONN_FLAG"));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aNameIsNoAddressAndResetForgetsTheStoredOne() throws Exception {
		launch();
		String quote = RmsAdapter.getInstance().getString("SERIP");
		search("max911");
		ScrectScreen settings = run.runUntil(ScrectScreen.class, 5000);
		((EditText) settings.findViewById(R.id.et_setIp)).setText("quote.example:12346");
		// An address given as a host name is refused: 设置失败 shows, SERIP keeps the value read after
		// launch, and the screen stays open.
		settings.findViewById(R.id.sce_btn).performClick();
		assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
		assertEquals(quote, RmsAdapter.getInstance().getString("SERIP"));
		assertFalse(settings.isFinishing());

		// Reset empties SERIP, sets CONN_FLAG back to 0 and closes the screen.
		settings.findViewById(R.id.re_btn).performClick();
		assertEquals("", RmsAdapter.getInstance().getString("SERIP"));
		assertEquals(0, RmsAdapter.getInstance().getInt("CONN_FLAG"));
		assertTrue(settings.isFinishing());
	}
}
