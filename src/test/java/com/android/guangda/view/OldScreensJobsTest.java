package com.android.guangda.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.view.screen.NewMainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The old main grid's screens, from the launcher through the app's own views against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class OldScreensJobsTest {
	private AppRun run;

	@Before
	public void start() throws Exception {
		run = new AppRun();
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		RmsAdapter.getInstance().commit();
		run.launch();
		run.runUntil(NewMainScreen.class, 10000);
	}

	@After
	public void stop() throws Exception {
		run.close();
	}

	/** The old main grid, as a user reaches it: registration, the trade login's 排行 and back. */
	private MainScreen toOldMainScreen() throws Exception {
		run.current.findViewById(R.id.bottom_menu_button3).performClick();
		run.runUntil(MobileLogin.class, 5000);
		run.register("13800138000");
		run.runUntil(TradeLogin.class, 5000).findViewById(R.id.mainmenu_btnbar).findViewById(6).performClick();
		Activity ranking = run.runUntil(com.android.guangda.view.CashRankingScreen.class, 5000);
		Instrumentation instrumentation = (Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null);
		for (Object screen : new ArrayList<Object>(AppState.screenStack)) {
			if (((Activity) screen).isFinishing()) {
				instrumentation.callActivityOnPause((Activity) screen);
				instrumentation.callActivityOnStop((Activity) screen);
				instrumentation.callActivityOnDestroy((Activity) screen);
			}
		}
		ranking.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return run.runUntil(MainScreen.class, 5000);
	}

	/** The old K-line of 贵州茅台, from the second tab over the old main screen's chart. */
	private KlineScreen toOldKline() throws Exception {
		MainScreen old = toOldMainScreen();
		old.findViewById(R.id.minuteMenu).findViewById(R.id.menu_ty2).performClick();
		ListView stocks = old.findViewById(R.id.appendStockList);
		until(() -> codes(stocks).contains("SH600519"));
		click(stocks, codes(stocks).indexOf("SH600519"));
		until(() -> "SH600519".equals(((com.android.guangda.widget.DzhMinuteView) old.findViewById(R.id.myMinuteView)).getStockCode()));
		old.findViewById(R.id.myMinuteView).performClick();
		return run.runUntil(KlineScreen.class, 5000);
	}

	private static List<String> codes(ListView stocks) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; stocks.getAdapter() != null && i < stocks.getAdapter().getCount(); i++) {
			codes.add(((com.android.guangda.vo.MainScreenStockVo) stocks.getAdapter().getItem(i)).getStockCode());
		}
		return codes;
	}

	private void until(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			run.runFor(50);
		}
		if (!done.getAsBoolean()) {
			AppRun.savePicture(run.current, "old-fail-" + run.current.getClass().getSimpleName());
			throw new AssertionError("condition not met on " + run.current);
		}
	}

	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The texts the screen draws in a colour that shows (not fully transparent). */
	private static List<String> drawn(Activity screen) {
		return drawn(screen.getWindow().getDecorView());
	}

	private static List<String> drawn(View root) {
		List<String> texts = new ArrayList<String>();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (paint.getAlpha() > 0) {
					texts.add(text);
				}
			}
		});
		return texts;
	}

	@Test
	public void theOldKlinesLinkageDrawsTheBoardsOfTheStock() throws Exception {
		KlineScreen kline = toOldKline();
		// 板块联动, the third row of the list under the title, draws the boards that hold the stock: each by its name,
		// with its change in the colour of its rise or fall.
		kline.findViewById(R.id.klineHeader).findViewById(R.id.stub_title).performClick();
		click((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_popup), 2);
		Activity linkage = run.runUntil(PlateLinkage.class, 5000);
		com.android.guangda.stubs.MarketData market = run.standIns.quote.market();
		com.android.guangda.stubs.MarketData.Security board = market.list(105).stream()
				.filter(b -> market.list(b.board).contains(market.find("SH600519"))).findFirst().get();
		String change = com.android.guangda.util.NumberFormatter.formatChangePercent(board.price(), board.prevClose);
		until(() -> drawn(linkage).containsAll(Arrays.asList(board.name, change)));
	}

	@Test
	public void theOldKlinesDataTabListsTheStocksTableNotes() throws Exception {
		KlineScreen kline = toOldKline();
		// 数据, the third tab below the chart, lists the F10 notes of the stock by their table.
		kline.findViewById(R.id.menu_ty83).performClick();
		View tab = kline.findViewById(R.id.klineDataTab);
		until(() -> tab.getHeight() > 0 && drawn(tab).containsAll(Arrays.asList("成交回报", "融资融券")));
	}

	@Test
	public void theDomesticMarketsMenuNamesItsRowsInASmallFont() throws Exception {
		MainScreen old = toOldMainScreen();
		click((GridView) old.findViewById(R.id.mainmenu_gridall), 4);
		InLandMarket inland = run.runUntil(InLandMarket.class, 5000);
		ListView menu = inland.findViewById(R.id.myListView);
		until(() -> menu.getChildCount() == 4);
		// The name under a row's icon takes the old screens' small font: 12 px on a 320 px wide screen, scaled.
		TextView name = menu.getChildAt(0).findViewById(R.id.SubMenu_TextView2);
		assertEquals(AppState.widthScalePercent * 12 / 100, name.getTextSize(), 0.5f);
	}
}
