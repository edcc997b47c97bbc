/*
 * Shows one security's minute chart screen. It builds binary request packets for the current stock
 * code, sends or pushes them through the base fragment, and decodes each reply payload by id in
 * handlePacket. The decoded data goes into the chart, the text quote panel, the title bar and the
 * lists below the chart. The 2939 payload is decoded before the type-specific parsers in the same
 * packet, and it sets quoteValues, stockType and markFlag, which those parsers then read.
 * stockCategory, derived from the code by AppUtils.marketType, works with stockType to choose both
 * which packets are requested and which parser runs. Paging fields and list state are shared
 * across methods and cleared by resetView whenever the stock changes.
 */
package com.android.guangda.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.entity.BigTradeItem;
import com.android.guangda.entity.StockFlowItem;
import com.android.guangda.entity.StockSummary;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NotificationHelper;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.vo.CustomStockVo;
import com.android.guangda.vo.ErrorVo;
import com.android.guangda.vo.StockNewItem;
import com.android.guangda.vo.StockNewsVo;
import com.android.guangda.vo.news.BodyField;
import com.android.guangda.vo.news.HeaderField;
import com.android.guangda.vo.news.JsonHDItem;
import com.android.guangda.vo.news.JsonHeader;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.ListTable;
import com.android.guangda.widget.MenuItemView;
import com.android.guangda.widget.MinuteControl;
import com.android.guangda.widget.MinuteCtrl;
import com.android.guangda.widget.MinuteDetailCtrl;
import com.android.guangda.widget.MinuteWordsCtrl;
import com.android.guangda.widget.OnPickListener;
import com.android.guangda.widget.PartScrollView;
import com.android.guangda.view.ScrollStateListener;
import com.android.guangda.widget.TlineTitle;
import com.android.guangda.widget.UpDownView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the add-stock row, the K-line button, a back button id and the two
 * interact texts. As the HeaderCallback, it fills the title bar config in bindHeader and keeps the
 * bound CustomHeader from onHeaderBound.
 */
public class MinuteFragment extends BaseFragment implements View.OnClickListener, HeaderCallback {
	
	private static final Paint linePaint = new Paint();
	
	/**
	 * Public and only read in this class. For stock types 7, 8 and 17, handlePacket tests it for 0
	 * against 1 or 3 to choose minuteCtrl mode 5 or 4. Values 1 and 3 also make it lay out the
	 * chart's side and right areas once.
	 */
	public int displayMode;
	
	/**
	 * Container holding both the chart and the text panel. bindViews takes the two inner controls
	 * from it before anything else uses them.
	 */
	private MinuteControl minuteControl;
	/**
	 * The chart, copied from minuteControl.minuteCtrl in bindViews. It is null before
	 * onCreateView, which is why onFirstShow checks it.
	 */
	MinuteCtrl minuteCtrl;
	/**
	 * Text quote panel taken from minuteControl.wordsCtrl. Every update parser writes its
	 * formatted rows and colors here.
	 */
	private MinuteWordsCtrl minuteWordsCtrl;
	private RelativeLayout minuteTitleLayout;
	private TlineTitle tlineTitle;
	/**
	 * Big-trade summary table. Its visibility decides whether sendRequests puts a 2976 page
	 * request at slot 0 and shifts the remaining packets by one.
	 */
	ListTable tlineListTable;
	RelativeLayout interactContainer;
	private TextView interactTitle;
	RelativeLayout interactContainer2;
	TextView interactTitle2;
	PartScrollView tlineScrollView;
	/**
	 * Tab menu above the lists, with stockMenu2 kept in step with it. Its selected index decides
	 * which list is shown, whether 920 and 3005 replies are applied, and which 2955 variant
	 * sendRequests writes.
	 */
	MenuItemView stockMenu;
	private LinearLayout tlineInteract;
	MenuItemView stockMenu2;
	/**
	 * Receives the stock lists decoded from payload 2955 in updateIndexPanel, either as rising
	 * items or as falling items.
	 */
	UpDownView tlineUpDown;
	private LinearLayout addStockLayout;
	private RelativeLayout tlineListContainer;
	private View nullView;
	private ImageView addStockImage;
	private TextView addStockText;
	private TextView interactText;
	private TextView interactText2;
	ImageView failImage;
	TextView failText;
	/**
	 * Created lazily in landscape by createPopupMenu, handed to minuteCtrl and dismissed right
	 * after, so it starts hidden after each layout change.
	 */
	PopupWindow klinePopup;
	private Button klineButton;
	/**
	 * Only touched by the 904 branch of handlePacket, which guards setData with a null check.
	 */
	private CustomStockNewsAdapter customStockAdapter;
	ListView minuteList;
	/**
	 * Fourteen ints from payload 2930. The 2976 branch sums its even slots from 6 to 12 and its
	 * odd slots from 7 to 13. While it is still null, both sums stay 0 and both rates show "--".
	 */
	private int[] priceStats;
	/**真实股票类型，区分指数*/
	int stockType;
	/**
	 * The host activity, cast in onAttach. It supplies the screen id used in every RequestPacket
	 * and the context for dialogs, and it reposts reqPkg.
	 */
	WindowsManager windowsManager;
	/**
	 * Its click listener is replaced whenever the list below the chart changes, so a click loads
	 * more of whichever list is showing.
	 */
	Button moreButton;
	/**
	 * Set through setMainPanel. handlePacket calls setStock on it when the server reports a
	 * different stock type, and the K-line button switches it to page 1.
	 */
	private StockChartPage mainPanel;
	/**
	 * Big-trade rows that accumulate across 2976 pages; only types 2 and 3 are kept. resetView
	 * sets it to null so the next page starts a new vector.
	 */
	Vector<BigTradeItem> minuteDetails;
	/**
	 * Flips between 0 and 1 each time sendRequests builds a 2955 packet for an index code. It is
	 * written as the fourth field of that packet.
	 */
	private int toggleFlag;
	private CustomHeader customHeader;
	private ViewPager viewPager;
	private ImageView addStockSep;
	/**
	 * After every 2942 reply, while this is true, requestKlinePeriod(pendingPage) is pushed.
	 */
	private boolean pendingRequestFlag;
	/**
	 * Sequence value read from payload 2957 and written back into the next 2957 request by
	 * sendRequests. resetView clears it to 0.
	 */
	private int sortIndex;
	/**
	 * onCreate sets it true. In requestMinuteData it selects the short two-packet page request
	 * instead of the full nine-packet set. In handlePacket it gates the mode switch for types 7, 8
	 * and 17.
	 */
	private boolean requestSent;
	/**
	 * Day or page argument for 2942 and 2965 requests. It is passed back to
	 * minuteCtrl.parseMinuteData when the 2942 reply arrives, so request and parse use the same
	 * value.
	 */
	private int pageIndex;
	/**
	 * Optional trailing byte of payload 2939. bindHeader shows the title mark only when it equals
	 * 1, and resetView clears it.
	 */
	private int markFlag;
	/**
	 * Header of the last accepted 3005 reply. A non-empty getNext() shows the more button, and
	 * requestNextPage parses it as the next page number.
	 */
	JsonHeader jsonHeader;
	/**
	 * Discussion items gathered from 3005 replies. parseHdJson appends to it, so pages pile up
	 * until setupMinuteAdapter or resetView clears it.
	 */
	ArrayList<JsonHDItem> hdItems;
	private TopicAdapter hdAdapter;
	/**
	 * News list state filled from 920 replies. applyLayoutMode and onTabSelected clear its items
	 * before asking for page one again.
	 */
	StockNewsVo stockNews;
	ArrayList<StockNewItem> newsItems;
	StockNewsAdapter newsListAdapter;
	/**
	 * Last view passed to setCurrentView. It is hidden when a different view replaces it.
	 */
	View currentView;
	/**
	 * Holds the height argument of setCurrentView, not a list position.
	 */
	int currentViewIndex;
	/**
	 * Market class of stockCode from AppUtils.marketType. It is recomputed in onCreate and
	 * prepareReload, and it chooses the request layout and the parser.
	 */
	int stockCategory;
	/**当前股票代码*/
	String stockCode;
	private String stockName;
	public MinuteDetailCtrl minuteDetailCtrl;
	/**
	 * One-shot guard, so the text panel is forced to tab 2 at most once for HK, HH, NY or NS codes
	 * of stock type 1 in category 10.
	 */
	boolean specialHintShown;
	/**
	 * Adapter for the 2977 big-trade rows. It starts as null, and updateTimeSeries calls setRows
	 * on it when that payload arrives.
	 */
	private ElementListAdapter minuteAdapter = null;
	/**
	 * Copied from the "isWarn" argument. Together with a non-null
	 * NotificationHelper.lastAlertTitle, it makes onCreate show the alert dialog.
	 */
	private boolean warnFlag = false;
	/**
	 * Set from quoteValues[1] on each 2939 reply and passed as the second formatPrice argument by
	 * every parser. That is the same slot that receives a literal 2 or 3 elsewhere. The value is
	 * also cast to byte for parseMinuteData.
	 */
	private int preClosePrice = 0;
	private int lastState = 0;
	private int tabState = 0;
	/**
	 * Per-row labels read from payload 2977 alongside the table cells, in the same reversed row
	 * order.
	 */
	private String[] timeLabels = null;
	/**
	 * Sixteen slots from payload 2976. Slots 10 and 11 are computed rather than read, so the
	 * payload carries fourteen shorts before its page fields.
	 */
	private int[] stockMetrics = new int[16];
	/**
	 * Rebuilt for every 2976 reply and handed to tlineListTable. resetView clears the table by
	 * passing null.
	 */
	private StockSummary stockSummary = new StockSummary();
	/**是否直接检查K线界面*/
	private boolean checkOnLoad = false;
	/**
	 * Set when requestDetailData sends its packets.
	 */
	private boolean detailRequested = false;
	/**
	 * These string arrays are loaded from resources in onCreate, so they are null until then.
	 */
	String[] zsgxHeaders = null;
	String[] jlbHeaders = null;
	String[] popListItems = null;
	String[] qhsxItems = null;
	/**
	 * Labels indexed by the trade-type byte of each 2977 row. The same byte indexes colorPalette.
	 */
	String[] bigTradeTypes = null;
	/** 明细颜色*/
	int[] colorPalette = { 0xFFFF5254, 0xFF52FF52, 0xFFFF5254, 0xFF52FF52, 0xFFFF5254, 0xFF52FF52 };
	/** 行情数据*/
	protected int[] quoteValues = new int[8];
	/**
	 * Period passed to requestKlinePeriod when pendingRequestFlag is set.
	 */
	private int pendingPage = 0;
	/**
	 * Refreshed on each 2939 reply from AppUtils.containsStock for the returned code.
	 */
	private boolean isFundFlag = false;
	//成交明细的分页参数
	int requestPage = 0;
	/**
	 * Rows per big-trade page. A 2977 reply overwrites it with its own row count, and loadNextPage
	 * puts 30 back before asking for more.
	 */
	private int pageSize = 30;
	/**
	 * Page pointer reported by the last 2976 or 2977 reply. loadNextPage copies it into
	 * requestPage, and a value of 0 means there is nothing more to load.
	 */
	int pageCount = 0;
	/**
	 * Page count seen in the first 2977 reply, recorded when requestPage was still 0 or less.
	 */
	private int initialPageCount = 0;
	/**
	 * ANDed with AppUtils.isMarketCode in the 2939 branch.
	 */
	private boolean showDetails = true;
	/**
	 * Unit text handed to each StockSummary built from payload 2976.
	 */
	private String unitSuffix = "-万";
	/**
	 * Screen size captured in onAttach and again in onConfigurationChanged. applyLayoutMode sizes
	 * the chart from it, so onAttach must run first.
	 */
	protected DisplayMetrics displayMetrics = null;
	/**
	 * Blocks repeated swipes. switchStock clears it before navigating, and loadData and onResume
	 * set it back, so only one switch is in flight.
	 */
	boolean canSwitch = true;
	/**联动接收股票变动*/
	private IntentFilter stockChangedFilter = new IntentFilter("com.android.guangda.action.MY_STOCK_CHANGED");
	/**
	 * Registered in onResume and unregistered in onPause with stockChangedFilter, so it only
	 * receives while the fragment is resumed.
	 */
	private BroadcastReceiver stockChangedReceiver = new MinuteStockChangeReceiver(this);
	/**
	 * Set by setUserVisibleHint when the page becomes visible before it has an activity while
	 * AppState.resumePending is set.
	 */
	private boolean needRefresh = false;
	private ScrollStateListener tlineScrollListener = new ScrollStateListener(this);
	/**
	 * Shared by both menus. loadData calls its onPick with the current layout type and index to
	 * reload the list that matches the selected tab.
	 */
	private OnPickListener klineMenuListener = new TabSelectListener(this);
	/**
	 * Raw total read from payload 2940 by the option and future parsers. It scales the turnover
	 * figure computed in the 2976 branch.
	 */
	private int totalVolume = 0;
	/**
	 * Cleared after the first loadData that is not a pending reload.
	 */
	boolean initialLoad = true;
	int viewState = 0;
	/**
	 * Set by onLeave and cleared by loadData and resetView. While it is true, a 2939 reply does
	 * not rebind the title header.
	 */
	boolean isRefreshing = false;
	
	/** 重置界面 */
	private void resetView() {
		// Visibility and adapters are chosen from the current stockCode, stockCategory and
		// stockType, so callers must set those fields before resetting.
		applyLayoutMode(stockType);
		jsonHeader = null;
		if (hdItems != null) {
			// Cleared in place rather than replaced, so the adapter that shares this list sees it
			// empty.
			hdItems.clear();
		}
		minuteDetails = null;
		requestPage = 0;
		pageCount = 0;
		markFlag = 0;
		sortIndex = 0;
		// A null summary with a false flag empties the table.
		tlineListTable.setData(null, false);
		failImage.setVisibility(View.GONE);
		failText.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		// Runs last so the add or delete icon matches the stock that is now shown.
		updateAddStockButton();
		isRefreshing = false;
	}
	
	/**
	 * Membership in the saved stock list decides the icon and text. onClick calls this right after
	 * adding or removing so the row flips at once.
	 */
	final void updateAddStockButton() {
		if (AppUtils.containsStock(stockCode)) {
			addStockImage.setImageResource(R.drawable.icon_del);
			addStockText.setText(R.string.delstock); 
		} else {
			addStockImage.setImageResource(R.drawable.icon_addstock);
			addStockText.setText(R.string.addstock); 
		}
	}
	
	final void requestRankList() {
		// Sends two packets in one request. 2960 carries the code and a short 1, and its reply
		// fills the viewer-count titles in handlePacket. 3005 carries the discussion query, and
		// its reply goes to parseHdJson.
		RequestPacket2[] packets = new RequestPacket2[2];
		packets[0] = new RequestPacket2(2960);
		packets[0].writeString(stockCode);
		packets[0].writeShort(1);
		
		packets[1] = new RequestPacket2(3005);
		
		// serializeNulls keeps null fields in the JSON. The LinkedHashMap keeps "data" before
		// "header" in the output.
		com.google.gson.Gson g = new com.google.gson.GsonBuilder().serializeNulls().create();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// The fourth BodyField argument is the page number; the first request asks for page 1 and
		// requestNextPage substitutes jsonHeader.getNext().
		map.put("data", new BodyField(0, "", AppState.getSessionId(), 1, stockCode));
		map.put("header", new HeaderField(101));

		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>(1);
		list.add(map);
		// The helper's getType() supplies the generic Type of the one-element list for
		// Gson.toJson.
		String s = g.toJson(list, new NewsPageListType(this).getType());
		
		// A leading byte 2 comes before the JSON text. parseHdJson likewise skips one byte before
		// reading the JSON of a reply.
		packets[1].writeByte(2);
		// getBytes without a charset uses the platform default encoding.
		packets[1].writeBytes(s.getBytes());
		
		RequestPacket request = new RequestPacket(packets, windowsManager.getScreenId());
		sendRequest(request, true);
		// The list is switched to the topic adapter now, before the reply, so the cleared items
		// show while the request is pending.
		setupMinuteAdapter();
	}
	
	/**
	 * Clears the previous topics and attaches the topic adapter with its item-click and
	 * more-button listeners. This replaces the news listeners that applyLayoutMode installs.
	 */
	private void setupMinuteAdapter() {
		jsonHeader = null;
		if (hdItems != null) {
			hdItems.clear();
		}
		// The adapter is created once and reused across stock changes.
		if (hdAdapter == null) {
			hdAdapter = new TopicAdapter(this);
		}
		minuteList.setAdapter(hdAdapter);
		minuteList.setOnItemClickListener(new HdItemClickListener(this));
		moreButton.setOnClickListener(new LoadMoreClickListener(this));
	}
	
	/**
	 * Asks for the three chart detail series, 2923, 2922 and 2924 with an int 0 each, plus the
	 * 2930 statistics. updateTradeDetails routes the replies into parseFlowData, parseDdxData,
	 * parseOrderData and setExtraLabels.
	 */
	private void requestDetailData() {
		RequestPacket2[] packets = new RequestPacket2[4];
		packets[0] = new RequestPacket2(2923);
		packets[0].writeString(stockCode);
		packets[0].writeInt(0);

		packets[1] = new RequestPacket2(2922);
		packets[1].writeString(stockCode);
		packets[1].writeInt(0);
		
		packets[2] = new RequestPacket2(2924);
		packets[2].writeString(stockCode);
		packets[2].writeInt(0);
		
		packets[3] = new RequestPacket2(2930);
		packets[3].writeString(stockCode);
		detailRequested = true;
		// Sent with sendRequest's flag false, unlike requestRankList and requestMinuteData, which
		// pass true.
		sendRequest(new RequestPacket(packets, windowsManager.getScreenId()), false);
	}
	
	/**
	 * Builds the same 3005 query as requestRankList, with the page taken from
	 * jsonHeader.getNext(). jsonHeader must be non-null and its next value numeric, or parseInt
	 * throws.
	 */
	final void requestNextPage() {
		com.google.gson.Gson g = new com.google.gson.GsonBuilder().serializeNulls().create();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("data", new BodyField(0, "", AppState.getSessionId(), Integer.parseInt(jsonHeader.getNext()), stockCode));
		map.put("header", new HeaderField(101));

		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>(1);
		list.add(map);
		String s = g.toJson(list, new MapListType(this).getType());
		RequestPacket2 packet2 = new RequestPacket2(3005);
		packet2.writeByte(2);
		packet2.writeBytes(s.getBytes());
		// This RequestPacket is built without a screen id, unlike the other requests in this
		// class.
		sendRequest(new RequestPacket(packet2), true);
	}
	
	/**计算整型之间的倍率关系*/
	private int calcVolumeAmount(long amountFactor, int stockFactor) {
		// The product is formed in long before dividing, then truncated back to int. For example,
		// 80000 and 2500 give 200000000 / 10000 = 20000. Callers pass minuteCtrl.getStartIndex()
		// as the first argument and a stockMetrics slot as the second.
		return (int) (stockFactor * amountFactor / 10000L);
	}
	
	/**
	 * Finds every child view and takes the chart and text panel out of minuteControl. It then
	 * sizes the lists area, wires all listeners and finally calls resetView. stockCode and
	 * stockName must already come from onCreate, because the labels are set here.
	 */
	private void bindViews(View layout) {
		tlineScrollView = (PartScrollView)layout.findViewById(R.id.tline_scrollview);
		minuteTitleLayout = (RelativeLayout)layout.findViewById(R.id.minute_title);
		tlineTitle = (TlineTitle)layout.findViewById(R.id.tlinetitle);
		minuteControl = (MinuteControl)layout.findViewById(R.id.minutecontrol);
		tlineListTable = (ListTable)layout.findViewById(R.id.tline_listtable);
		minuteList = (ListView)layout.findViewById(R.id.minutelist);
		interactContainer = (RelativeLayout)layout.findViewById(R.id.interactContain);
		interactContainer2 = (RelativeLayout)layout.findViewById(R.id.interactContain2);
		interactTitle = (TextView)layout.findViewById(R.id.interactTitle);
		tlineInteract = (LinearLayout)layout.findViewById(R.id.tline_interact);
		stockMenu2 = (MenuItemView) layout.findViewById(R.id.stockMenu2);
		interactTitle2 = (TextView)layout.findViewById(R.id.interactTitle2);
		interactText = (TextView) layout.findViewById(R.id.interactText);
		interactText2 = (TextView) layout.findViewById(R.id.interactText2);
		tlineUpDown = (UpDownView)layout.findViewById(R.id.tline_updown);
		addStockLayout = (LinearLayout) layout.findViewById(R.id.addstock);
		addStockImage = (ImageView) layout.findViewById(R.id.addstockimg);
		addStockText = (TextView) layout.findViewById(R.id.addstocktext);
		moreButton = (Button) layout.findViewById(R.id.moreBtn);
		tlineListContainer = (RelativeLayout)layout.findViewById(R.id.tline_listcontain);
		nullView = layout.findViewById(R.id.null_view);
		failImage = (ImageView) layout.findViewById(R.id.failImg);
		failText = (TextView) layout.findViewById(R.id.failText);
		minuteDetailCtrl = (MinuteDetailCtrl)layout.findViewById(R.id.minutedetail);
		klineButton = (Button)layout.findViewById(R.id.btn_kline);
		addStockSep = (ImageView) layout.findViewById(R.id.addstocksep);
		// These two must be assigned before the label and title calls below, which go through
		// them.
		minuteCtrl = minuteControl.minuteCtrl;
		minuteWordsCtrl = minuteControl.wordsCtrl;
		minuteControl.setLabel(stockCode);
		tlineTitle.setTopBottomTexts(stockName, stockCode);
		// Index -1 starts the chart with nothing selected.
		minuteCtrl.setSelectedIndex(-1);
		minuteCtrl.allocateData(241);
		
		stockMenu = (MenuItemView) layout.findViewById(R.id.stockMenu);
		
		Resources r = getResources();
		// Placeholder titles, replaced with the viewer count and rank when a 2960 reply is
		// decoded.
		interactTitle.setText("今日**人查看此股票-排名**");
		interactTitle2.setText("今日**人查看此股票-排名**");
		
		// Height left below the title, menu and bottom bar. For example, a 1920 screen with dimens
		// of 105, 144 and 150 leaves 1521, and setCurrentView stores it in currentViewIndex.
		int h = AppState.screenHeight - r.getDimensionPixelSize(R.dimen.dip35) 
				  - r.getDimensionPixelSize(R.dimen.item_height) - r.getDimensionPixelSize(R.dimen.bottombutton_height);
		setCurrentView(tlineInteract, h);
		
		// Same height without the dip35 bar, used to pad the empty area so the scroll view has
		// room.
		h = AppState.screenHeight - r.getDimensionPixelSize(R.dimen.item_height) - r.getDimensionPixelSize(R.dimen.bottombutton_height);
		nullView.setLayoutParams(new RelativeLayout.LayoutParams(-1, h));
		
		stockMenu.setItemListener(klineMenuListener);
		stockMenu2.setItemListener(klineMenuListener);
		addStockLayout.setOnClickListener(this);
		interactText.setOnClickListener(this);
		interactText2.setOnClickListener(this);
		tlineScrollView.setScrollListener(tlineScrollListener);
		klineButton.setOnClickListener(this);
		
		tlineTitle.setListener(new IndexChangeListener(this));
		tlineUpDown.setListener(new MenuSelectListener(this));
		tlineListTable.setClickListener(new MinuteNextPageListener(this));
		minuteControl.setListener(this);
		minuteCtrl.setListener(new StockChartListener(this));
		
		// Runs last, because applyLayoutMode inside it reads stockMenu and the other views bound
		// above.
		resetView();
	}
	
	/** 指数行情 */
	private void updateIndexPanel(ResponsePacket packet, int preClose) {
		String[] rows = null;
		int[] colors = null;
		byte[] body = packet.getPayload(2940);
		if (body != null) {
			rows = new String[12];
			// Unset rows render as empty text, not as null.
			Arrays.fill(rows, new String(""));
			colors = new int[12];
			
			PacketReader2 reader = new PacketReader2(body);
			
			// Field layout of 2940: a flag byte, four prices, two packed totals, three skipped
			// ints, three more ints when the flag is 1, a skipped short, then a count of int pairs
			// to skip.
			int flag = reader.readByte();
			
			int price = reader.readInt();
			int openPrice = reader.readInt();
			int highPrice = reader.readInt();
			int lowPrice = reader.readInt();
			
			// unpackLong expands each packed int into a long before formatting.
			long totalCount = NumberFormatter.unpackLong(reader.readInt());
			long turnover = NumberFormatter.unpackLong(reader.readInt());
			
			reader.readInt();
			reader.readInt();
			reader.readInt();
			
			if (flag == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			
			reader.readShort();
			
			int level = reader.readShort();
			for (int i = 0; i < level; i++) {
				reader.readInt();
				reader.readInt();
			}
			
			rows[2] = NumberFormatter.formatVolume(turnover);
			colors[2] = 0xFFFFCC01;
			
			rows[3] = NumberFormatter.formatVolume(totalCount);
			colors[3] = 0xFF38A54C;
			
			int closePrice2 = quoteValues[3];
			// The amplitude is the high-low spread relative to the reference price quoteValues[3],
			// not relative to preClose.
			rows[4] = NumberFormatter.formatAmplitude(highPrice - lowPrice, closePrice2);
			colors[4] = 0xFF7E7E7E;
			
			String s0 = NumberFormatter.formatPrice(highPrice, preClose);
			int color0 = NumberFormatter.colorOf(highPrice, closePrice2);
			
			String s1 = NumberFormatter.formatPrice(lowPrice, preClose);
			int color1 = NumberFormatter.colorOf(lowPrice, closePrice2);
			
			minuteWordsCtrl.setRows(rows, colors);
			
			String s2 = NumberFormatter.formatPrice(openPrice, preClose);
			int color2 = NumberFormatter.colorOf(openPrice, closePrice2);
			rows[0] = s2;
			colors[0] = color2;
			
			// Row 1 and the fourth chart label share the reference price text.
			String s3 = rows[1] = NumberFormatter.formatPrice(closePrice2, preClose);
			colors[1] = 0xFF7E7E7E;
			
			tlineTitle.setCurrentValue(price);
			tlineTitle.setPairValues(highPrice, lowPrice);
			
			// The chart range and labels come from the day's high and low. The start index is set
			// from the unpacked total, truncated to int.
			minuteCtrl.setFixedRange(highPrice, lowPrice);
			minuteCtrl.setLabels(s0, s1, s2, s3);
			minuteCtrl.setRangeBounds(color0, color1, color2, 0xFF7E7E7E);
			minuteCtrl.setExtraOffset(price);
			minuteCtrl.setStartIndex((int) totalCount);
		}
		
		body = packet.getPayload(2206);
		if (body != null) {
			// 2206 can arrive without 2940, so fresh blank arrays are made; rows that only 2940
			// fills then stay empty.
			if (rows == null) {
				rows = new String[12];
				Arrays.fill(rows, new String(""));
				colors = new int[12];
			}
			
			PacketReader2 reader = new PacketReader2(body);
			
			// Three shorts come first and are shown as plain numbers in rows 9 to 11, followed by
			// two prices and two counts.
			rows[9] = String.valueOf(reader.readShort());
			rows[10] = String.valueOf(reader.readShort());
			rows[11] = String.valueOf(reader.readShort());
			
			int bidPrice = reader.readInt();
			int askPrice = reader.readInt();
			
			int bidCount = reader.readInt();
			int askCount = reader.readInt();
			
			rows[6] = NumberFormatter.formatVolume(bidCount);
			colors[6] = 0xFFFFCC01;
			
			rows[5] = NumberFormatter.formatVolume(askCount);
			colors[5] = 0xFFFFCC01;
			
			rows[7] = NumberFormatter.formatPrice(bidPrice, preClose);
			rows[8] = NumberFormatter.formatPrice(askPrice, preClose);
			
			colors[9] = 0xFFFF0000;
			colors[10] = 0xFF7E7E7E;
			colors[11] = 0xFF38A54C;
			
			colors[7] = 0xFFFF0000;
			colors[8] = 0xFFFF0000;
			
			minuteWordsCtrl.setRows(rows, colors);
		}
		
		body = packet.getPayload(2965);
		if (body != null) {
			PacketReader2 reader = new PacketReader2(body);
			
			// A short count, then one byte per value, appended to the chart's extra series.
			int count = reader.readShort();
			int[] values = new int[count];
			for (int i = 0; i < count; i++) {
				values[i] = reader.readByte();
			}
			
			minuteCtrl.appendSeries(values);
		}
		
		body = packet.getPayload(2955);
		if (body != null) {
			PacketReader2 reader = new PacketReader2(body);
			
			// Header of 2955: mark, state, a skipped short, then the item count. Subtracting 1
			// lets the loop count down to 0, so exactly that many items are read; with 0 the list
			// stays empty.
			int mark = reader.readShort();
			int state = reader.readShort();
			reader.readShort();
			int num = reader.readShort() - 1;
			
			Vector<StockFlowItem> stockFlowItems = new Vector<StockFlowItem>();
			for (; num >= 0; num--) {
				String code = reader.readString();
				String name = reader.readString();
				reader.readByte();
				reader.readByte();
				
				int basePrice = reader.readInt();
				reader.readInt();
				int latestPrice = reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				
				// 105 is the mark that sendRequests writes for menu index 2. Replies with that
				// mark carry one more short per item.
				if (mark == 105) {
					reader.readShort();
				}
				
				String s;
				// Bit 5 of state selects an extra int per item, formatted with formatByPrice plus
				// "%". For example, state 0x20 takes this path, and 0x00 formats the change from
				// base to latest price.
				if ((state >>> 5 & 1) != 0) {
					int factor = reader.readInt(); 
					s = NumberFormatter.formatByPrice(factor, NumberFormatter.formatPrice(latestPrice, preClose)) + "%";
				} else {
					s = NumberFormatter.formatChangePercent(latestPrice, basePrice);
				}
				
				stockFlowItems.add(new StockFlowItem(code, name, s));
			}
			
			// The first item's sign decides the target list. An empty list or a first change
			// without "-" goes to setItems; a first change of "-1.20%" goes to setDownItems.
			if (stockFlowItems.isEmpty() || !stockFlowItems.get(0).getChange().contains("-")) {
				tlineUpDown.setItems(stockFlowItems);
				return;
			}
			tlineUpDown.setDownItems(stockFlowItems);
			return;
		}
	}
	
	/** 解析讨论区返回的JSON，跳过首字节 */
	private void parseHdJson(byte[] body){
		// The reader only consumes the leading byte; the JSON is read directly from the array
		// starting at offset 1, decoded with the platform default charset.
		PacketReader2 reader = new PacketReader2(body);
		int count = body.length - 1;
		reader.readByte();
		
		String jStr = new String(body, 1, count);
		
		try {
			if(!TextUtils.isEmpty(jStr)){
				JSONObject packetObj = new JSONArray(jStr).getJSONObject(0);
				
				com.google.gson.Gson g = new com.google.gson.Gson();
					
				jsonHeader = g.fromJson(packetObj.getJSONObject("header").toString(), JsonHeader.class);
	
				// A reply is accepted only when error is not "1", service is "101" and type is
				// "0". Any other header leaves hdItems unchanged, but jsonHeader still holds it
				// for the more-button check.
				if (!"1".equals(jsonHeader.getError()) && "101".equals(jsonHeader.getService()) && "0".equals(jsonHeader.getType())) {
					jsonHeader.getType();
					JSONArray jArray = packetObj.getJSONArray("data");
					if (hdItems == null) {
						hdItems = new ArrayList<JsonHDItem>();
					}
					
					// The helper's Type lets Gson build an ArrayList of JsonHDItem from the data
					// array.
					ArrayList<JsonHDItem> hdStockItems = g.fromJson(jArray.toString(), new HdItemListType(this).getType());
					
					if (hdStockItems != null && hdStockItems.size() > 0) {
						if (hdItems == null) {
							hdItems = hdStockItems;
						} else {
							// Items are appended, so each "more" page extends the list shown by
							// hdAdapter.
							hdItems.addAll(hdStockItems);
						}
					}
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is printed and dropped, leaving the items gathered so far.
			e.printStackTrace();
		}
	}
	
	/** 获取当前布局策略对应的定制页面 */
	private int pageIndexForKind() {
		// Maps the inherited dataType to the page index that switchStock passes on. 327 gives 320,
		// 427 gives 420, and anything else gives 220.
		switch (dataType) {
		case 327:
			return 320;
			
		case 427:
			return 420;

		default:
			return 220;
		}
	}
	
	private void createPopupMenu() {
		// Builds the landscape popup as a grid of the minute_lv2 strings, with the down arrow
		// shown and the up arrow hidden. Grid clicks go to TabItemClickListener.
		LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ui_popup_kline, null);
		view.setGravity(Gravity.LEFT);
		GridView gridView = (GridView) view.findViewById(R.id.kline_popup);
		gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.pup_item_ui, 
				R.id.pupLsttv, getResources().getStringArray(R.array.minute_lv2)));
		
		view.findViewById(R.id.down_arrow).setVisibility(View.VISIBLE);
		view.findViewById(R.id.up_arrow).setVisibility(View.GONE);
		
		klinePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background together with focusable and outside-touchable lets a touch
		// outside the popup close it.
		klinePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		klinePopup.setFocusable(true);
		klinePopup.setOutsideTouchable(true);
		
		gridView.setOnItemClickListener(new TabItemClickListener(this));
	}
	
	/** 商品、期货类指数行情 */
	private void updateCommodityPanel(ResponsePacket packet, int preClose) {
		String[] rows = null;
		int[] colors = null;
		// Declared outside the 2940 block so that the 2206 block below can color bid and ask
		// against it. It stays 0 when the packet has no 2940.
		int closePrice2 = 0;
		byte[] body = packet.getPayload(2940);
		if (body != null) {
			rows = new String[13];
			Arrays.fill(rows, new String(""));
			colors = new int[13];
			
			PacketReader2 reader = new PacketReader2(body);
			
			int flag = reader.readByte();
			
			int price = reader.readInt();
			int openPrice = reader.readInt();
			int highPrice = reader.readInt();
			int lowPrice = reader.readInt();
			
			long totalCount = NumberFormatter.unpackLong(reader.readInt());
			long turnover = NumberFormatter.unpackLong(reader.readInt());
			
			reader.readInt();
			reader.readInt();
			reader.readInt();
			
			if (flag == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			
			int level = reader.readShort();
			
			int count = reader.readShort();
			for (int i = 0; i < count; i++) {
				reader.readInt();
				reader.readInt();
			}
			
			rows[2] = NumberFormatter.formatVolume(turnover);
			colors[2] = 0xFF38A54C;
			
			rows[3] = NumberFormatter.formatVolume(totalCount);
			colors[3] = 0xFF38A54C;
			
			closePrice2 = quoteValues[3];
			rows[5] = NumberFormatter.formatAmplitude(highPrice - lowPrice, closePrice2);
			colors[5] = 0xFF38A54C;
			
			String s0 = NumberFormatter.formatPrice(highPrice, preClose);
			int color0 = NumberFormatter.colorOf(highPrice, closePrice2);
			
			String s1 = NumberFormatter.formatPrice(lowPrice, preClose);
			int color1 = NumberFormatter.colorOf(lowPrice, closePrice2);
			
			minuteWordsCtrl.setRows(rows, colors);
			
			String s2 = NumberFormatter.formatPrice(openPrice, preClose);
			int color2 = NumberFormatter.colorOf(openPrice, closePrice2);
			
			int holdings = quoteValues[6];
			// Ratio of holdings plus the day total to holdings, with a leading "+" dropped. A
			// result starting with "-" keeps its sign.
			rows[4] = NumberFormatter.formatChangePercent(holdings + totalCount, holdings);
			if (rows[4].startsWith("+")) {
				rows[4] = rows[4].substring(1);
			}
			String s4 = rows[4];
			// level is formatted with a literal 2 and shown next to row 4 in the title when the
			// category test below passes.
			String s5 = NumberFormatter.formatPrice(level, 2);
			
			rows[0] = s2;
			colors[0] = color2;
			
			String s3 = rows[1] = NumberFormatter.formatPrice(closePrice2, preClose);
			colors[1] = 0xFF7E7E7E;
			
			tlineTitle.setCurrentValue(price);
			
			if (stockType != 0 && (stockCategory == 0 || stockCategory == 1 || stockCategory == 11 || stockCategory == 12
					 || stockCategory == 2 || stockCategory == 13)) {
				tlineTitle.setExtraTexts(s4, s5);
			} else {
				tlineTitle.setPairValues(highPrice, lowPrice);
			}
			
			minuteCtrl.setFixedRange(highPrice, lowPrice);
			minuteCtrl.setLabels(s0, s1, s2, s3);
			minuteCtrl.setRangeBounds(color0, color1, color2, 0xFF7E7E7E);
			minuteCtrl.setExtraOffset(price);
			minuteCtrl.setStartIndex((int) totalCount);
		}
		
		body = packet.getPayload(2206);
		if (body != null) {
			if (rows == null) {
				rows = new String[13];
				Arrays.fill(rows, new String(""));
				colors = new int[13];
			}
			
			PacketReader2 reader = new PacketReader2(body);
			
			rows[10] = String.valueOf(reader.readShort());
			rows[11] = String.valueOf(reader.readShort());
			rows[12] = String.valueOf(reader.readShort());
			
			int bidPrice = reader.readInt();
			int askPrice = reader.readInt();
			
			int bidCount = reader.readInt();
			int askCount = reader.readInt();
			
			rows[7] = NumberFormatter.formatVolume(bidCount);
			// Bid and ask volumes reuse the open-price color from row 0. That color is 0 when the
			// same packet had no 2940.
			colors[7] = colors[0];
			
			rows[6] = NumberFormatter.formatVolume(askCount);
			colors[6] = colors[0];
			
			rows[8] = NumberFormatter.formatPrice(bidPrice, preClose);
			rows[9] = NumberFormatter.formatPrice(askPrice, preClose);
			
			colors[10] = 0xFFFF0000;
			colors[11] = 0xFF38A54C;
			colors[12] = 0xFF38A54C;
			
			colors[8] = NumberFormatter.colorOf(bidPrice, closePrice2);
			colors[9] = NumberFormatter.colorOf(askPrice, closePrice2);
			
			minuteWordsCtrl.setRows(rows, colors);
		}
		
		body = packet.getPayload(2965);
		if (body != null) {
			PacketReader2 reader = new PacketReader2(body);
			
			int count = reader.readShort();
			int[] values = new int[count];
			for (int i = 0; i < count; i++) {
				values[i] = reader.readByte();
			}
			
			minuteCtrl.appendSeries(values);
			return;
		}
	}
	
	/** 分时数据及大单明细 */
	private void updateTimeSeries(ResponsePacket packet, int preClose) {
		byte[] body = packet.getPayload(2940);
		if (body != null) {
			String[] rows = new String[7];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = "";
			}
			int[] colors = new int[7];
			
			PacketReader2 reader = new PacketReader2(body);
			
			int flag = reader.readByte();
			
			int price = reader.readInt();
			int openPrice = reader.readInt();
			int highPrice = reader.readInt();
			int lowPrice = reader.readInt();
			
			long totalCount = NumberFormatter.unpackLong(reader.readInt());
			long turnover = NumberFormatter.unpackLong(reader.readInt());
			
			reader.readInt();
			reader.readInt();
			reader.readInt();
			
			if (flag == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			
			reader.readShort();
			
			int level = reader.readShort();
			for (int i = 0; i < level; i++) {
				reader.readInt();
				reader.readInt();
			}
			
			rows[6] = NumberFormatter.formatVolume(turnover);
			colors[6] = 0xFF38A54C;
			
			int closePrice2 = quoteValues[3];
			// Rows 4 and 5 give the change and change percent of the last price against
			// quoteValues[3], colored the same way.
			rows[1] = NumberFormatter.formatPrice(quoteValues[3], preClose);
			colors[1] = 0xFF38A54C;
			rows[4] = NumberFormatter.formatChange(price, closePrice2, preClose);
			colors[4] = NumberFormatter.colorOf(price, closePrice2);
			rows[5] = NumberFormatter.formatChangePercent(price, closePrice2);
			colors[5] = NumberFormatter.colorOf(price, closePrice2);
			
			rows[2] = NumberFormatter.formatPrice(highPrice, preClose);
			colors[2] = NumberFormatter.colorOf(highPrice, closePrice2);
			
			rows[3] = NumberFormatter.formatPrice(lowPrice, preClose);
			colors[3] = NumberFormatter.colorOf(lowPrice, closePrice2);
			
			minuteWordsCtrl.setRows(rows, colors);
			
			String s2 = NumberFormatter.formatPrice(openPrice, preClose);
			int color2 = NumberFormatter.colorOf(openPrice, closePrice2);
			rows[0] = s2;
			colors[0] = color2;
			
			String s3 = NumberFormatter.formatPrice(closePrice2, preClose);
			
			tlineTitle.setCurrentValue(price);
			tlineTitle.setPairValues(highPrice, lowPrice);
			
			minuteCtrl.setFixedRange(highPrice, lowPrice);
			minuteCtrl.setLabels(rows[2], rows[3], s2, s3);
			minuteCtrl.setRangeBounds(colors[2], colors[3], color2, 0xFF7E7E7E);
			minuteCtrl.setExtraOffset(price);
			minuteCtrl.setStartIndex((int) totalCount);
		}

		body = packet.getPayload(2977);
		if (body != null) {
			PacketReader2 reader = new PacketReader2(body);

			// The reply reports the page pointer and its own row count. pageSize follows the
			// reply, so the next request asks for the same number of rows.
			pageCount = reader.readShort();
			int dataCount = reader.readShort();
			pageSize = dataCount;
			// Only on the first page, when requestPage is 0 or less, the reported count is
			// recorded and becomes the request page.
			if (requestPage <= 0) {
				initialPageCount = pageCount;
				requestPage = pageCount;
			}
			
			int[] rowColors = new int[dataCount];
			
			int[] returnValues = {dataCount, 4};
			// The two-dimensional array is built via reflection with shape dataCount by 4.
			String[][] tableData = (String[][]) Array.newInstance(String.class, returnValues);
			timeLabels = new String[dataCount];
			// Rows are filled from the last index down, so the first record in the payload ends up
			// in the bottom row.
			for (int j = dataCount - 1; j >= 0; j--) {
				timeLabels[j] = reader.readString();
				tableData[j][3] = reader.readString();
				int size = reader.readByte();//大单类型
				String timeTemp = String.valueOf(reader.readShort());
				
				int num = reader.readInt();
				// Times are read as a short and printed in decimal. 1305 becomes "13:05" and 935
				// becomes "9:35"; any other length leaves the cell null.
				if (timeTemp.length() == 4) {
					tableData[j][0] = timeTemp.substring(0, 2) + ":" + timeTemp.substring(2, 4);
				} else if (timeTemp.length() == 3) {
					tableData[j][0] =  timeTemp.substring(0, 1) + ":" +  timeTemp.substring(1, 3);
				}
				tableData[j][2] = String.valueOf(num);
				// A type byte outside the label table gets an empty label and the first palette
				// color.
				if (size >= 0 && size < bigTradeTypes.length) {
					tableData[j][1] = bigTradeTypes[size];
					rowColors[j] = colorPalette[size];
				} else {
					tableData[j][1] = "";
					rowColors[j] = colorPalette[0];
				}
			}
			minuteAdapter.setRows(tableData, rowColors);
			
			minuteAdapter.notifyDataSetChanged();
			// After the adapter is reattached, adjustListHeight sizes the list to all its rows.
			minuteList.setAdapter(minuteAdapter);
			adjustListHeight(minuteList);
		}
		body = packet.getPayload(2965);
		if (body != null) {
			PacketReader2 reader = new PacketReader2(body);

			int volume = reader.readShort();

			int[] values = new int[volume];
			for (int i = 0; i < volume; i++){
				values[i] = reader.readByte();
			}
			minuteCtrl.appendSeries(values);
			return;
		}
	}
	
	/** 期权等行情数据 */
	private void updateOptionQuote(ResponsePacket packet, int preClose) {
		byte[] body = packet.getPayload(2940);
		if (body != null) {
			String[] rows = new String[12];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = "";
			}
			int[] colors = new int[12];
			
			PacketReader2 reader = new PacketReader2(body);
			
			int flag = reader.readByte();
			
			int price = reader.readInt();
			int openPrice = reader.readInt();
			int highPrice = reader.readInt();
			int lowPrice = reader.readInt();
			
			int volume = reader.readInt();
			totalVolume = reader.readInt();
			long totalCount = NumberFormatter.unpackLong(totalVolume);
			int outerVolume = reader.readInt();
			int currentVolume = reader.readInt();
			int averagePrice = reader.readInt();
			
			if (flag == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			
			int level = reader.readShort();
			
			int count = reader.readShort();
			for (int i = 0; i < count; i++) {
				reader.readInt();
				reader.readInt();
			}
			int closePrice2 = quoteValues[3];
			int holdings2 = quoteValues[6];
			rows[0] = NumberFormatter.formatPrice(openPrice, preClose);
			colors[0] = NumberFormatter.colorOf(openPrice, closePrice2);
			rows[1] = NumberFormatter.formatPrice(closePrice2, preClose);
			colors[1] = 0xFF7E7E7E;
			
			int beishu = (int) Math.pow(10.0, preClose);
			rows[2] = NumberFormatter.formatPrice(highPrice, preClose);
			colors[2] = NumberFormatter.colorOf(highPrice, closePrice2);
			rows[3] = NumberFormatter.formatPrice(lowPrice, preClose);
			colors[3] = NumberFormatter.colorOf(lowPrice, closePrice2);
			rows[4] = NumberFormatter.formatPrice(averagePrice, preClose);
			colors[4] = NumberFormatter.colorOf(averagePrice, closePrice2);
			
			rows[5] = NumberFormatter.formatAmplitude(highPrice - lowPrice, closePrice2);
			colors[5] = 0xFF7E7E7E;
			rows[6] = NumberFormatter.formatVolume(currentVolume);
			colors[6] = 0xFF52FFFF;
			rows[7] = NumberFormatter.formatVolume(volume);
			colors[7] = 0xFF52FFFF;
			// Ratio of holdings plus volume to holdings, with a leading "+" removed, shown in the
			// title for the listed categories.
			String valueVol = NumberFormatter.formatChangePercent(volume + holdings2, holdings2);
			if (valueVol.startsWith("+")) {
				valueVol = valueVol.substring(1);
			}
			rows[8] = NumberFormatter.formatVolume(totalCount);
			colors[8] = 0xFFFFCC01;
			String labelVol = NumberFormatter.formatPrice(level, 2);
			rows[9] = NumberFormatter.formatVolume(outerVolume);
			colors[9] = 0xFF38A54C;
			// Inner volume is total volume minus outer volume. For example, 5000 and 3200 give
			// 1800.
			rows[10] = NumberFormatter.formatVolume(volume - outerVolume);
			colors[10] = 0xFFFF0000;
			
			// The tag shows the last price colored against quoteValues[3].
			minuteWordsCtrl.setTagText(NumberFormatter.formatPrice(price, preClose), NumberFormatter.colorOf(price, closePrice2));
			minuteWordsCtrl.setRows(rows, colors);
			
			String[] aRows = new String[3];
			int[] aColors = new int[3];
			aRows[0] = rows[0];
			aColors[0] = colors[0];
			aRows[1] = rows[3];
			aColors[1] = colors[3];
			aRows[2] = rows[4];
			
			String lastVotilityRatio = NumberFormatter.formatPrice(openPrice, preClose);
			int lastVotilityRatioColor = NumberFormatter.colorOf(openPrice, closePrice2);

			if (stockType != 0 && (stockCategory == 1
					|| stockCategory == 0 || stockCategory == 11 || stockCategory == 12
					 || stockCategory == 2 || stockCategory == 13)) {
				tlineTitle.setExtraTexts(valueVol, labelVol);
			} else {
				tlineTitle.setPairValues(highPrice, lowPrice);
			}
			tlineTitle.setCurrentValue(price);
			minuteCtrl.setFixedRange(highPrice, lowPrice);
			// The chart labels here are the amplitude row, the current-volume row, the open price
			// and the reference price, with the matching colors.
			minuteCtrl.setLabels(rows[5], rows[6], lastVotilityRatio, rows[1]);
			minuteCtrl.setRangeBounds(colors[5], colors[6], lastVotilityRatioColor, colors[1]);
			minuteCtrl.setExtraOffset(price);
			minuteCtrl.setStartIndex(volume);
			return;
		}
	}
	
	/** 个股行情数据 */
	private void updateFutureQuote(ResponsePacket packet, int preClose) {
		byte[] body = packet.getPayload(2940);
		if (body != null) {
			String[] rows = new String[13];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = "";
			}
			int[] colors = new int[13];
			
			PacketReader2 reader = new PacketReader2(body);
			
			int flag = reader.readByte();
			
			int price = reader.readInt();
			int openPrice = reader.readInt();
			int highPrice = reader.readInt();
			int lowPrice = reader.readInt();
			
			int volume = reader.readInt();
			totalVolume = reader.readInt();
			long totalCount = NumberFormatter.unpackLong(totalVolume);
			int outerVolume = reader.readInt();
			int currentVolume = reader.readInt();
			int averagePrice = reader.readInt();
			
			if (flag == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			
			int level = reader.readShort();
			
			int count = reader.readShort();
			for (int i = 0; i < count; i++) {
				reader.readInt();
				reader.readInt();
			}
			
			int closePrice2 = quoteValues[3];
			int holdings2 = quoteValues[6];
			
			rows[0] = NumberFormatter.formatPrice(openPrice, preClose);
			colors[0] = NumberFormatter.colorOf(openPrice, closePrice2);
			
			rows[1] = NumberFormatter.formatPrice(closePrice2, preClose);
			colors[1] = 0xFF7E7E7E;
			
			rows[2] = NumberFormatter.formatPrice(highPrice, preClose);
			colors[2] = NumberFormatter.colorOf(highPrice, closePrice2);
			
			rows[3] = NumberFormatter.formatPrice(lowPrice, preClose);
			colors[3] = NumberFormatter.colorOf(lowPrice, closePrice2);

			int beishu = (int) Math.pow(10.0, preClose);
			
			rows[4] = NumberFormatter.formatPrice(averagePrice, preClose);
			colors[4] = 0xFF7E7E7E;
			
			rows[5] = NumberFormatter.formatAmplitude(highPrice - lowPrice, closePrice2);
			colors[5] = 0xFF7E7E7E;
			
			String volumeText = NumberFormatter.formatVolume(volume);
			String currentText = rows[6] = NumberFormatter.formatVolume(currentVolume);
			colors[6] = 0xFF52FFFF;
			rows[7] = volumeText;
			colors[7] = 0xFF52FFFF;
			
			rows[8] = NumberFormatter.formatVolume(totalCount);
			colors[8] = 0xFFFFCC01;
			
			String valueVol = NumberFormatter.formatChangePercent(volume + holdings2, holdings2);
			if (valueVol.startsWith("+")) {
				valueVol = valueVol.substring(1);
			}
			String labelVol = NumberFormatter.formatPrice(level, 2);
			
			rows[9] = NumberFormatter.formatVolume(outerVolume);
			colors[9] = 0xFF38A54C;
			
			rows[10] = NumberFormatter.formatVolume(volume - outerVolume);
			colors[10] = 0xFFFF0000;
			
			minuteWordsCtrl.setRows(rows, colors);
			
			String[] aRows = new String[3];
			int[] aColors = new int[3];
			aRows[0] = rows[0];
			aColors[0] = colors[0];
			aRows[1] = rows[3];
			aColors[1] = colors[3];
			aRows[2] = rows[4];
			
			// The integer division runs before the multiplication. For example, 123456 / 10000 =
			// 12, and with price 1050 the row shows 12600.
			rows[11] = Integer.toString(quoteValues[6] / 10000 * price);
			colors[11] = 0xFFFFCC01;
			
			rows[12] = Integer.toString(quoteValues[7] / 10000 * price);
			colors[12] = 0xFFFFCC01;
			
			String lastVotilityRatio = NumberFormatter.formatPrice(openPrice, preClose);
			int lastVotilityRatioColor = NumberFormatter.colorOf(openPrice, closePrice2);

			if (stockType != 0 && (stockCategory == 1
					 || stockCategory == 0 || stockCategory == 11 || stockCategory == 12
					  || stockCategory == 2 || stockCategory == 13)) {
				tlineTitle.setExtraTexts(valueVol, labelVol);
			} else {
				tlineTitle.setPairValues(highPrice, lowPrice);
			}
			tlineTitle.setCurrentValue(price);
			
			minuteCtrl.setFixedRange(highPrice, lowPrice);
			// The chart labels show current and total volume in one color, then the open price and
			// the reference price.
			minuteCtrl.setLabels(currentText, volumeText, lastVotilityRatio, rows[1]);
			minuteCtrl.setRangeBounds(0xFF52FFFF, 0xFF52FFFF, lastVotilityRatioColor, colors[1]);
			minuteCtrl.setExtraOffset(price);
			minuteCtrl.setStartIndex(volume);
			return;
		}
	}
	
	/**
	 * Chooses one of three layouts. Index codes show the rising/falling lists; stock types 1 and
	 * 16 in categories 0 and 1 show the news list; everything else hides the area below the chart.
	 * Landscape orientation then overrides with a full-size chart and the popup menu.
	 */
	private void applyLayoutMode(int type) {
		Resources r = getResources();
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Visible height is the display height minus the top of the visible frame. For example,
		// 1920 minus 60 gives 1860.
		int visibleHeight = displayMetrics.heightPixels - frame.top;
		if (AppUtils.isIndexCode(stockCode)) {
			if (stockMenu.getLayoutType() != 13) {
				stockMenu.setLayoutType(13);
				stockMenu2.setLayoutType(13);
			}
			stockMenu.setSelectedIndex(0);
			stockMenu2.setSelectedIndex(0);
			stockMenu.setVisibility(View.VISIBLE);
			tlineListTable.setVisibility(View.GONE);
			tlineUpDown.setVisibility(View.VISIBLE);
			interactContainer.setVisibility(View.GONE);
			interactContainer2.setVisibility(View.GONE);
			minuteList.setVisibility(View.GONE);
			nullView.setVisibility(View.VISIBLE);
			tlineListContainer.setVisibility(View.VISIBLE);
			// The fixed bars are summed and the chart gets the rest. For example, 144 + 300 + 105
			// + 150 = 699 leaves 1161 of 1860.
			int lastHeight = r.getDimensionPixelSize(R.dimen.item_height) 
					+ r.getDimensionPixelSize(R.dimen.tlineMinHeight) 
					+ r.getDimensionPixelSize(R.dimen.dip35) + r.getDimensionPixelSize(R.dimen.bottombutton_height);
			if (minuteControl.getHeight() != lastHeight) {
				minuteControl.setLayoutParams(new LinearLayout.LayoutParams(-1,
						visibleHeight - lastHeight));
			}
		} else if (stockCategory != 0 && stockCategory != 1 || stockType != 1 && stockType != 16) {
			// The silent setter clears the selection without notifying the menu listener.
			stockMenu.setSelectedIndexSilently(-1);
			stockMenu2.setSelectedIndexSilently(-1);
			stockMenu.setVisibility(View.GONE);
			tlineListTable.setVisibility(View.GONE);
			tlineUpDown.setVisibility(View.GONE);
			interactContainer.setVisibility(View.GONE);
			interactContainer2.setVisibility(View.GONE);
			minuteList.setVisibility(View.GONE);
			nullView.setVisibility(View.GONE);
			tlineListContainer.setVisibility(View.GONE);
			
			int lastHeight = r.getDimensionPixelSize(R.dimen.item_height) 
					+ r.getDimensionPixelSize(R.dimen.tlineMinHeight) 
					+ r.getDimensionPixelSize(R.dimen.bottombutton_height);
			if (minuteControl.getHeight() != lastHeight) {
				minuteControl.setLayoutParams(new LinearLayout.LayoutParams(-1,
						visibleHeight - lastHeight));
			}
		} else {
			if (stockMenu.getLayoutType() != 12) {
				stockMenu.setLayoutType(12);
				stockMenu2.setLayoutType(12);
			}
			stockMenu.setSelectedIndex(0);
			stockMenu2.setSelectedIndex(0);
			stockMenu.setVisibility(View.VISIBLE);
			tlineListTable.setVisibility(View.GONE);
			tlineUpDown.setVisibility(View.GONE);
			interactContainer.setVisibility(View.GONE);
			interactContainer2.setVisibility(View.GONE);
			minuteList.setVisibility(View.VISIBLE);
			nullView.setVisibility(View.VISIBLE);
			tlineListContainer.setVisibility(View.VISIBLE);
			
			// Old news is cleared so the list shows empty until a 920 reply refills it.
			if (stockNews != null) {
				stockNews.getNews().clear();
			}
			if (newsListAdapter == null) {
				newsListAdapter = new StockNewsAdapter(this);
			}
			minuteList.setAdapter(newsListAdapter);
			// News listeners replace any topic listeners that setupMinuteAdapter had installed on
			// the same views.
			minuteList.setOnItemClickListener(new StockNewsItemClickListener(this));
			moreButton.setOnClickListener(new NewsLoadMoreListener(this));
			
			int lastHeight = r.getDimensionPixelSize(R.dimen.item_height) 
					+ r.getDimensionPixelSize(R.dimen.tlineMinHeight) 
					+ r.getDimensionPixelSize(R.dimen.dip35) + r.getDimensionPixelSize(R.dimen.bottombutton_height);
			if (minuteControl.getHeight() != lastHeight) {
				minuteControl.setLayoutParams(new LinearLayout.LayoutParams(-1,
						visibleHeight - lastHeight));
			}
		}
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			navigate(2003, null);
			navigate(2007, null);
			tlineInteract.setVisibility(View.GONE);
			tlineListContainer.setVisibility(View.GONE);
			addStockSep.setVisibility(View.GONE);
			klineButton.setVisibility(View.VISIBLE);
			minuteTitleLayout.setBackgroundResource(R.drawable.ht_title_bg);
			addStockLayout.setVisibility(View.GONE);
			
			// In landscape the chart takes the height below the status area minus the minimum
			// title height, at full screen width.
			int height = displayMetrics.heightPixels - r.getDimensionPixelSize(R.dimen.tlineMinHeight) - frame.top;
			
			minuteCtrl.setOrientation(1);
			tlineTitle.setAltLayout(1);
			minuteCtrl.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels, height));
			minuteControl.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
			if (klinePopup == null) {
				createPopupMenu();
			}
			minuteCtrl.setPopupWindow(klinePopup);
			klinePopup.dismiss();
		} else {
			navigate(2004, null);
			navigate(2008, null);
		}
	}
	
	/** 基金行情数据 */
	private void updateFundQuote(ResponsePacket packet, int preClose) {
		byte[] body = packet.getPayload(2940);
		if (body != null) {
			String[] rows = new String[13];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = "";
			}
			int[] colors = new int[13];
			
			PacketReader2 reader = new PacketReader2(body);
			
			int flag = reader.readByte();
			
			int price = reader.readInt();
			int openPrice = reader.readInt();
			int highPrice = reader.readInt();
			int lowPrice = reader.readInt();
			
			int volume = reader.readInt();
			// The packed total is decoded only to advance past it; the value is not kept.
			NumberFormatter.unpackLong(reader.readInt());
			int outerVolume = reader.readInt();
			int currentVolume = reader.readInt();
			int averagePrice = reader.readInt();
			
			if (flag == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			
			int level = reader.readShort();
			
			int count = reader.readShort();
			for (int i = 0; i < count; i++) {
				reader.readInt();
				reader.readInt();
			}
			
			int closePrice2 = quoteValues[3];
			int holdings = quoteValues[6];
			
			rows[0] = NumberFormatter.formatPrice(price, preClose);
			colors[0] = NumberFormatter.colorOf(price, closePrice2);

			rows[1] = NumberFormatter.formatPrice(openPrice, preClose);
			colors[1] = NumberFormatter.colorOf(openPrice, closePrice2);
			
			rows[2] = NumberFormatter.formatPrice(averagePrice, preClose);
			colors[2] = NumberFormatter.colorOf(averagePrice, closePrice2);
			
			rows[3] = NumberFormatter.formatChange(price, closePrice2, preClose);
			colors[3] = NumberFormatter.colorOf(price, closePrice2);
			
			rows[4] = NumberFormatter.formatChangePercent(price, closePrice2);
			colors[4] = NumberFormatter.colorOf(price, closePrice2);
			
			rows[5] = NumberFormatter.formatVolume(volume);
			colors[5] = 0xFF52FFFF;
			
			// Ratio of holdings plus volume to holdings, with a leading "+" removed, as in the
			// other parsers.
			String valueVol = NumberFormatter.formatChangePercent(volume + holdings, holdings);
			if (valueVol.startsWith("+")) {
				valueVol = valueVol.substring(1);
			}
			String labelVol1 = NumberFormatter.formatPrice(level, 2);
			
			rows[8] = NumberFormatter.formatVolume(outerVolume);
			colors[8] = 0xFF38A54C;
			
			rows[9] = NumberFormatter.formatVolume(volume - outerVolume);
			colors[9] = 0xFFFF0000;
			
			rows[10] = NumberFormatter.formatPrice(highPrice, preClose);
			colors[10] = NumberFormatter.colorOf(highPrice, closePrice2);
			
			rows[11] = NumberFormatter.formatPrice(lowPrice, preClose);
			colors[11] = NumberFormatter.colorOf(lowPrice, closePrice2);
			
			rows[12] = NumberFormatter.formatPrice(closePrice2, preClose);
			colors[12] = 0xFF7E7E7E;
			
			int beishu = (int) Math.pow(10.0, preClose);
			String valueVol1 = NumberFormatter.formatVolume(volume);
			// The current-volume text becomes both row 6 and the first chart label.
			String labelVol = rows[6] = NumberFormatter.formatVolume(currentVolume);
			colors[6] = 0xFF52FFFF;
			
			rows[7] = labelVol1;
			colors[7] = 0xFF7E7E7E;
			
			minuteWordsCtrl.setRows(rows, colors);
			
			String[] aRows = new String[3];
			int[] aColors = new int[3];
			aRows[0] = rows[0];
			aColors[0] = colors[0];
			aRows[1] = rows[3];
			aColors[1] = colors[3];
			aRows[2] = rows[4];
			
			String lastVotilityRatio = NumberFormatter.formatPrice(openPrice, preClose);
			int lastVotilityRatioColor = NumberFormatter.colorOf(openPrice, closePrice2);

			if (stockType != 0 && (stockCategory == 0
					|| stockCategory == 1 || stockCategory == 11 || stockCategory == 12
					 || stockCategory == 2 || stockCategory == 13)) {
				tlineTitle.setExtraTexts(valueVol, labelVol1);
			} else {
				tlineTitle.setPairValues(highPrice, lowPrice);
			}
			tlineTitle.setCurrentValue(price);
			
			minuteCtrl.setFixedRange(highPrice, lowPrice);
			// The chart labels are current volume, total volume, the open price and the reference
			// price from row 12.
			minuteCtrl.setLabels(labelVol, valueVol1, lastVotilityRatio, rows[12]);
			minuteCtrl.setRangeBounds(0xFF52FFFF, 0xFF52FFFF, lastVotilityRatioColor, colors[12]);
			minuteCtrl.setExtraOffset(price);
			minuteCtrl.setStartIndex(volume);
			return;
		}
	}
	
	/**
	 * Builds the first data request for the stock. Categories 0 and 1 ask for the most payloads,
	 * categories 7, 8 and 9 ask for only the chart and quote, and the rest ask for six or seven. A
	 * second request then follows for index codes or news.
	 */
	private void requestStockData(int d) {
		// pageIndex is stored before the null check, so it changes even when nothing is sent.
		pageIndex = d;
		if (stockCode == null) {
			return;
		}
		
		RequestPacket2[] packets;
		if (stockCategory != 1 && stockCategory != 0) {
			if (stockCategory != 7 && stockCategory != 8 && stockCategory != 9) {
				boolean isIndex = AppUtils.isIndexCode(stockCode);
				// Index codes get a seventh slot for the 2965 series.
				packets = new RequestPacket2[isIndex ? 7 : 6];
				packets[0] = new RequestPacket2(2939);
				packets[0].writeString(stockCode);
				
				packets[1] = new RequestPacket2(2940);
				packets[1].writeString(stockCode);
				
				packets[2] = new RequestPacket2(2942);
				packets[2].writeString(stockCode);
				packets[2].writeShort(d);
				
				packets[3] = new RequestPacket2(2204);
				packets[3].writeString(stockCode);
				
				packets[4] = new RequestPacket2(2206);
				packets[4].writeString(stockCode);
				
				packets[5] = new RequestPacket2(2941);
				packets[5].writeString(stockCode);
				packets[5].writeInt(0);
				packets[5].writeShort(30);
				
				if (AppUtils.isIndexCode(stockCode)) {
					packets[6] = new RequestPacket2(2965);
					packets[6].writeString(stockCode);
					packets[6].writeShort(d);
				}
			} else {
				packets = new RequestPacket2[3];
				
				packets[0] = new RequestPacket2(2942);
				packets[0].writeString(stockCode);
				packets[0].writeShort(d);
				
				packets[1] = new RequestPacket2(2939);
				packets[1].writeString(stockCode);
				
				packets[2] = new RequestPacket2(2940);
				packets[2].writeString(stockCode);
			}
		} else {
			// Ten slots: eight common packets, then either 2965 and 2955 for index codes or 2930
			// and 2960 otherwise. count ends at 9, filling every slot.
			int count = 0;
			packets = new RequestPacket2[10];
			
			packets[count] = new RequestPacket2(2939);
			packets[count].writeString(stockCode);
			count++;

			packets[count] = new RequestPacket2(2940);
			packets[count].writeString(stockCode);
			count++;
			
			packets[count] = new RequestPacket2(2942);
			packets[count].writeString(stockCode);
			packets[count].writeShort(d);
			count++;
			
			packets[count] = new RequestPacket2(2204);
			packets[count].writeString(stockCode);
			count++;
			
			packets[count] = new RequestPacket2(2206);
			packets[count].writeString(stockCode);
			count++;
			
			packets[count] = new RequestPacket2(2941);
			packets[count].writeString(stockCode);
			packets[count].writeInt(0);
			packets[count].writeShort(30);
			count++;
			
			packets[count] = new RequestPacket2(2923);
			packets[count].writeString(stockCode);
			packets[count].writeInt(0);
			count++;
			
			packets[count] = new RequestPacket2(2957);
			packets[count].writeString(stockCode);
			packets[count].writeInt(0);
			count++;
			
			if (AppUtils.isIndexCode(stockCode)) {
				packets[count] = new RequestPacket2(2965);
				packets[count].writeString(stockCode);
				packets[count].writeShort(d);
				count++;
				
				packets[count] = new RequestPacket2(2955);
				// This 2955 writes 0 as its fourth field. The separate 2955 sent below writes 1
				// there, so both variants are requested for an index.
				packets[count].writeShort(0);
				packets[count].writeShort(0);
				packets[count].writeByte(1);
				packets[count].writeByte(0);
				packets[count].writeShort(0);
				packets[count].writeShort(20);
			} else {
				packets[count] = new RequestPacket2(2930);
				packets[count].writeString(stockCode);
				count++;
				
				packets[count] = new RequestPacket2(2960);
				packets[count].writeString(stockCode);
				packets[count].writeShort(1);
			}
		}
		
		RequestPacket request = new RequestPacket(packets, windowsManager.getScreenId());
		sendRequest(request, true);
		
		if (AppUtils.isIndexCode(stockCode)) {
			RequestPacket2 packet2 = new RequestPacket2(2955);
			packet2.writeShort(0);
			packet2.writeShort(0);
			packet2.writeByte(1);
			packet2.writeByte(1);
			packet2.writeShort(0);
			packet2.writeShort(20);
			RequestPacket request1 = new RequestPacket(packet2, windowsManager.getScreenId());
			sendRequest(request1, false);
			// The packet is closed after use.
			packet2.close();
		} else if (stockCategory == 1 || stockCategory == 0) {
			// The news path is built from the code. For "SH600000" the parts are "SH", the last
			// two characters "00", and "600000".
			String url = "http://news.example/wap/data/ipad/stock/"+stockCode.substring(0,2)+"/"+stockCode.substring(stockCode.length()-2)
			+"/"+stockCode.substring(2)+"/list/1.json";
			RequestPacket request1 = new RequestPacket(url, 920, windowsManager.getScreenId());
			sendRequest(request1, false);
		}
		
		// For these four prefixes, any packet held for this screen id is removed after sending.
		if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY") || stockCode.startsWith("NS")) {
			BaseThreadManager.getInstance().getHolder().removePacket(windowsManager.getScreenId());
		}
	}
	
	/**
	 * Decodes the trade-side payloads for stock and fund types: order book 2204, tick tables 2941
	 * and 2916, the chart detail series, the 2930 statistics and the 2976 big-trade page with its
	 * summary. closePrice from 2204 colors the ticks, and it stays 0 when the packet has no 2204.
	 */
	private void updateTradeDetails(ResponsePacket packet, int preClose) {
		
		int closePrice = 0;
		
		byte[] body = packet.getPayload(2204);
		if (body != null) {
			String[] rows = new String[20];
			String[] rowsRight = new String[20];
			int[] smallColors = new int[10];
			int[] bigColors = new int[10];
			
			PacketReader2 reader = new PacketReader2(body);
			
			closePrice = reader.readInt();
			
			int count = reader.readShort();
			// Prices and volumes are interleaved, with even slots holding price text and odd slots
			// volume text. Each level is colored against the close read first.
			String[] rowTexts = new String[count * 2];
			Arrays.fill(rowTexts, "");
			
			int[] rowColors = new int[count];
			
			for (int i = 0; i < count; i++) {
				int pri = reader.readInt();
				rowTexts[i * 2] = NumberFormatter.formatPrice(pri, preClose);
				int volume = reader.readInt();
				rowTexts[i * 2 + 1] = NumberFormatter.formatVolume(volume);
				
				rowColors[i] = NumberFormatter.colorOf(pri, closePrice);
			}
			
			minuteWordsCtrl.setFooter(rowTexts, rowColors);
			
			int mid = 5;
			for (int i = 0; i < mid; i++) {
				rowsRight[10 + i * 2] = rowTexts[i * 2];
				rowsRight[10 + i * 2 + 1] = rowTexts[i * 2 + 1];
				rows[i * 2] = rowTexts[10 + i * 2];
				rows[i * 2 + 1] = rowTexts[10 + i * 2 + 1];
				bigColors[i + mid] = rowColors[i];
				smallColors[i] = rowColors[i + mid]; 
			}
		} 
		
		body = packet.getPayload(2941);
		if (body != null) {
			PacketReader2 reader = new PacketReader2(body);
			
			int extFlag = reader.readByte();
			
			reader.readInt();
			
			int count = reader.readShort();
			
			int[][] table = new int[count][3];
			int[] colors = new int[count];
			int[] typeColors = new int[count];
			
			for (int i = 0; i < count; i++) {
				int pt = reader.readInt();
				int pr = reader.readInt();
				// The top bit of the price carries the trade direction. An arithmetic shift yields
				// 0 or -1, and the mask clears it. For example, 0x80000419 gives -1 and price
				// 1049, drawn with the second color.
				int flag = pr >> 31;
				pr = pr & 0x7fffffff;
				int vol = reader.readInt();
				// When the leading flag is 1, each record carries one extra int, which is skipped.
				if (extFlag == 1) {
					reader.readInt();
				}
				
				table[i][0] = pt;
				table[i][1] = pr;
				table[i][2] = vol;
				
				colors[i] = NumberFormatter.colorOf(pr, closePrice);
				if (flag == 0) {
					typeColors[i] = 0xFFFF2323;
				} else {
					typeColors[i] = 0xFF38A54C;
				}
			}
			
			String[][] tableData = new String[count][3];
			for (int i = 0; i < count; i++) {
				tableData[i][0] = NumberFormatter.formatTime(table[i][0]);
				tableData[i][1] = NumberFormatter.formatPrice(table[i][1], preClose);
				tableData[i][2] = NumberFormatter.formatVolume(table[i][2]);
			}
			minuteWordsCtrl.setTable(tableData, colors, typeColors);
		}
		
		body = packet.getPayload(2916);
		if (body != null) {
			PacketReader2 reader = new PacketReader2(body);
			
			reader.readInt();
			
			int count = reader.readShort();
			int[][] table = new int[count][3];
			for (int i = 0; i < count; i++) {
				table[i][0] = reader.readInt();
				table[i][1] = reader.readInt();
				// Volume is divided by 100, and a result of 0 is raised to 1. For example, 250
				// becomes 2 and 50 becomes 1.
				table[i][2] = reader.readInt() / 100;
				if (table[i][2] == 0) {
					table[i][2] = 1;
				}
			}
			
			int[] colors = new int[table.length];
			if (table.length > 0) {	
				for (int i = 0; i < table.length; i ++) {
					colors[i] = NumberFormatter.colorOf(table[i][1], closePrice);
				}
			}
			
			int[] bigColors = new int[count];
			if (count > 0) {
				// The first row is colored against the close, and each later row against the
				// previous price only when the price changed; otherwise it keeps the last color.
				// For example, prices 1000, 1000, 1010 and 1005 give the same, same, up and down.
				int color = NumberFormatter.colorOf(table[0][1], closePrice);
				bigColors[0] = color;
				
				if (table.length > 0) {
					for (int i = 1; i < table.length; i++) {
						if (table[i][1] != table[i-1][1]) {
							color = NumberFormatter.colorOf(table[i][1], table[i-1][1]);
						}
						bigColors[i] = color;
					}
				}
			}
			
			String[][] tableData = new String[count][3];

			int repeatCount = 0;
			for (int i = 0; i < count; i++) {
				// Repeated times show a counter instead of the time. Three rows at the same time
				// show the time, then "2", then "3".
				if (i > 0 && table[i-1][0] == table[i][0]) {
					if (repeatCount == 0) {
						repeatCount = 2;
					} else {
						repeatCount++;
					}
					tableData[i][0] = String.valueOf(repeatCount);
					
				} else {
					repeatCount = 0;
					tableData[i][0] = NumberFormatter.formatTime(table[i][0]);
				}
				tableData[i][1] = NumberFormatter.formatPrice(table[i][1], preClose);
				tableData[i][2] = NumberFormatter.formatVolume(table[i][2]);
			}
			minuteWordsCtrl.setTable(tableData, colors, bigColors);
		}
		
		body = packet.getPayload(2923);
		if (body != null) {
			// These three payloads are parsed by minuteCtrl itself, which keeps them for the
			// detail tabs checked in onTabSelected.
			minuteCtrl.parseFlowData(body);
		}
		
		body = packet.getPayload(2922);
		if (body != null) {
			minuteCtrl.parseDdxData(body);
		}
		
		body = packet.getPayload(2924);
		if (body != null) {
			minuteCtrl.parseOrderData(body);
		}
		
		body = packet.getPayload(2930);
		if (body != null){ 
			PacketReader2 reader = new PacketReader2(body);
			
			priceStats = new int[14];
			String[] rows = new String[14];
			for (int i = 0; i < priceStats.length; i++) {
				// Both branches read an int, so all fourteen slots come from the payload in order.
				if (i == 4) {
					priceStats[i] = reader.readInt();
				} else {
					priceStats[i] = reader.readInt();
				}
			}
			rows[0] = String.valueOf(priceStats[0]);
			rows[1] = NumberFormatter.formatPrice(priceStats[1], preClose);
			rows[2] = String.valueOf(priceStats[2]);
			rows[3] = NumberFormatter.formatPrice(priceStats[3], preClose);
			// Slot 4 is formatted with a literal 3 instead of preClose; slots 1 and 3 use
			// preClose, and the rest print as plain numbers.
			rows[4] = NumberFormatter.formatPrice(priceStats[4], 3);
			rows[5] = String.valueOf(priceStats[5]);				
			rows[6] = String.valueOf(priceStats[6]);
			rows[7] = String.valueOf(priceStats[7]);
			rows[8] = String.valueOf(priceStats[8]);
			rows[9] = String.valueOf(priceStats[9]);
			rows[10] = String.valueOf(priceStats[10]);
			rows[11] = String.valueOf(priceStats[11]);
			rows[12] = String.valueOf(priceStats[12]);
			rows[13] = String.valueOf(priceStats[13]);
			
			minuteWordsCtrl.setExtraLabels(rows);
		}
		
		body = packet.getPayload(2976);
		if (body != null) {
			PacketReader2 reader = new PacketReader2(body);
			
			for (int i = 0; i < stockMetrics.length; i++) {
				if (i == 10) {
					// Slots 10 and 11 are remainders out of 10000. For example, 3000, 2500 and
					// 1500 in slots 0 to 2 give 3000 in slot 10.
					stockMetrics[i] = 10000 - stockMetrics[0] - stockMetrics[1] - stockMetrics[2];
				} else if (i == 11) {
					stockMetrics[i] = 10000 - stockMetrics[3] - stockMetrics[4] - stockMetrics[5];
				} else {
					stockMetrics[i] = reader.readShort();
				}
			}
			
			// The start index comes from the volume set by the quote parser, so 2940 has to be
			// handled before this in the same packet for a current value.
			int totalAmount = minuteCtrl.getStartIndex();
			int stockHsl = 0;
			int circulation = 0;
			if (priceStats != null) {
				stockHsl = priceStats[6] + priceStats[8] + priceStats[10] + priceStats[12];
				circulation = priceStats[7] + priceStats[9]	+ priceStats[11] + priceStats[13];
			}
			// Float division by a zero sum gives Infinity or NaN. The checks below replace those
			// texts with "--".
			String circulationRate = NumberFormatter.formatDecimal((float) totalAmount / circulation, 1);
			String stockHslRate = NumberFormatter.formatDecimal((float) totalAmount / stockHsl, 1);
			
			if (circulation == 0) {
				circulationRate = "--";
			}
			if (stockHsl == 0) {
				stockHslRate = "--";
			}
			
			/**			大单明细的数据			*/
			pageCount = reader.readShort();
			int count = reader.readShort();
			String[] tableRow = new String[2];
			
			if (minuteDetails == null) {
				minuteDetails = new Vector<BigTradeItem>();
			}
			int initialNum = minuteDetails.size();
			// Records are read in payload order, and each kept one is inserted at the old size. So
			// a page's kept rows end up in reverse order after the rows from earlier pages.
			for (int i = count - 1; i >= 0; i--) {
				int size = reader.readByte();
				
				String timeTemp = String.valueOf(reader.readShort());
				if (timeTemp.length() == 4) {
					tableRow[0] = timeTemp.substring(0, 2) + ":" + timeTemp.substring(2, 4);
				} else if (timeTemp.length() == 3) {
					tableRow[0] =  timeTemp.substring(0, 1) + ":" +  timeTemp.substring(1, 3);
				}
				
				tableRow[1] = String.valueOf(reader.readInt());
				// Only types 2 and 3 become BigTradeItem entries; other types are read and
				// dropped.
				if (size == 2 || size == 3) {
					BigTradeItem item = new BigTradeItem(tableRow[0], tableRow[1], size);
					minuteDetails.insertElementAt(item, initialNum);
				}
			}
			
			int stockFactor = minuteCtrl.getStartIndex();
			stockSummary = new StockSummary(unitSuffix, stockHsl, circulation, stockHslRate, circulationRate,
					new int[]{calcVolumeAmount(stockFactor, stockMetrics[2]), calcVolumeAmount(stockFactor, stockMetrics[1])},
					new String[]{NumberFormatter.formatSigned(stockMetrics[2]), NumberFormatter.formatSigned(stockMetrics[1])},
					new int[]{calcVolumeAmount(stockFactor, stockMetrics[5]), calcVolumeAmount(stockFactor, stockMetrics[4])},
					new String[]{NumberFormatter.formatSigned(stockMetrics[5]), NumberFormatter.formatSigned(stockMetrics[4])},
					stockMetrics[6], stockMetrics[7], minuteDetails);
			
			//成交额
			int allAmount = (int) NumberFormatter.toSortValue(stockMetrics[2] + stockMetrics[1] - stockMetrics[5] - stockMetrics[4] + 10000, 10000)
					* totalVolume / 10000;
			stockSummary.setTurnoverUnit(allAmount + "万");
			
			// A page shorter than pageSize tells the table there is no more to load.
			if (count < pageSize) {
				tlineListTable.setData(stockSummary, false);
			} else {
				tlineListTable.setData(stockSummary, true);
			}
			tlineListTable.postInvalidate();
			
			// An empty page after earlier rows shows the "all requested" toast.
			if (count == 0 && minuteDetails.size() > 0) {
				Toast.makeText(getActivity(), "已请求完数据", Toast.LENGTH_SHORT).show();
			}
			return;
		}
	}
	
	@Override
	public void loadData() {
		// A pending reload starts from scratch with day 0. Otherwise, the quote refresh is sent
		// and the current menu selection is replayed so the list below reloads too.
		if (isReloadPending()) {
			requestStockData(0);
		} else {
			sendRequests(false);			
			int layoutType = stockMenu.getLayoutType();
			int selectedIndex = stockMenu.getSelectedIndex();
			klineMenuListener.onPick(layoutType, selectedIndex);
			initialLoad = false;
		}
		
		isRefreshing = false;
		canSwitch = true;
	}

	@Override
	public void onFirstShow() {
		if (tlineTitle != null) {
			tlineTitle.postInvalidate();
		}
		if (minuteCtrl != null) {
			minuteCtrl.postInvalidate();
		}
		if (minuteWordsCtrl != null) {
			minuteWordsCtrl.postInvalidate();
		}
	}

	@Override
	public void onLeave() {
		isRefreshing = true;
	}
	
	/**
	 * Returns false when no page pointer has been reported. Otherwise it asks for the page at
	 * pageCount with 30 rows.
	 */
	public boolean loadNextPage() {
		if (pageCount == 0) {
			return false;
		}
		
		requestPage = pageCount;
		pageSize = 30;
		requestMinuteData();
		return true;
	}

	/**
	 * The first call sends nine packets headed by the 2976 page, after dropping any packet held
	 * for the screen. Later calls send only the page and the 2930 statistics.
	 */
	public void requestMinuteData() {
		RequestPacket2[] packets;
		if (!requestSent) {
			BaseThreadManager.getInstance().getHolder().removePacket(windowsManager.getScreenId());
			packets = new RequestPacket2[9];
			int c = 0;
			
			packets[c] = new RequestPacket2(2976);
			packets[c].writeString(stockCode);
			packets[c].writeShort(requestPage);
			packets[c].writeShort(pageSize);
			c++;
			
			packets[c] = new RequestPacket2(2939);
			packets[c].writeString(stockCode);
			c++;
			
			packets[c] = new RequestPacket2(2940);
			packets[c].writeString(stockCode);
			c++;
			
			packets[c] = new RequestPacket2(2942);
			packets[c].writeString(stockCode);
			// Unlike the 2976 paging, the chart day comes from minuteCtrl.getTradeDate().
			packets[c].writeShort(minuteCtrl.getTradeDate());
			c++;
			
			packets[c] = new RequestPacket2(2204);
			packets[c].writeString(stockCode);
			c++;
			
			packets[c] = new RequestPacket2(2206);
			packets[c].writeString(stockCode);
			c++;
			
			packets[c] = new RequestPacket2(2941);
			packets[c].writeString(stockCode);
			packets[c].writeInt(0);
			packets[c].writeShort(30);
			c++;
			
			packets[c] = new RequestPacket2(2957);
			packets[c].writeString(stockCode);
			packets[c].writeInt(0);
			c++;
			
			packets[c] = new RequestPacket2(2930);
			packets[c].writeString(stockCode);
			c++;
			
			requestSent = true;
		} else {
			packets = new RequestPacket2[2];
			
			int c = 0;
			packets[c] = new RequestPacket2(2976);
			packets[c].writeString(stockCode);
			packets[c].writeShort(requestPage);
			packets[c].writeShort(pageSize);
			c++;
			
			packets[c] = new RequestPacket2(2930);
			packets[c].writeString(stockCode);
		}
		sendRequest(new RequestPacket(packets, windowsManager.getScreenId()), true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.minute_layout, null);
		bindViews(v);
		
		return v;
	}
	
	@Override
	public void prepareReload() {
		Bundle extras = this.getArgs();
		StockVo currentStock = extras.getParcelable("stock_vo");
		if (currentStock != null) {
			stockCode = currentStock.getCode();
			stockName = currentStock.getName();
			stockType = currentStock.getType();
		} else {
			stockCode = extras.getString("code");
			stockName = extras.getString("name");
			stockType = extras.getInt("type");
		}
		// The category is recomputed before resetView, because applyLayoutMode inside it tests
		// stockCategory.
		stockCategory = AppUtils.marketType(stockCode);
		
		resetView();
		
		stockMenu.setSelectedIndexSilently(0);

		minuteControl.setLabel(stockCode);
		tlineTitle.setTopBottomTexts(stockName, stockCode);
		
		minuteControl.minuteCtrl.setTabIndex(1);
		minuteControl.wordsCtrl.reset();
		minuteControl.wordsCtrl.postInvalidate();
		minuteCtrl.reset();  
		minuteWordsCtrl.reset();
		tlineTitle.reset();
		tlineUpDown.setSelectedIndex(0);
		
		tlineScrollView.scrollTo(0, 0);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		windowsManager = (WindowsManager) activity;
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}
	
	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		System.out.println("title debug: MinuteFragment->createTitleObj");
		config.style = 8744;
		config.showMark = this.markFlag == 1;
		if (stockCode != null) {
			if (stockName != null && !stockName.trim().equals("") && (stockCode.startsWith("SH") || stockCode.startsWith("SZ"))) {
				String shortCode = stockCode.substring(2);
				config.title = stockName + "\n" + shortCode;
			} else if (stockName != null && !stockName.trim().equals("")) {
				config.title = stockName + "\n" + stockCode;
			} else {
				config.title = stockCode;
			}
			
			// Types without a case get no popup menu.
			switch (stockType) {
			case 0:
				if (stockCode.startsWith("HK") || stockCode.startsWith("HH")) {
					if(TradeLogin.foreignEnabled){
						config.gridAdapter = new PopupGridAdapter(context, null,
								StockChartPage.warningBuyMenuIcons,
								context.getResources().getStringArray(R.array.stock_popwin_array5));
					}else {
						config.gridAdapter = new PopupGridAdapter(context, null,
								StockChartPage.warningBuyMenuIcons,
								context.getResources().getStringArray(R.array.stock_popwin_array5_withoutforeign));
					}
				} else  if (stockCode.startsWith("NY") || stockCode.startsWith("NS")) {
					if(TradeLogin.foreignEnabled){
						config.gridAdapter = new PopupGridAdapter(context, null,
								StockChartPage.refreshBuyMenuIcons,
								context.getResources().getStringArray(R.array.stock_popwin_array5_2));
					}else {
						config.gridAdapter = new PopupGridAdapter(context, null,
								StockChartPage.refreshBuyMenuIcons,
								context.getResources().getStringArray(R.array.stock_popwin_array5_2_withoutforeign));
					}
				} else if(stockCategory == 0 || stockCategory == 1) {
					config.gridAdapter = new PopupGridAdapter(context, null,
							StockChartPage.fundMenuIcons,
							context.getResources().getStringArray(R.array.stock_popwin_array2));
				} else {
					config.style = 8744;
					config.gridAdapter = null;
				}
				break;
				
			case 16:
			case 1:
				if (stockCode.startsWith("HK") || stockCode.startsWith("HH")) {
					if(TradeLogin.foreignEnabled){
						if( TradeLogin.loginType == -1){
							config.gridAdapter = new PopupGridAdapter(context, null,
									StockChartPage.warningBuyMenuIcons,
									context.getResources().getStringArray(R.array.stock_popwin_array5));
						}else {
							config.gridAdapter = new PopupGridAdapter(context, null,
									StockChartPage.tradeMenuIcons,
									context.getResources().getStringArray(R.array.stock_popwin_array5_1));
						}
					}else {
						config.gridAdapter = new PopupGridAdapter(context, null,
								StockChartPage.warningBuyMenuIcons,
								context.getResources().getStringArray(R.array.stock_popwin_array5_withoutforeign));
					}
				} else  if (stockCode.startsWith("NY") || stockCode.startsWith("NS")) {
					if(TradeLogin.foreignEnabled){
						if( TradeLogin.loginType == -1){
							config.gridAdapter = new PopupGridAdapter(context, null,
									StockChartPage.refreshBuyMenuIcons,
									context.getResources().getStringArray(R.array.stock_popwin_array5_2));
						}else {
							config.gridAdapter = new PopupGridAdapter(context, null,
									StockChartPage.refreshTradeMenuIcons,
									context.getResources().getStringArray(R.array.stock_popwin_array5_3));
						}
					}else {
						config.gridAdapter = new PopupGridAdapter(context, null,
								StockChartPage.refreshBuyMenuIcons,
								context.getResources().getStringArray(R.array.stock_popwin_array5_2_withoutforeign));
					}
				} else {
					// If the login state is none of -1, 0 or 1 and loginType is not 2, gridAdapter
					// keeps whatever value config already had.
					if (MenuNavigator.getLoginState() == -1 || TradeLogin.loginType == 2) {
						config.gridAdapter = new PopupGridAdapter(context, null,
								StockChartPage.noTradeMenuIcons,
								context.getResources().getStringArray(R.array.stock_popwin_array01));
					} else if(MenuNavigator.getLoginState() == 0){
						config.gridAdapter = new PopupGridAdapter(context, null,
								StockChartPage.simpleTradeMenuIcons,
								context.getResources().getStringArray(R.array.stock_popwin_array02));
					}else if(MenuNavigator.getLoginState() == 1){
						config.gridAdapter = new PopupGridAdapter(context, null,
								StockChartPage.creditMenuIcons,
								context.getResources().getStringArray(R.array.stock_popwin_array03));
					}
				}
				break;
	
			case 2:
			case 3:
			case 10:
			case 11:
			case 12:
			case 15:
			case 18:
				config.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.pankouOnlyMenuIcons,
						context.getResources().getStringArray(R.array.stock_popwin_array6));
				break;
				
			case 6:
				config.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.pankouMenuIcons,
						context.getResources().getStringArray(R.array.stock_popwin_array4));
				break;
	
			case 7:
			case 8:
			case 17:
				config.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.basicMenuIcons,
						context.getResources().getStringArray(R.array.stock_popwin_array3));
				break;
				
			default:
				config.style = 8744;
				config.gridAdapter = null;
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zsgxHeaders = getResources().getStringArray(R.array.minute_zsgx_table_header);
		jlbHeaders = getResources().getStringArray(R.array.minute_jlb_table_header);
		popListItems = getResources().getStringArray(R.array.minute_poplist_array);
		qhsxItems = getResources().getStringArray(R.array.minute_qhsx_array);
		bigTradeTypes = getResources().getStringArray(R.array.bigtrade_type);

		Bundle extras = getArgs();
		if (extras != null) {
			StockVo currentStock = extras.getParcelable("stock_vo");
			if (currentStock != null) {
				stockCode = currentStock.getCode();
				stockName = currentStock.getName();
				stockType = currentStock.getType();
			} else {
				stockCode = extras.getString("code");
				stockName = extras.getString("name");
				stockType = extras.getInt("type");
			}
			checkOnLoad = extras.getBoolean("check");
			warnFlag = extras.getBoolean("isWarn");
		}
		if (savedInstanceState != null) {
			stockType = savedInstanceState.getInt("type");
		}
		
		stockCategory = AppUtils.marketType(stockCode);
		
		// Starting true makes requestMinuteData use its short form and lets handlePacket switch
		// chart modes right away.
		requestSent = true;
		
		AppUtils.recordCode(stockCode, 1052);
		
		// The alert dialog appears only when the screen was opened with "isWarn" and a last alert
		// title exists.
		if (warnFlag && NotificationHelper.lastAlertTitle != null) {
			new AlertDialog.Builder(windowsManager)
				.setTitle(getString(R.string.xxyj))
				.setMessage(NotificationHelper.lastAlertTitle)
				.setPositiveButton(R.string.more, new MessageCenterDialogListener(this))
				.setNegativeButton(R.string.cancel, new ClearHistoryDialogListener(this))
				.setOnCancelListener(new ClearHistoryCancelListener(this))
				.create()
				.show();
		}
	}
	
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
	/**
	 * Hides the previously current view before storing the new view and its height.
	 */
	public void setCurrentView(View view, int height) {
		if (currentView != null) {
			currentView.setVisibility(View.GONE);
		}
		currentView = view;
		currentViewIndex = height;
	}
	
	/**
	 * Sizes a ListView to show every row without its own scrolling. Each row is measured with an
	 * unspecified spec, and dividers between rows are added. For example, three rows of 120 with a
	 * divider of 2 give 364. The list's layout params must be LinearLayout params.
	 */
	public void adjustListHeight(ListView mListView) {
		ListAdapter mListAdapter = mListView.getAdapter();
		if (mListAdapter == null) {
			return;
		}
		int count = mListAdapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View mView = mListAdapter.getView(i, null, mListView);
			mView.measure(0, 0);
			totalHeight += mView.getMeasuredHeight();
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mListView.getLayoutParams();
		params.height = mListView.getDividerHeight() * (mListAdapter.getCount() - 1) + totalHeight;
		mListView.setLayoutParams(params);
	}
	
	@Override
	public void handlePacket(ResponsePacket packet) {
		byte[] chunk = null;
		if (packet.getMsgId() == 920) {
			// 新闻列表
			if (stockNews == null) {
				stockNews = new StockNewsVo();
			}
			// The current page is taken from the reply text even when the body is ignored.
			stockNews.setCurPage(packet.getText());
			chunk = packet.getLastChunk();
			// News is applied only while the first menu tab is selected; otherwise the reply is
			// dropped.
			if (chunk != null && stockMenu.getSelectedIndex() == 0) {
				try {
					stockNews.decode(new String(chunk, "UTF-8"));
					if (stockNews.getError() == 0) {
						newsItems = stockNews.getNews();
					}
					newsListAdapter.refreshTypes();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (newsItems != null && newsItems.size() != 0) {
					// The more button shows while the last page differs from the current one.
					if (stockNews.getLastPage() != null && !stockNews.getLastPage().equals(stockNews.getCurPage())) {
						moreButton.setVisibility(View.VISIBLE);
						failImage.setVisibility(View.GONE);
						failText.setVisibility(View.GONE);
					} else {
						moreButton.setVisibility(View.GONE);
						failImage.setVisibility(View.GONE);
						failText.setVisibility(View.GONE);
					}
				} else {
					failImage.setVisibility(View.VISIBLE);
					failText.setText(getString(R.string.nocontent));
					failText.setVisibility(View.VISIBLE);
				}
			}
		}
		
		if (packet.getMsgId() == 914) {
			ErrorVo errorVo = new ErrorVo();
			chunk = packet.getLastChunk();
			if (chunk != null) {
				try {
					errorVo.decode(new String(chunk, "UTF-8"));
					// The message is shown when the decoded error code is 0.
					if (errorVo.getError() == 0) {
						Toast.makeText(getActivity(), errorVo.getErrorMsg(), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (packet.getMsgId() == 904 && chunk != null) {
			try {
				byte[] lastChunk = packet.getLastChunk();
				String a = new String(lastChunk, "UTF-8");
				CustomStockVo stockVo = new CustomStockVo();
				stockVo.decode(a);
				if (customStockAdapter != null) {
					customStockAdapter.setData(stockVo, 101);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (customStockAdapter.getCount() == 0) {
				failImage.setVisibility(View.VISIBLE);
				failText.setText(getString(R.string.nocontent));
				failText.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.GONE);
			} else {
				failImage.setVisibility(View.GONE);
				failText.setVisibility(View.GONE);
			}
		}
		
		byte[] body = packet.getPayload(2960);
		if (body != null) {
			try {
				PacketReader2 reader = new PacketReader2(body);
				reader.readByte();
				// The rank read is shifted up by one. For example, 0 is shown as rank 1.
				int rank = reader.readShort() + 1;
				reader.readShort();
				reader.readInt();
				String all = "今日" + reader.readInt() + "人查看此股票-排名" + rank;
				interactTitle.setText(all);
				interactTitle2.setText(all);
				interactTitle.postInvalidate();
				interactTitle2.postInvalidate();
			} catch (Exception e) {
				System.out.println("Read 2960 error!!!");
			}
		}

		body = packet.getPayload(2939);
		if (body != null) {
			// An empty 2939 reply means the code is unknown. A warning dialog is shown,
			// reqPkg is posted again, and the rest of this packet is not processed.
			if (body.length == 0) {
				new AlertDialog.Builder(windowsManager)
				.setTitle(getString(R.string.warn))
				.setMessage(getString(R.string.stock_unexist))
				.setPositiveButton(R.string.confirm, new RefreshDialogOkListener(this))
				.setOnCancelListener(new RefreshDialogCancelListener(this))
				.create()
				.show();
				windowsManager.postRequest(reqPkg);
				return;
			}
					
			PacketReader2 reader = new PacketReader2(body);
			
			String code = reader.readString();
			String name = reader.readString();
			
			//必须是正确的股票代码
			if (!code.equals(stockCode)) {
				return;
			}
			stockCode = code;
			stockName = name;
			
			tlineTitle.setTopBottomTexts(stockName, stockCode);
			
			isFundFlag = AppUtils.containsStock(code);
			// A new array replaces the old one, so arrays handed to the text panel and chart
			// earlier are not changed in place.
			quoteValues = new int[8];
			quoteValues[0] = reader.readByte();
			quoteValues[1] = reader.readByte();
			quoteValues[2] = reader.readShort();
			quoteValues[3] = reader.readInt();
			quoteValues[4] = reader.readInt();
			quoteValues[5] = reader.readInt();
			quoteValues[6] = reader.readInt();
			quoteValues[7] = reader.readInt();
			// The trailing byte may be absent; a read failure is caught and markFlag keeps its
			// previous value.
			try {
				markFlag = reader.readByte();
			} catch (Exception e) {
				System.out.println("have no rong byte");
			}
			
			minuteWordsCtrl.setQuoteData(quoteValues);
			minuteCtrl.setBaseValues(quoteValues);
			
			if (!stockCode.equals(code) && !code.endsWith(stockCode) && !checkOnLoad) {
				return;
			}
			if (checkOnLoad) {
				checkOnLoad = false;
			}
			boolean isMain;
			// When the server reports a different type, it is adopted, the main panel is told and
			// the layout is rebuilt for it.
			if (quoteValues[0] != stockType) {
				stockType = quoteValues[0];
				mainPanel.setStock(stockCode, stockType);
				applyLayoutMode(stockType);
				isMain = true;
			} else {
				isMain = false;
			}
			boolean isRFlag = markFlag == 1;
			if (customHeader != null && customHeader.getState().showMark != isRFlag || !isMain) {
			}
			// The header is not rebound while isRefreshing is set by onLeave.
			if (!isRefreshing) {
				customHeader.bindHeader(windowsManager, this, true);
			}
			AppUtils.addRecentStock(stockCode, stockType);
			
			tlineTitle.setData(stockCode, stockType, quoteValues[3], quoteValues[1]);
			if (stockType == 1 && stockCategory == 10 && (code.startsWith("HK")
					|| stockCode.startsWith("HH") || code.startsWith("NY") || code.startsWith("NS")) && !specialHintShown) {
				minuteWordsCtrl.setTabIndex(2);
				specialHintShown = true;
			}
			
			if (stockType == 7 || stockType == 8 || stockType == 17) {
				if (requestSent) {
					if (minuteCtrl.getMode() != 5 && displayMode == 0) {
						minuteCtrl.setMode(5);
					} else if (minuteCtrl.getMode() != 4 && (displayMode == 1 || displayMode == 3)) {
						minuteCtrl.setMode(4);
					}
				} else {
					requestSent = true;
				}
			}
			
			// Side and right areas are laid out once, when their panel areas are still null.
			if ((displayMode == 1 || displayMode == 3) && minuteCtrl.panelArea == null) {
				minuteCtrl.layoutSide();
			}
			if (stockType == 1 && (stockCategory == 0 || stockCategory == 1) && (displayMode == 1 || displayMode == 3) 
					&& minuteCtrl.infoArea == null) {
				minuteCtrl.layoutRight();
			}
			minuteControl.updateMode(stockType, stockCategory);
			
			// This becomes the second formatPrice argument for every parser called below.
			preClosePrice = quoteValues[1];
			boolean marketDetails = AppUtils.isMarketCode(stockType, stockCode) & showDetails;
		}
		
		body = packet.getPayload(2957);
		if (body != null && body.length > 0) {
			sortIndex = new PacketReader2(body).readInt();
			minuteCtrl.setCurrentSeq(sortIndex);
		}
		
		body = packet.getPayload(2942);
		if (body != null) {
			// Types 7, 8 and 17 base the chart on quoteValues[7] unless it is 0; all other types
			// use quoteValues[3].
			if (stockType != 7 && stockType != 8 && stockType != 17) {
				minuteCtrl.setPreClose(quoteValues[3]);
			} else if (quoteValues[7] == 0) {
				minuteCtrl.setPreClose(quoteValues[3]);
			} else {
				minuteCtrl.setPreClose(quoteValues[7]);
			}
			minuteCtrl.parseMinuteData(pageIndex, body, (byte) preClosePrice);
			// While the minute series holds fewer points than totalSlots, codes other than HK, HH,
			// NY and NS register the full request set again for push. Otherwise reqPkg is
			// posted again.
			if (minuteCtrl.getDataCount() < minuteCtrl.totalSlots && !stockCode.startsWith("HK") && !stockCode.startsWith("HH")
					&& !stockCode.startsWith("NY") && !stockCode.startsWith("NS")) {
				BaseThreadManager.getInstance().getHolder().removePacket(windowsManager.getScreenId());
				sendRequests(true);
			} else {
				windowsManager.postRequest(reqPkg);
				BaseThreadManager.getInstance().getHolder().removePacket(windowsManager.getScreenId());
			}
			// A pending period request is pushed after each minute-data reply while the flag stays
			// set.
			if (pendingRequestFlag) {
				requestKlinePeriod(pendingPage);
			}
		}
		
		body = packet.getPayload(3005);
		// Topics are applied only for stock types 1 and 16 with the third tab selected.
		if (body != null && (stockType == 1 || stockType == 16) && stockMenu.getSelectedIndex() == 2) {
			parseHdJson(body);
			hdAdapter.notifyDataSetChanged();
			if (hdItems != null && hdItems.size() != 0) {
				if (jsonHeader != null && jsonHeader.getNext() != null && !"".equals(jsonHeader.getNext())) {
					moreButton.setVisibility(View.VISIBLE);
					failImage.setVisibility(View.GONE);
					failText.setVisibility(View.GONE);
				} else {
					moreButton.setVisibility(View.GONE);
					failImage.setVisibility(View.GONE);
					failText.setVisibility(View.GONE);
				}
			} else {
				// No topics shows the "publish please" prompt with no image and no more button.
				failImage.setVisibility(View.GONE);
				failText.setText(getString(R.string.publish_please));
				failText.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.GONE);
			}
		}
		
		// Type 0 goes to the index, commodity or time-series parser by category. Stock types 1, 2,
		// 10, 11 and 16 use the option parser in categories 2 and 13 and the future parser
		// otherwise. Fund types use the fund parser; 7, 8 and 17 use the futures panel; and
		// anything else uses the future parser. Every non-type-0 path except 7, 8 and 17 also runs
		// updateTradeDetails.
		switch (stockType) {
		case 0:
			if (stockCategory != 0 && stockCategory != 1) {
				if (stockCategory == 4) {
					updateCommodityPanel(packet, preClosePrice);
					break;
				}
				updateTimeSeries(packet, preClosePrice);
				break;
			}
			updateIndexPanel(packet, preClosePrice);
			break;
		case 1:
		case 2:
		case 10:
		case 11:
		case 16:
			if (stockCategory != 2 && stockCategory != 13) {
				updateFutureQuote(packet, preClosePrice);
				updateTradeDetails(packet, preClosePrice);
				break;
			}
			updateOptionQuote(packet, preClosePrice);
			updateTradeDetails(packet, preClosePrice);
			break;
		case 3:
		case 6:
		case 12:
		case 15:
		case 18:
			updateFundQuote(packet, preClosePrice);
			updateTradeDetails(packet, preClosePrice);
			break;
			
		case 7:
		case 8:
		case 17:
			updateFuturesPanel(packet);
			break;
			
		default:
			updateFutureQuote(packet, preClosePrice);
			updateTradeDetails(packet, preClosePrice);
			break;
		}
	}
	
	public void setMainPanel(StockChartPage mainPanel) {
		this.mainPanel = mainPanel;
	}
	
	@Override
	public void onHeaderBound(CustomHeader customHeader) {
		this.customHeader = customHeader;
	}
	
	/**
	 * Rebuilds the refresh request for the current stock, sized to the visible table, the index
	 * flag and whether quoteValues is present. With needPush, the request is pushed and kept as
	 * reqPkg; otherwise it is sent once.
	 */
	public void sendRequests(boolean needPush) {
		int pos = 1;
		// The chart's trade date becomes the day argument of 2942, 2923 and 2965 in this request.
		pageIndex = minuteCtrl.getTradeDate();
		RequestPacket2[] packets;
		
		if (stockCategory != 1 && stockCategory != 0) {
			if (stockCategory != 7 && stockCategory != 8 && stockCategory != 9) {
				int totalLines = 6;
				if (tlineListTable.getVisibility() == View.VISIBLE) {
					totalLines = 7;
				}
				if (AppUtils.isIndexCode(stockCode)) {
					totalLines++;
				}
				// For example, a visible table, a non-index code and non-null quoteValues give
				// seven packets: 2976, 2940, 2942, 2204, 2206, 2941 and 2957.
				packets = new RequestPacket2[quoteValues == null ? totalLines + 1 : totalLines];
				if (tlineListTable.getVisibility() == View.VISIBLE) {
					packets[0] = new RequestPacket2(2976);
					packets[0].writeString(stockCode);
					packets[0].writeShort(requestPage);
					packets[0].writeShort(pageSize);
				} else {
					// Without the table there is no 2976, so the packets start at slot 0.
					pos = 0;
				}
				if (quoteValues == null) {
					packets[pos] = new RequestPacket2(2939);
					packets[pos].writeString(stockCode);
					pos++;
				}
				packets[pos] = new RequestPacket2(2940);
				packets[pos].writeString(stockCode);
				pos++;
				
				packets[pos] = new RequestPacket2(2942);
				packets[pos].writeString(stockCode);
				packets[pos].writeShort(pageIndex);
				pos++;
				
				packets[pos] = new RequestPacket2(2204);
				packets[pos].writeString(stockCode);
				pos++;
				
				packets[pos] = new RequestPacket2(2206);
				packets[pos].writeString(stockCode);
				pos++;
				
				packets[pos] = new RequestPacket2(2941);
				packets[pos].writeString(stockCode);
				packets[pos].writeInt(0);
				packets[pos].writeShort(30);
				pos++;
				
				packets[pos] = new RequestPacket2(2957);
				packets[pos].writeString(stockCode);
				// The 2957 request echoes the last sequence read from a 2957 reply.
				packets[pos].writeInt(sortIndex);
				
				if (AppUtils.isIndexCode(stockCode)) {
					pos++;
					packets[pos] = new RequestPacket2(2965);
					packets[pos].writeString(stockCode);
					packets[pos].writeShort(pageIndex);
				}
			} else {
				packets = new RequestPacket2[quoteValues == null ? 4 : 3];
				packets[0] = new RequestPacket2(2942);
				packets[0].writeString(stockCode);
				packets[0].writeShort(pageIndex);
				
				packets[1] = new RequestPacket2(2940);
				packets[1].writeString(stockCode);
				
				packets[2] = new RequestPacket2(2957);
				packets[2].writeString(stockCode);
				packets[2].writeInt(sortIndex);
				
				if (quoteValues == null) {
					packets[3] = new RequestPacket2(2939);
					packets[3].writeString(stockCode);
				}
			}
		} else {
			int totalLines = 8;
			if (tlineListTable.getVisibility() == View.VISIBLE) {
				totalLines = 9;
			}
			// A visible table and an index code give eleven slots: 2976, 2939, 2940, 2942, 2204,
			// 2206, 2941, 2923, 2957, 2965 and 2955.
			packets = new RequestPacket2[AppUtils.isIndexCode(stockCode) ? totalLines + 2 : totalLines];
			
			if (tlineListTable.getVisibility() == View.VISIBLE) {
				packets[0] = new RequestPacket2(2976);
				packets[0].writeString(stockCode);
				packets[0].writeShort(requestPage);
				packets[0].writeShort(pageSize);
				pos = 1;
			} else {
				pos = 0;
			}
			packets[pos] = new RequestPacket2(2939);
			packets[pos].writeString(stockCode);
			pos++;
			
			packets[pos] = new RequestPacket2(2940);
			packets[pos].writeString(stockCode);
			pos++;
			
			packets[pos] = new RequestPacket2(2942);
			packets[pos].writeString(stockCode);
			packets[pos].writeShort(pageIndex);
			pos++;
			
			packets[pos] = new RequestPacket2(2204);
			packets[pos].writeString(stockCode);
			pos++;
			
			packets[pos] = new RequestPacket2(2206);
			packets[pos].writeString(stockCode);
			pos++;
			
			packets[pos] = new RequestPacket2(2941);
			packets[pos].writeString(stockCode);
			packets[pos].writeInt(0);
			packets[pos].writeShort(30);
			pos++;
			
			packets[pos] = new RequestPacket2(2923);
			packets[pos].writeString(stockCode);
			packets[pos].writeInt(pageIndex);
			pos++;
			
			packets[pos] = new RequestPacket2(2957);
			packets[pos].writeString(stockCode);
			packets[pos].writeInt(sortIndex);
			
			if (AppUtils.isIndexCode(stockCode)) {
				pos++;
				packets[pos] = new RequestPacket2(2965);
				packets[pos].writeString(stockCode);
				packets[pos].writeShort(pageIndex);
				int next = pos + 1;
				// 每次刷新切换排序方向
				toggleFlag = toggleFlag == 0 ? 1 : 0;
				// The menu tab chooses the 2955 fields. Tab 2 writes mark 105, which makes
				// updateIndexPanel read one extra short per item. Any other tab leaves the last
				// slot null.
				switch (stockMenu.getSelectedIndex()) {
				case 0:
					packets[next] = new RequestPacket2(2955);
					packets[next].writeShort(0);
					packets[next].writeShort(0);
					packets[next].writeByte(1);
					packets[next].writeByte(toggleFlag);
					packets[next].writeShort(0);
					packets[next].writeShort(20);
					break;
				case 1:
					packets[next] = new RequestPacket2(2955);
					packets[next].writeShort(0);
					packets[next].writeShort(32);
					packets[next].writeByte(25);
					packets[next].writeByte(toggleFlag);
					packets[next].writeShort(0);
					packets[next].writeShort(20);
					break;
				case 2:
					packets[next] = new RequestPacket2(2955);
					packets[next].writeShort(105);
					packets[next].writeShort(0);
					packets[next].writeByte(1);
					packets[next].writeByte(toggleFlag);
					packets[next].writeShort(0);
					packets[next].writeShort(20);
					break;
				default:
					break;
				}
			}
		}
		
		RequestPacket request = new RequestPacket(packets, windowsManager.getScreenId());
		// Push requests are only registered for codes outside HK, HH, NY and NS, and only those
		// become reqPkg. For the four prefixes the built request is not sent and only the
		// screen id is recorded.
		if (needPush) {
			if (!stockCode.startsWith("HK") && !stockCode.startsWith("HH") && 
					!stockCode.startsWith("NY") && !stockCode.startsWith("NS")) {
				pushRequest(request);
				reqPkg = request;
			} else {
				BaseThreadManager.getInstance().getHolder().removePacket(windowsManager.getScreenId());
			}
		} else {
			sendRequest(request, false);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(stockChangedReceiver);
	}
	
	/** 期货竞价数据 */
	public void updateFuturesPanel(ResponsePacket packet) {
		// Unlike the other parsers, raw ints are handed to buildQuote; rows[11] is read as a
		// char only when the flag is 1.
		byte[] body = packet.getPayload(2940);
		if (body != null) {
			int[] rows = new int[13];
			
			PacketReader2 reader = new PacketReader2(body);
			
			int flag = reader.readByte();
			
			rows[0] = reader.readInt();
			rows[1] = reader.readInt();
			rows[2] = reader.readInt();
			rows[3] = reader.readInt();
			rows[4] = reader.readInt();
			rows[5] = reader.readInt();
			rows[6] = reader.readInt();
			rows[7] = reader.readInt();
			rows[8] = reader.readInt();

			if (flag == 1) {
				// Without the flag, slots 9 to 11 stay 0.
				rows[9] = reader.readInt();
				rows[10] = reader.readInt();
				rows[11] = reader.readInt();
			}
			int level = rows[12] = reader.readShort();
			//买卖盘信息
			int count = reader.readShort();
			int[] orders = new int[count * 2];
			for (int i = 0; i < count; i++) {
				orders[i * 2] = reader.readInt();
				orders[i * 2 + 1] = reader.readInt();
			}
			
			int priceValue = quoteValues[6];
			//负数情况下不要“+”号
			String valueVol = NumberFormatter.formatChangePercent(rows[4] + priceValue, priceValue);
			if (valueVol.startsWith("+")) {
				valueVol = valueVol.substring(1);
			}
			String labelVol = NumberFormatter.formatPrice(level, 2);
			
			minuteWordsCtrl.buildQuote(rows, orders);
			
			tlineTitle.setCurrentValue(rows[0]);
			// The title base is quoteValues[7], or quoteValues[3] when that is 0, matching the
			// base the 2942 branch uses for these types.
			int basePrice = quoteValues[7] == 0 ? quoteValues[3] : quoteValues[7];
			tlineTitle.setData(stockCode, stockType, basePrice, quoteValues[1]);
			
			if (stockType != 0 && (stockCategory == 0 || stockCategory == 1 || stockCategory == 11 || stockCategory == 12
					 || stockCategory == 2 || stockCategory == 13)) {
				tlineTitle.setExtraTexts(valueVol, labelVol);
			} else {
				tlineTitle.setPairValues(rows[2], rows[3]);
			}
			
			// Slot 4 becomes the chart's start index and slot 0 its extra offset.
			minuteCtrl.setStartIndex(rows[4]);
			minuteCtrl.setExtraOffset(rows[0]);
			// These labels and colors come from minuteWordsCtrl's arrays as they stand after
			// buildQuote above, so the two calls keep this order.
			minuteCtrl.setLabels(minuteWordsCtrl.rightTexts[6], minuteWordsCtrl.rightTexts[7],
					minuteWordsCtrl.rightTexts[8], minuteWordsCtrl.leftTexts[4]);
			minuteCtrl.setRangeBounds(minuteWordsCtrl.rightColors[6], minuteWordsCtrl.rightColors[7],
					minuteWordsCtrl.rightColors[8], minuteWordsCtrl.leftColors[4]);
			minuteCtrl.setFixedRange(rows[2], rows[3]);
			return;
		}
	}
	
	/**
	 * Switches the chart to mode 2 unless it is already in mode 2 or 3, then handles the tab. Tabs
	 * 0 to 2 pick a detail series and fetch all three details only when that tab's data is still
	 * null. Tab 10 switches the list below to news and scrolls halfway down.
	 */
	public void onTabSelected(int tab) {
		int period = minuteCtrl.getMode();
		if (tabState != 2) {
			tabState = 2;
		}
		if (period != 2 && period != 3) {
			minuteCtrl.setMode(2);
		}
		switch (tab) {
		case 0:
			minuteCtrl.setTabIndex(0);
			if (minuteCtrl.getDdxData() == null) {
				requestDetailData();
			}
			break;
			
		case 1:
			minuteCtrl.setTabIndex(1);
			if (minuteCtrl.getFlowData() == null) {
				requestDetailData();
			}
			break;
			
		case 2:
			minuteCtrl.setTabIndex(2);
			if (minuteCtrl.getOrderData() == null) {
				requestDetailData();
			}
			break;
			
		case 10:
			Resources r = getResources();
			
			// Half of the height below the title and above the bottom bar. For example, (1920 -
			// 144 - 150) / 2 = 813.
			int height = (AppState.screenHeight - 
					r.getDimensionPixelSize(R.dimen.item_height) -
					r.getDimensionPixelSize(R.dimen.bottombutton_height)) / 2;
			
			// The news list is rebuilt and page one is requested only when the first tab was not
			// already selected. The scroll happens either way.
			if (stockMenu.getSelectedIndex() != 0) {
				stockMenu.setSelectedIndexSilently(0);
				stockMenu2.setSelectedIndexSilently(0);
				tlineListTable.setVisibility(View.GONE);
				interactContainer.setVisibility(View.GONE);
				interactContainer2.setVisibility(View.GONE);
				tlineUpDown.setVisibility(View.GONE);
				moreButton.setVisibility(View.GONE);
				minuteList.setVisibility(View.VISIBLE);
				
				if (stockNews != null) {
					stockNews.getNews().clear();
				}
				if (newsListAdapter == null) {
					newsListAdapter = new StockNewsAdapter(this);
				}
				minuteList.setAdapter(newsListAdapter);
				minuteList.setOnItemClickListener(new MinuteNewsItemClickListener(this));
				moreButton.setOnClickListener(new NextPageClickListener(this));
				
				String url = "http://news.example/wap/data/ipad/stock/"+stockCode.substring(0,2)+"/"+stockCode.substring(stockCode.length()-2)
				+"/"+stockCode.substring(2)+"/list/1.json";
				RequestPacket request = new RequestPacket(url, 920, windowsManager.getScreenId());
				sendRequest(request, true);
				
				// The silent setters above did not notify, so both menus are told to redraw their
				// selection.
				stockMenu.updateSelection();
				stockMenu2.updateSelection();
			}
			tlineScrollView.smoothScrollTo(0, height);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Builds a single 2941 request for the given period with a row count of 21, where the other
	 * 2941 requests ask for 30.
	 */
	public void requestKlinePeriod(int period) {
		RequestPacket2 packet2 = new RequestPacket2(2941);
		packet2.writeString(stockCode);
		packet2.writeInt(period);
		packet2.writeShort(21);
		RequestPacket request = new RequestPacket(packet2, windowsManager.getScreenId());
		// The period request is pushed and kept as reqPkg, so a later repost repeats this
		// period.
		pushRequest(request);
		reqPkg = request;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			navigate(2003, null);
			navigate(2007, null);
		} else {
			navigate(2004, null);
			navigate(2008, null);
		}

		requestStockData(minuteCtrl.getTradeDate());
	}
	
	/**
	 * Moves to the next stock in the current list when direction is 0, otherwise to the previous
	 * one, wrapping at both ends. With five stocks, index 4 goes forward to 0 and index 0 goes
	 * back to 4.
	 */
	public void switchStock(int direction) {
		if (canSwitch) {
			StockVo currentStock = getArgs().getParcelable("stock_vo");
			if (currentStock != null) {
				final int kind = FragmentHolder.getInstance().tabOf(getDataType());
				final int groupIndex = StockListManager.getInstance().getCurrentIndex(kind);
				final Vector<StockVo> group = StockListManager.getInstance().getStocks(kind);
				// The switch happens only when the list entry at the stored index has the same
				// name as the stock shown.
				if (group != null && group.size() != 0 && group.get(groupIndex).getName().equals(currentStock.getName())) {
					int newIndex;
					if (direction == 0) {
						newIndex = (groupIndex + 1) % group.size();
					} else {
						newIndex = (group.size() + groupIndex - 1) % group.size();
					}
					StockListManager.getInstance().setIndex(kind, newIndex);
					
					// Further swipes are ignored until loadData or onResume sets canSwitch again.
					canSwitch = false;
					
					// A page index that differs from the holder's home page is only logged;
					// navigation still goes ahead.
					if (pageIndexForKind() != FragmentHolder.getInstance().getHomePage()) {
						AppUtils.logError("bug", "时序错乱");
					}
					StockVo vo = group.get(newIndex);
					Bundle b = new Bundle();
					b.putInt("page_index", pageIndexForKind());
					b.putBoolean("has_menu", false);
					b.putBoolean("can_back", true);
					b.putParcelable("stock_vo", vo);
					
					navigate(2005, b);
				}
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && AppState.resumePending && getActivity() == null) {
			needRefresh = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addstock:
			// Removal subscribes with 1 and does not save; adding saves the list and subscribes
			// with 0. Either way, the button is updated to the new state.
			if (AppUtils.containsStock(stockCode)) {
				AppUtils.removeStock(stockCode);
				new Vector<String>().add(stockCode);
				windowsManager.sendSubscribeRequest(stockCode, 1);
				updateAddStockButton();
				break;
			}
			if (AppUtils.addStockIfAbsent(stockCode)) {
				AppUtils.saveMyStocks();
				new Vector<String>().add(stockCode);
				windowsManager.sendSubscribeRequest(stockCode, 0);
				updateAddStockButton();
			}
			break;
			
		case R.id.btn_back: {
			Bundle bundle = FragmentHolder.getInstance().popBundle();
			// The popped bundle is marked as a back navigation before it is handed on.
			bundle.putBoolean("is_back", true);
			navigate(2002, bundle);
			break;
		}
			
		case R.id.btn_kline:
			mainPanel.setCurrentPage(1);
			break;
			
		case R.id.interactText:
		case R.id.interactText2: {
			Bundle bundle = new Bundle();
			// Opens the topic screen for this code. onResume reloads the topics if
			// AppState.topicPosted is set when it returns.
			bundle.putInt("type", 2);
			bundle.putString("code", stockCode);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(windowsManager, PostTopicScreen.class);
			startActivityForResult(intent, 0);
			break;
		}
			
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			navigate(2004, null);
			navigate(2008, null);
			tlineListContainer.setVisibility(View.VISIBLE);
			klineButton.setVisibility(View.GONE);
			minuteTitleLayout.setBackgroundColor(getResources().getColor(R.color.ht_white_bg));
			addStockSep.setVisibility(View.VISIBLE);
			addStockLayout.setVisibility(View.VISIBLE);
			minuteCtrl.setOrientation(0);
			tlineTitle.setAltLayout(0);
			// An expanded chart keeps full screen width in portrait; otherwise it wraps its
			// content width.
			if (minuteCtrl.expanded) {
				minuteCtrl.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels, -1));
			} else {
				minuteCtrl.setLayoutParams(new RelativeLayout.LayoutParams(-2, -1));
			}
			Resources r = getResources();
			int topHeight = r.getDimensionPixelSize(R.dimen.item_height) 
					+ r.getDimensionPixelSize(R.dimen.tlineMinHeight) 
					+ r.getDimensionPixelSize(R.dimen.dip35);
			int lastHeight = r.getDimensionPixelSize(R.dimen.bottombutton_height) + topHeight;
			// Portrait chart height is what remains after the status area, title, minimum line,
			// dip35 bar and bottom bar.
			int height = displayMetrics.heightPixels - frame.top - lastHeight;
			minuteControl.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
		} else {
			navigate(2003, null);
			navigate(2007, null);
			tlineInteract.setVisibility(View.GONE);
			tlineListContainer.setVisibility(View.GONE);
			addStockSep.setVisibility(View.GONE);
			klineButton.setVisibility(View.VISIBLE);
			minuteTitleLayout.setBackgroundResource(R.drawable.ht_title_bg);
			addStockLayout.setVisibility(View.GONE);
			// The landscape height subtracts the title's current measured height, whereas
			// applyLayoutMode subtracts the minimum height dimension.
			int height = displayMetrics.heightPixels - tlineTitle.getHeight() - frame.top;
			minuteCtrl.setOrientation(1);
			tlineTitle.setAltLayout(1);
			minuteCtrl.setLayoutParams(new RelativeLayout.LayoutParams(displayMetrics.widthPixels, height));
			minuteControl.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
			if (klinePopup == null) {
				createPopupMenu();
			}
			minuteCtrl.setPopupWindow(klinePopup);
			klinePopup.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(stockChangedReceiver, stockChangedFilter);
		if (AppState.topicPosted && stockMenu.getSelectedIndex() == 2 && (stockType == 1 || stockType == 16)) {
			moreButton.setVisibility(View.GONE);
			requestRankList();
		}
		AppState.topicPosted = false;
		canSwitch = true;
	}
}
