package com.android.guangda.view.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppRun;
import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.ctrl.ChartView;
import com.android.guangda.http.HttpHandler;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.MarketVo;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.socket.SocketHandler;
import com.android.guangda.stubs.MarketData;
import com.android.guangda.stubs.MarketData.Security;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.CashRankingScreen;
import com.android.guangda.view.FiveMinuteListScreen;
import com.android.guangda.view.FundListScreen;
import com.android.guangda.view.FundScreen;
import com.android.guangda.view.InLandMarket;
import com.android.guangda.view.KlineScreen;
import com.android.guangda.view.MainScreen;
import com.android.guangda.view.PlateLinkage;
import com.android.guangda.view.StockListScreen;
import com.android.guangda.view.StockRegionListScreen;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.StockInfo;
import com.android.guangda.widget.TableLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The market tab, the fund screens and the old main screen, each from the launcher through the app's own views
 * against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class MarketJobsTest {
	private AppRun run;

	@Before
	public void start() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		run = new AppRun();
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		// The market pages ask again every TIME_RANK s (15 unless set), at any hour; a refresh in flight when a
		// drag asks for the next page is read at that page, so the longest interval the settings offer keeps
		// refreshes out of each test's span.
		RmsAdapter.getInstance().putInt("TIME_RANK", 60);
		RmsAdapter.getInstance().commit();
		run.launch();
		run.runUntil(NewMainScreen.class, 10000);
	}

	@After
	public void stop() throws Exception {
		run.close();
	}

	@Test
	public void aFiveMinuteMoverOpensTheOldMinuteScreenOnItsStock() throws Exception {
		FiveMinuteListScreen movers = fiveMinuteMovers();
		until(() -> table(movers).getRowCount() == 20);
		String[] row = table(movers).getRowCells().get(0);
		touch(table(movers), AppState.headerHeight + 5);
		Activity minute = run.runUntil(com.android.guangda.view.MinuteScreen.class, 5000);
		// The chart page takes the row's stock: its quote retitles the screen and draws the row's price.
		until(() -> drawn(minute).contains(row[0] + "\n" + row[row.length - 1]) && drawn(minute).contains(row[1]));
		MarketData market = run.standIns.quote.market();
		String code = market.search(row[0]).stream().filter(s -> s.name.equals(row[0])).findFirst().get().code;
		List<Security> boards = new ArrayList<Security>();
		market.list(105).stream().filter(b -> market.list(b.board).contains(market.find(code))).forEach(boards::add);
		// The quote tells the stock's type, which keeps the screen's menu: 联动 and L2 open those pages on the stock.
		for (Class<? extends BaseFragment> page : Arrays.asList(com.android.guangda.view.main.PlateLinkageFragment.class,
				com.android.guangda.view.Level2Fragment.class)) {
			minute.findViewById(R.id.head_more).performClick();
			GridView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
					GridView.class, new ArrayList<GridView>()).get(0);
			click(menu, page.getSimpleName().startsWith("Plate") ? 2 : 7);
			run.runFor(200);
			BaseFragment shown = (BaseFragment) ((com.android.guangda.view.MinuteScreen) minute).getSupportFragmentManager()
					.findFragmentByTag(page.getSimpleName());
			assertTrue(shown.isVisible());
			assertEquals(code, shown.getArgs().getString("code"));
			// 联动 draws the stock's boards: the first of the market's board list (105) that holds it, with its change
			// against its previous close (as 板块监测 tells it).
			until(() -> shown instanceof com.android.guangda.view.Level2Fragment || drawn(minute).contains(boards.get(0).name));
			String change = com.android.guangda.util.NumberFormatter.formatChangePercent(boards.get(0).price(), boards.get(0).prevClose);
			assertTrue(drawn(minute) + " lacks " + change, shown instanceof com.android.guangda.view.Level2Fragment || drawn(minute).contains(change));
		}
	}

	/** The old grid's 最新浏览, then its menu's 五分钟涨幅. */
	private FiveMinuteListScreen fiveMinuteMovers() throws Exception {
		MainScreen old = toOldMainScreen();
		click((GridView) old.findViewById(R.id.mainmenu_gridall), 1);
		run.runUntil(StockListScreen.class, 5000).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		click((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_gridview), 2);
		return run.runUntil(FiveMinuteListScreen.class, 5000);
	}

	@Test
	public void anIndexOfTheFiveMinuteListOpensTheOldMinuteScreenWithTheIndexMenu() throws Exception {
		FiveMinuteListScreen movers = fiveMinuteMovers();
		// 国内指数 below the table lists the indices; a row opens the old minute screen on it.
		click(find(movers, Gallery.class, new ArrayList<Gallery>()).get(0), 1);
		until(() -> run.current != movers && table(run.current) != null && table(run.current).getRowCount() == 5);
		String key = table(run.current).getRowKeys().get(0);
		String[] row = table(run.current).getRowCells().get(0);
		touch(table(run.current), AppState.headerHeight + 5);
		Activity minute = run.runUntil(com.android.guangda.view.MinuteScreen.class, 5000);
		until(() -> drawn(minute).contains(row[0] + "\n" + row[row.length - 1]));
		// The index menu: 刷新, 预警 and 详情, which opens the index's detail.
		minute.findViewById(R.id.head_more).performClick();
		GridView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				GridView.class, new ArrayList<GridView>()).get(0);
		until(() -> com.android.guangda.view.main.StockChartJobsTest.texts(menu).equals(Arrays.asList("刷新", "预警", "详情")));
		click(menu, 2);
		assertEquals(key, run.runUntil(com.android.guangda.view.StockDetailScreen.class, 5000).getIntent().getStringExtra("code"));
	}

	@Test
	public void theOldGridsNewsOpensWithItsChannelsAndArticles() throws Exception {
		MainScreen old = toOldMainScreen();
		// 精品资讯 opens the news on its first channel; the title shows the channels, and another lists its articles.
		click((GridView) old.findViewById(R.id.mainmenu_gridall), 9);
		Activity news = run.runUntil(com.android.guangda.view.NewsList.class, 5000);
		com.android.guangda.widget.TitleView title = news.findViewById(R.id.browser_upbar);
		until(() -> "今日头条".equals(title.getTitleText()) && findText(news, "新能源汽车产业链景气度回升") != null);
		news.findViewById(R.id.title_text_layout).performClick();
		click((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_gridview), 2);
		until(() -> "滚动新闻".equals(title.getTitleText()) && findText(news, "沪指震荡收涨 银行板块领涨") != null);
		// An article opens the article screen on its title and text.
		ListView articles = news.findViewById(R.id.commenappendlist);
		click(articles, articles.getPositionForView(findText(news, "沪指震荡收涨 银行板块领涨")));
		Activity article = run.runUntil(com.android.guangda.view.NewsDetailInfo.class, 5000);
		until(() -> "沪指震荡收涨 银行板块领涨".equals(((TextView) article.findViewById(R.id.news_title)).getText().toString())
				&& shadowOf((android.webkit.WebView) article.findViewById(R.id.myWeb)).getLastLoadDataWithBaseURL().data.contains("上涨家数多于下跌家数"));
	}

	@Test
	public void theOldKlinesMenuListsTheStocksLiveCommentsAndPagesOn() throws Exception {
		// The second tab over the old main screen's chart lists stocks; a row takes the chart, a tap on it opens the K-line.
		KlineScreen kline = toOldKline();
		// The menu follows the stock's type, which comes with the chart's bars.
		until(() -> find(kline, com.android.guangda.ctrl.KlineController.class, new ArrayList<>()).stream().anyMatch(c -> !c.isEmpty()));
		AppRun.savePicture(kline, "jb-old-kline");
		// The chart ends where the 分时/K线 strip starts: its volume pane and − / + circles are not behind it.
		View chart = find(kline, com.android.guangda.ctrl.KlineController.class, new ArrayList<>()).get(0);
		int[] chartAt = new int[2], stripAt = new int[2];
		chart.getLocationInWindow(chartAt);
		kline.findViewById(R.id.kline_menu).getLocationInWindow(stripAt);
		assertTrue(chartAt[1] + chart.getHeight() + " > " + stripAt[1], chartAt[1] + chart.getHeight() <= stripAt[1]);
		kline.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// 资讯, the fifth item, opens 实时解盘 on the stock: its newest ten items first, the rest after 更多.
		click((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_gridview), 4);
		Activity info = run.runUntil(com.android.guangda.view.StockInfoScreen.class, 5000);
		List<String> items = new ArrayList<String>();
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/servers/data/session.txt"))) {
			if (line.startsWith("info\tSH600519\t")) {
				items.add(0, line.substring(line.lastIndexOf('\t') + 1));
			}
		}
		assertEquals(12, items.size());
		until(() -> shownTexts(info).equals(items.subList(0, 10)));
		AppRun.savePicture(info, "jb-stock-info");
		info.findViewById(R.id.moreBtn).performClick();
		until(() -> shownTexts(info).equals(items));
	}

	@Test
	public void theOldKlinesTitleListOpensThePankouWithTheTurnoverRateAsAPercentage() throws Exception {
		KlineScreen kline = toOldKline();
		// 盘口信息, the first row of the list under the title.
		kline.findViewById(R.id.klineHeader).findViewById(R.id.stub_title).performClick();
		click((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_popup), 0);
		Activity pankou = run.runUntil(com.android.guangda.view.PankouInformationScreen.class, 5000);
		until(() -> drawn(pankou).contains("换手"));
		List<String> texts = drawn(pankou);
		String turnover = texts.get(texts.indexOf("换手") + 1);
		assertTrue(turnover, turnover.matches("\\d+\\.\\d\\d%"));
	}

	/** The codes of the old main screen's stock rows. */
	private static List<String> codes(ListView stocks) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; stocks.getAdapter() != null && i < stocks.getAdapter().getCount(); i++) {
			codes.add(((com.android.guangda.vo.MainScreenStockVo) stocks.getAdapter().getItem(i)).getStockCode());
		}
		return codes;
	}

	/** The texts of the screen's list rows. */
	private static List<String> shownTexts(Activity info) {
		List<String> texts = new ArrayList<String>();
		for (TextView row : find(info.findViewById(R.id.stockinfo_list), TextView.class, new ArrayList<TextView>())) {
			texts.add(row.getText().toString());
		}
		return texts;
	}

	@Test
	public void theShanghaiShenzhenRankingsComeComputedAndTheirRowsOpenTheStock() throws Exception {
		NewMainScreen main = (NewMainScreen) run.current;
		main.findViewById(R.id.bottom_menu_button2).performClick();
		until(() -> findText(main, "沪深") != null);
		tap(findText(main, "沪深"));
		ListView gainers = main.findViewById(R.id.zf_listview);
		ListView amplitudes = main.findViewById(R.id.zhenfu_listview);
		// The page's requests are answered in order: the amplitude list is the last.
		until(() -> gainers.getAdapter().getCount() == 5 && amplitudes.getAdapter().getCount() == 5);
		// The page asks again once shown: a reply still on its way would reach the next page.
		settle();
		for (int i = 0; i < 5; i++) {
			String change = ((StockInfo) gainers.getAdapter().getItem(i)).getZf();
			assertFalse(change, change.startsWith("++"));
			if (i > 0) {
				assertTrue(percent(((StockInfo) gainers.getAdapter().getItem(i - 1)).getZf()) >= percent(change));
			}
		}

		// 更多: the whole ranking, 20 of the 24 A shares, by change.
		tap(main.findViewById(R.id.zf_more));
		until(() -> FragmentHolder.getInstance().getCurrentPage() == 215 && table(main) != null);
		TableLayout ranking = table(main);
		until(() -> ranking.getRowCount() == 20);
		assertEquals(24, ranking.getTotalRows());
		assertEquals(((StockInfo) gainers.getAdapter().getItem(0)).getCode(), ranking.getRowKeys().get(0));
		assertDescending(ranking, 2);

		touch(ranking, AppState.headerHeight + 5);
		until(() -> FragmentHolder.getInstance().getCurrentPage() == 220
				&& main.getSupportFragmentManager().findFragmentByTag("220") != null);
		StockVo shown = ((BaseFragment) main.getSupportFragmentManager().findFragmentByTag("220")).getArgs()
				.getParcelable("stock_vo");
		assertEquals(ranking.getRowKeys().get(0), shown.getCode());
	}

	@Test
	public void aRowOfTheGlobalPagesRmbGroupOpensThatRate() throws Exception {
		NewMainScreen main = (NewMainScreen) run.current;
		main.findViewById(R.id.bottom_menu_button2).performClick();
		until(() -> findText(main, "全球") != null);
		tap(findText(main, "全球"));
		until(() -> findText(main, "人民币中间价") != null);
		// The group opens on its title and shows its rates; the second is the Hong Kong dollar's.
		tap(findText(main, "人民币中间价"));
		until(() -> findText(main, "港元中间价") != null);
		settle();
		View group = findText(main, "港元中间价");
		while (!(group instanceof GridView)) {
			group = (View) group.getParent();
		}
		click((GridView) group, 1);
		until(() -> FragmentHolder.getInstance().getCurrentPage() == 220
				&& main.getSupportFragmentManager().findFragmentByTag("220") != null);
		StockVo shown = ((BaseFragment) main.getSupportFragmentManager().findFragmentByTag("220")).getArgs()
				.getParcelable("stock_vo");
		assertEquals("IBHKDCNYC", shown.getCode());
	}

	@Test
	public void theHomeTileOpensTheSelfSelectedTabAfterTheMarketShowedShanghaiShenzhen() throws Exception {
		NewMainScreen main = (NewMainScreen) run.current;
		main.findViewById(R.id.bottom_menu_button2).performClick();
		until(() -> findText(main, "沪深") != null);
		tap(findText(main, "沪深"));
		until(() -> ((ListView) main.findViewById(R.id.zf_listview)).getAdapter().getCount() == 5);
		main.findViewById(R.id.bottom_menu_button1).performClick();
		// The home page's tiles, 自选股 among them, once the market page is hidden.
		until(() -> findText(main, "沪深市场") != null);
		tap(findText(main, "自选股"));
		until(() -> FragmentHolder.getInstance().getCurrentPage() == 200
				&& ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() == 0);
	}

	@Test
	public void aMarketTableSortsByTheTappedHeaderEitherWayAndLoadsMoreRowsOnScrolling() throws Exception {
		NewMainScreen main = (NewMainScreen) run.current;
		main.findViewById(R.id.bottom_menu_button2).performClick();
		until(() -> findText(main, "港股") != null);
		// 港股 fills its 创业板 list as it fills the other two.
		tap(findText(main, "港股"));
		ListView growth = main.findViewById(R.id.hk_cy_listview);
		until(() -> growth.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			StockInfo row = (StockInfo) growth.getAdapter().getItem(i);
			Security stock = market().find(row.getCode());
			assertTrue(market().list(25).contains(stock));
			assertEquals(decimal(stock.price(), stock.decimals), row.getZxj());
		}
		tap(findText(main, "全部"));
		// The pages beside it have their quotes (沪深 the last of its lists, 全球 its indexes).
		until(() -> findText(main, "沪深A股") != null && findText(main, "道琼斯") != null
				&& ((ListView) main.findViewById(R.id.zhenfu_listview)).getAdapter().getCount() == 5);
		settle();
		// Each slot of 全部 is labelled with the market it opens.
		int slots = 0;
		for (TextView slot : find(main, TextView.class, new ArrayList<TextView>())) {
			if (slot.getTag() instanceof MarketVo && !"...".equals(((MarketVo) slot.getTag()).getTitle())) {
				assertEquals(((MarketVo) slot.getTag()).getTitle(), slot.getText().toString());
				slots++;
			}
		}
		assertEquals(24, slots);
		tap(findText(main, "沪深A股"));
		until(() -> FragmentHolder.getInstance().getCurrentPage() == 211 && table(main) != null);
		TableLayout stocks = table(main);
		until(() -> stocks.getRowCount() == 20);
		assertEquals(24, stocks.getTotalRows());

		// 最新, the second column: highest first, then lowest first.
		int price = stocks.getWidth() * 11 / 20;
		touch(stocks, price, AppState.headerHeight / 2);
		until(() -> stocks.getRowCount() == 20 && isSorted(stocks, 1, -1));
		touch(stocks, price, AppState.headerHeight / 2);
		until(() -> stocks.getRowCount() == 20 && isSorted(stocks, 1, 1));

		for (int i = 0; i < 3 && !runUntil(() -> stocks.getRowCount() == 24, 50); i++) {
			dragUp(stocks);
		}
		until(() -> stocks.getRowCount() == 24);
		assertTrue(isSorted(stocks, 1, 1));
		// Volume in lots and amount in yuan (the quote gives ten-thousands), as the first commit's ranking shows them.
		List<String> titles = Arrays.asList(stocks.getColumnTitles());
		String[] row = stocks.getRowCells().get(stocks.getRowKeys().indexOf("SZ000001"));
		Security bank = market().find("SZ000001");
		assertEquals(AppUtils.formatAmount(bank.volume()), row[titles.indexOf("成交量")]);
		assertEquals(AppUtils.formatAmount(bank.amount() * 10000L), row[titles.indexOf("成交额")]);
	}

	@Test
	public void theOldKlinesLinkageDrawsTheBoardsOfTheStock() throws Exception {
		KlineScreen kline = toOldKline();
		// 板块联动, the third row of the list under the title, draws the boards that hold the stock: each by its name,
		// with its change in the colour of its rise or fall.
		kline.findViewById(R.id.klineHeader).findViewById(R.id.stub_title).performClick();
		click((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_popup), 2);
		PlateLinkage linkage = run.runUntil(PlateLinkage.class, 5000);
		MarketData market = market();
		Security board = market.list(105).stream()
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
	public void theOldKlinesIndexPopupListsTheIndicatorsAfterTheExRightPopup() throws Exception {
		KlineScreen kline = toOldKline();
		until(() -> find(kline, com.android.guangda.ctrl.KlineController.class, new ArrayList<>()).stream().anyMatch(c -> !c.isEmpty()));
		// 复权 and then 指标 share one window: the second shows the indicator list, not the 复权 grid.
		kline.showPopupByCode(19);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		kline.showPopupByCode(17);
		ListView indicators = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pupList);
		assertTrue(indicators != null && indicators.isShown() && indicators.getCount() > 0);
	}

	@Test
	public void theFundListOpensAFundWithItsNetValuesProfileHoldingsAndRanking() throws Exception {
		MainScreen old = toOldMainScreen();
		GridView grid = old.findViewById(R.id.mainmenu_gridall);
		click(grid, 4);
		InLandMarket inland = run.runUntil(InLandMarket.class, 5000);
		// The name under a row's icon takes the old screens' small font: 12 px on a 320 px wide screen, scaled.
		ListView menu = inland.findViewById(R.id.myListView);
		until(() -> menu.getChildCount() == 4);
		TextView name = menu.getChildAt(0).findViewById(R.id.SubMenu_TextView2);
		assertEquals(AppState.widthScalePercent * 12 / 100, name.getTextSize(), 0.5f);
		click(menu, 1);
		FundListScreen list = run.runUntil(FundListScreen.class, 5000);
		TableLayout funds = table(list);
		until(() -> funds.getRowCount() == 5);
		assertEquals(5, funds.getTotalRows());
		assertDescending(funds, 2);
		String[] first = funds.getRowCells().get(0);
		String firstKey = funds.getRowKeys().get(0);

		// The 场内基金/开放基金 switch below the table, above the task bar, opens the open funds.
		Gallery lists = find(list, Gallery.class, new ArrayList<Gallery>()).get(0);
		assertTrue(lists.getHeight() > 0);
		tapOnScreen(findText(list, "开放基金"));
		until(() -> table(list).getRowCount() == 3);
		for (String[] open : table(list).getRowCells()) {
			Security fund = market().find(open[6]);
			assertTrue(market().list(18).contains(fund));
			assertEquals(fund.name, open[0]);
			assertEquals(decimal(fund.price(), fund.decimals), open[1]);
		}
		click(lists, 0);
		until(() -> table(list).getRowCount() == 5 && table(list).getRowKeys().get(0).equals(firstKey));

		touch(table(list), AppState.headerHeight + 5);
		FundScreen fund = run.runUntil(FundScreen.class, 5000);
		assertTrue(findText(fund, first[1]) != null);
		ChartView chart = (ChartView) find(fund, ChartView.class, new ArrayList<ChartView>()).get(0);
		until(() -> chart.getPointCount() == 60);

		tap(findText(fund, "档案"));
		until(() -> findTextContaining(fund, "（" + first[first.length - 1] + "）") != null);
		tap(findText(fund, "持仓"));
		until(() -> table(fund) != null && table(fund).getRowCount() == 5);
		// Shares now, share of the fund's assets and of the float, shares a period before, and the change between.
		assertEquals(Arrays.asList("股票名称", "持股数", "占净值比", "占流通比", "上期持股数", "增减比例", "股票代码"),
				Arrays.asList(table(fund).getColumnTitles()));
		String[] held = table(fund).getRowCells().get(0);
		assertEquals(rise(Long.parseLong(held[1]), Long.parseLong(held[4])), held[5]);
		tap(findText(fund, "排名"));
		until(() -> table(fund).getRowCount() == 5 && table(fund).getRowKeys().get(0).equals(firstKey));
		tap(findText(fund, "净值"));
		until(() -> table(fund) != null && table(fund).getRowCount() == 60);
		// 涨幅: the net value's rise over the day before (the rows run newest first).
		List<String[]> days = table(fund).getRowCells();
		for (int i = 0; i < 59; i++) {
			assertEquals(rise(new BigDecimal(days.get(i)[1]).unscaledValue().longValue(),
					new BigDecimal(days.get(i + 1)[1]).unscaledValue().longValue()), days.get(i)[2]);
		}
		// Each under its title, all three in view: the whole date, the net value and the rise.
		TableLayout values = table(fund);
		assertEquals(middleOf(values, "日期"), middleOf(values, days.get(0)[0]), 2);
		assertEquals(middleOf(values, "净值"), middleOf(values, days.get(0)[1]), 2);
		assertTrue(middleOf(values, "涨幅") < values.getWidth());
		assertEquals(middleOf(values, "涨幅"), middleOf(values, days.get(0)[2]), 2);
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void theOldMainScreenGridOpensTheRankingBoardsAndFiveMinuteMovers() throws Exception {
		MainScreen old = toOldMainScreen();
		until(() -> findText(old, "上证指数") != null);
		// The band of index panels opens on 上证指数: its price and its change against the previous close.
		View band = old.findViewById(R.id.main_up_stock).findViewById(R.id.stockInfoLeft);
		Security index = market().find("SH000001");
		List<String> quote = Arrays.asList("上证指数", decimal(index.price(), index.decimals),
				(index.price() > index.prevClose ? "+" : "") + decimal(index.price() - index.prevClose, index.decimals));
		until(() -> quote.equals(Arrays.asList(((TextView) band.findViewById(R.id.stockName)).getText().toString(),
				((TextView) band.findViewById(R.id.tv_zx)).getText().toString(), ((TextView) band.findViewById(R.id.tv_zd)).getText().toString())));
		assertEquals(AppUtils.formatAmount(index.amount() * 10000L), ((TextView) band.findViewById(R.id.tv_cje)).getText().toString());
		GridView grid = old.findViewById(R.id.mainmenu_gridall);
		assertEquals(12, grid.getAdapter().getCount());

		click(grid, 2);
		CashRankingScreen ranking = run.runUntil(CashRankingScreen.class, 5000);
		until(() -> table(ranking).getRowCount() == 20);
		assertEquals(24, table(ranking).getTotalRows());
		assertDescending(table(ranking), 2);
		// 换手, 量比, 市盈 and 市净 come in hundredths, each under its title as page 215 shows them.
		List<String> titles = Arrays.asList(table(ranking).getColumnTitles());
		for (String[] row : table(ranking).getRowCells()) {
			for (Security stock : market().list(0)) {
				if (stock.name.equals(row[0])) {
					assertRatiosInHundredths(stock, titles, row);
				}
			}
		}
		// At the app's 320 px each title stands over its values, also once dragged sideways.
		String[] viewed = table(ranking).getRowCells().get(0);
		assertEquals(middleOf(table(ranking), "最新"), middleOf(table(ranking), viewed[titles.indexOf("最新")]), 2);
		dragLeft(table(ranking));
		dragLeft(table(ranking));
		assertEquals(middleOf(table(ranking), "最高"), middleOf(table(ranking), viewed[titles.indexOf("最高")]), 2);
		// A row opens its stock's chart, and the stock is kept as viewed once its quote is drawn.
		touch(table(ranking), AppState.headerHeight + 5);
		Activity minute = run.runUntil(com.android.guangda.view.MinuteScreen.class, 5000);
		until(() -> drawn(minute).contains(viewed[0] + "\n" + viewed[viewed.length - 1]) && drawn(minute).contains(viewed[1]));
		minute.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run.current = ranking;
		back(old);

		click(grid, 6);
		StockRegionListScreen boards = run.runUntil(StockRegionListScreen.class, 5000);
		until(() -> table(boards).getRowCount() == 6);
		assertTrue(table(boards).getTop() >= boards.findViewById(R.id.table_upbar).getBottom());
		back(old);

		// 最新浏览 lists the stock just viewed, then those a new install starts with; its market menu leads to the
		// five-minute movers.
		assertEquals("最新浏览", find(grid.getChildAt(1), TextView.class, new ArrayList<TextView>()).get(0).getText().toString());
		click(grid, 1);
		StockListScreen latest = run.runUntil(StockListScreen.class, 5000);
		assertTrue(findText(latest, "最新浏览") != null);
		until(() -> table(latest).getRowCount() == 4);
		assertEquals(latest.findViewById(R.id.table_upbar).getBottom(), table(latest).getTop());
		List<String> names = new ArrayList<String>();
		table(latest).getRowCells().forEach(row -> names.add(row[0]));
		assertEquals(Arrays.asList(viewed[0], "创业板指", "恒生指数", "纳斯达克"), names);
		assertEquals(middleOf(table(latest), "最新"), middleOf(table(latest),
				table(latest).getRowCells().get(0)[Arrays.asList(table(latest).getColumnTitles()).indexOf("最新")]), 2);
		latest.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		GridView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_gridview);
		click(menu, 2);
		FiveMinuteListScreen movers = run.runUntil(FiveMinuteListScreen.class, 5000);
		until(() -> table(movers).getRowCount() == 20);
		assertEquals(24, table(movers).getTotalRows());
		// The list asks for each row's rise speed (mask bit 5), the price change over the last five minutes.
		assertEquals("涨速", table(movers).getColumnTitles()[3]);
		for (String[] row : table(movers).getRowCells()) {
			for (Security stock : market().list(0)) {
				if (stock.name.equals(row[0])) {
					assertEquals(decimal(stock.riseSpeed(), stock.decimals), row[3]);
				}
			}
		}
	}

	// ------------------------------------------------------------------ the way there

	/**
	 * The trade tab of a fresh install asks to register the phone, then for a login; its task bar's 排名 closes the
	 * other screens, so back on the ranking leads to the old main screen.
	 */
	private MainScreen toOldMainScreen() throws Exception {
		run.current.findViewById(R.id.bottom_menu_button3).performClick();
		run.runUntil(MobileLogin.class, 5000);
		run.register("13800138000");
		TradeLogin login = run.runUntil(TradeLogin.class, 5000);
		login.findViewById(R.id.mainmenu_btnbar).findViewById(6).performClick();
		CashRankingScreen ranking = run.runUntil(CashRankingScreen.class, 5000);
		destroyFinished();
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

	/** Back from a screen the main screen opened. */
	private void back(MainScreen old) throws Exception {
		run.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		destroyFinished();
		run.current = old;
	}

	/** Destroys the screens that have finished, as the system does once they are out of sight. */
	private void destroyFinished() throws Exception {
		Instrumentation instrumentation = (Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null);
		for (Object screen : new ArrayList<Object>(AppState.screenStack)) {
			Activity activity = (Activity) screen;
			if (activity.isFinishing()) {
				instrumentation.callActivityOnPause(activity);
				instrumentation.callActivityOnStop(activity);
				instrumentation.callActivityOnDestroy(activity);
			}
		}
	}

	/** Runs the app, its sockets and its timers (the looper's clock kept with real time) until done holds, 10 s at most. */
	private void until(BooleanSupplier done) throws Exception {
		if (!runUntil(done, 250)) { AppRun.savePicture(run.current, "jb-fail-" + System.nanoTime()); }
		assertTrue(runUntil(done, 250));
	}

	/**
	 * Runs until the app has sent each request it queued and handled each reply, as a user waits for a page to settle.
	 * Quotes go over whichever link answered the start-up first, the socket or HTTP, and the warning service keeps a
	 * socket either way: both links are idle.
	 */
	private void settle() throws Exception {
		until(() -> settled(BaseThreadManager.getInstance().getHolder()));
	}

	private static boolean settled(ConnectionManager links) {
		SocketHandler socket = links.socketHandler;
		HttpHandler http = links.httpHandler;
		return (socket != null || http != null)
				&& (socket == null || isEmpty(socket, "requests") && isEmpty(socket, "sentRequests") && isEmpty(socket, "responses"))
				&& (http == null || isEmpty(http, "requests") && isEmpty(http, "responses") && !isAsking(http));
	}

	private static boolean isEmpty(Object handler, String queue) {
		try {
			Field field = handler.getClass().getDeclaredField(queue);
			field.setAccessible(true);
			List<?> items = (List<?>) field.get(handler);
			synchronized (items) {
				return items.isEmpty();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the HTTP link's worker has a request under way: it waits for the next one only when it has none. */
	private static boolean isAsking(HttpHandler http) {
		try {
			Field field = HttpHandler.class.getDeclaredField("worker");
			field.setAccessible(true);
			Thread worker = (Thread) field.get(http);
			return worker != null && worker.getState() != Thread.State.WAITING;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private boolean runUntil(BooleanSupplier done, int steps) throws Exception {
		for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
			run.runFor(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return done.getAsBoolean();
	}

	// ------------------------------------------------------------------ views

	private static TableLayout table(Activity screen) {
		List<TableLayout> tables = find(screen.getWindow().getDecorView(), TableLayout.class, new ArrayList<TableLayout>());
		return tables.isEmpty() ? null : tables.get(tables.size() - 1);
	}

	private static <T extends View> List<T> find(Object from, Class<T> type, List<T> out) {
		View root = from instanceof Activity ? ((Activity) from).getWindow().getDecorView() : (View) from;
		if (type.isInstance(root) && root.isShown()) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				find(((ViewGroup) root).getChildAt(i), type, out);
			}
		}
		return out;
	}

	/** The texts that the screen draws in a colour that shows (not fully transparent). */
	private static List<String> drawn(Activity screen) {
		return drawn(screen.getWindow().getDecorView());
	}

	private static List<String> drawn(View root) {
		List<String> texts = new ArrayList<String>();
		root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				if (paint.getAlpha() > 0) {
					texts.add(text);
				}
			}
		});
		return texts;
	}

	/** The middle of the last place where the view draws the text, in the view's coordinates; the text must be drawn. */
	public static float middleOf(View view, String text) {
		float[] middle = { Float.NaN };
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String drawn, float x, float y, android.graphics.Paint paint) {
				if (drawn.equals(text)) {
					float width = paint.measureText(drawn);
					middle[0] = paint.getTextAlign() == android.graphics.Paint.Align.CENTER ? x
							: paint.getTextAlign() == android.graphics.Paint.Align.LEFT ? x + width / 2 : x - width / 2;
				}
			}
		});
		if (Float.isNaN(middle[0])) {
			throw new AssertionError(text + " is not drawn");
		}
		return middle[0];
	}

	private static TextView findText(Activity screen, String text) {
		for (TextView view : find(screen, TextView.class, new ArrayList<TextView>())) {
			if (text.equals(view.getText().toString())) {
				return view;
			}
		}
		return null;
	}

	private static TextView findTextContaining(Activity screen, String text) {
		for (TextView view : find(screen, TextView.class, new ArrayList<TextView>())) {
			if (view.getText().toString().contains(text)) {
				return view;
			}
		}
		return null;
	}

	private static void tap(View view) {
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** A tap where the view shows on the screen, handed to whatever lies on top there. */
	private static void tapOnScreen(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A tap on the table's first column at this height (inside the table). */
	private static void touch(TableLayout table, int y) {
		touch(table, 20, y);
	}

	private static void touch(TableLayout table, int x, int y) {
		long now = SystemClock.uptimeMillis();
		table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Drags the rows up by most of the table's height. */
	private static void dragUp(TableLayout table) {
		long now = SystemClock.uptimeMillis();
		int from = table.getHeight() * 4 / 5;
		table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int y = from; y > 40; y -= 40) {
			table.dispatchTouchEvent(MotionEvent.obtain(now, now + from - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		table.dispatchTouchEvent(MotionEvent.obtain(now, now + from, MotionEvent.ACTION_UP, 100, 40, 0));
	}

	/** Drags the table's columns left by most of its width, slowly, so that it does not fling. */
	public static void dragLeft(TableLayout table) {
		long now = SystemClock.uptimeMillis();
		int y = table.getHeight() / 2;
		int from = table.getWidth() - 10;
		table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int x = from; x >= 10; x -= 30) {
			table.dispatchTouchEvent(MotionEvent.obtain(now, now + from - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		table.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 10, y, 0));
	}

	// ------------------------------------------------------------------ values

	private MarketData market() throws IOException {
		return run.standIns.quote.market();
	}

	/** 换手%, 量比, 市盈 and 市净 of the stock's row in hundredths, as page 215 shows them. */
	public static void assertRatiosInHundredths(Security stock, List<String> titles, String[] row) {
		assertEquals(decimal(stock.turnoverRate(), 2), row[titles.indexOf("换手%")]);
		assertEquals(decimal(stock.volumeRatio(), 2), row[titles.indexOf("量比")]);
		assertEquals(decimal(stock.peRatio(), 2), row[titles.indexOf("市盈")]);
		assertEquals(decimal(stock.pbRatio(), 2), row[titles.indexOf("市净")]);
	}

	private static String decimal(int value, int decimals) {
		return BigDecimal.valueOf(value, decimals).toPlainString();
	}

	/** A rise as the quote screens show it: "+1.23%", "-0.50%", "0.00%". */
	private static String rise(long value, long base) {
		long hundredths = Math.round((value - base) * 10000.0 / base);
		return (hundredths > 0 ? "+" : "") + BigDecimal.valueOf(hundredths, 2).toPlainString();
	}

	private static float percent(String text) {
		return Float.parseFloat(text.replace("%", "").replace("+", ""));
	}

	private static void assertDescending(TableLayout table, int column) {
		assertTrue(isSorted(table, column, -1));
	}

	/** The numbers of a column in order (1 rising, -1 falling). */
	private static boolean isSorted(TableLayout table, int column, int order) {
		List<String[]> rows = table.getRowCells();
		for (int i = 1; i < rows.size(); i++) {
			if (Float.compare(percent(rows.get(i)[column]), percent(rows.get(i - 1)[column])) * order < 0) {
				return false;
			}
		}
		return true;
	}
}
