/*
 * Shows one stock's kline chart, its technical, basic and data tabs, an index submenu, several
 * popups that share one window and an embedded news page, and sends the user on to trade, warning,
 * detail and minute screens. initViews reads the code and name from the intent, builds the views
 * and popups, then calls setViewMode(0), which creates the KlineController and queues the series,
 * F10, capital and basic-info requests. Every answer arrives in handleResponse, which hands each
 * payload by id to the controller or a tab. A 2939 payload also sets stockType, packetType and
 * seqNo, which the menus and the later payloads depend on. The static minuteScreen links this
 * screen with a MinuteScreen for back and close navigation, and onConfigurationChanged rebuilds
 * bitmaps, bounds, bars and the chart in a fixed order.
 */
package com.android.guangda.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.adapter.PopupListAdapter;
import com.android.guangda.ctrl.AdBannerView;
import com.android.guangda.ctrl.KlineBasicLay;
import com.android.guangda.ctrl.KlineController;
import com.android.guangda.ctrl.KlineDataLay;
import com.android.guangda.ctrl.KlineMenuBar;
import com.android.guangda.ctrl.KlineTechnicalLay;
import com.android.guangda.ctrl.SubMenuController;
import com.android.guangda.ctrl.WebViewController;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TradeMenu;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.vo.KLineBasicLayVo;
import com.android.guangda.vo.KLineDataLayVo;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.CustomImageHeader;
import com.android.guangda.widget.MenuItemView;
import com.android.guangda.widget.PartScrollView;
import com.android.guangda.widget.ImageHeaderCallback;
import com.android.guangda.widget.PopupMenuConfig;
import com.android.guangda.widget.PopupMenuListener;
import com.android.guangda.widget.TaskBar;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Screen for one stock code that shows the kline chart with its technical, basic and data tabs, an
 * index submenu, several popups and an embedded news web view. Every request it sends carries
 * screenId, which initViews sets to 2100, and the answers come back through handleResponse.
 */
public class KlineScreen extends WindowsManager implements ImageHeaderCallback
{
	/**
	 * Static, so the minute screen outlives any one KlineScreen. Every use casts it to
	 * MinuteScreen, so only a MinuteScreen may be stored here. release clears it.
	 */
	private static WindowsManager minuteScreen;
	/**
	 * Rebuilt on every showPopupWindow call, so it always holds the grid of the last popup shown.
	 */
	private GridImageAdapter menuAdapter = null;
	/**
	 * Period code written into every 2944 request. 7 is the default that most reset paths restore,
	 * and setPeriodType maps its choices 0 to 7 onto the periods 1, 2, 3, 4, 5, 7, 8 and 9.
	 */
	private int currentType = 7;
	/**
	 * Several paths take substring(0, 2) as a market prefix and substring(2) as the rest of the
	 * code, so the code must hold at least two characters there. initViews replaces this empty
	 * default with the intent's "code" extra.
	 */
	String stockCode = "";
	String stockName = "";
	/**
	 * Type byte from the 2939 answer. handleResponse copies it into packetType in the same step,
	 * so after the first answer both fields hold the same value. The tab bar, setViewMode case 2
	 * and the recorded event ids branch on this field.
	 */
	int stockType = 0;

	/**
	 * The popup grid in showPopupWindow and the actions in onScreenChanged, onTabChanged and
	 * updateSubMenu all branch on this copy. Before the first 2939 answer they therefore treat the
	 * stock as type 0.
	 */
	int packetType = 0;
	private FrameLayout mainFrame;
	private FrameLayout menuFrame;
	private LinearLayout submenuLayout;
	private FrameLayout submenuFrame;
	private Gallery gallery;
	private WebView webView;
	private WebViewController webController;
	private String pendingUrl = "";
	private String newsUrl = "";

	/**
	 * 0 is the chart, 1 and 2 show a web page in portrait, and 3 is the chart with chart type 13,
	 * as set by setViewMode. onKeyDown and onKeyUp forward keys to the controller only in mode 0,
	 * and handleToolbarAction and setPeriodType switch back to 0 first.
	 */
	private int viewMode;
	/**
	 * Start offset written into 2944 and 2933 requests by requestKlineSeries and by
	 * requestCapitalData(0). setPeriodType resets it to 0, and so does a rotation while the period
	 * is not 7. applySelectedIndex sets it to the first selected date.
	 */
	private int position;
	/**
	 * Mirrors AppUtils.containsStock for the current code and picks task bar type 4 when the stock
	 * is listed and 3 when it is not. canClose and onLoadComplete flip it after changing the list.
	 */
	private boolean inStockList = false;
	private TaskBar taskBar;
	private KlineMenuBar tabBar;
	private AdBannerView adBanner;
	private int toolbarMode;
	/**
	 * Byte read from the 2939 payload and passed to the controller with every bar, price, volume,
	 * day, supply and flag payload. handleResponse reads it before those payloads, so a packet
	 * that carries both already uses the new value.
	 */
	private int seqNo;

	SubMenuController subMenuCtrl;
	private int subMenuIndex;
	/**
	 * Comes from AppUtils.marketType on each 2939 answer. initViews runs before any answer, so
	 * KlineMenuBar and SubMenuController are built with the initial 0; the tab bar gets the real
	 * value later through setMarketType.
	 */
	private int marketType;

	KlineController klineController;
	private RequestPacket pendingRequest;

	/**
	 * Holds 0, 1 or 2, as chosen by onStatusChange. Every 2958 request writes 1 when this is 2 and
	 * 0 otherwise, and the value goes to the controller with the 2958 and 2944 payloads.
	 */
	private int indexMode = 0;

	private View popupView;
	/**
	 * One window serves the index list and the three chart grids. Each show method resizes it,
	 * swaps in its own content view and shows it, so only one of them can be open at a time.
	 */
	PopupWindow popupWindow;
	private ListView popupListView;
	private View exRightView;
	private GridView exRightGrid;
	private View klinePopupView;
	private GridView klinePopupGrid;
	private BottomButton bottomButton;

	private LinearLayout periodPopupView;
	private GridView periodPopupGrid;

	private PartScrollView scrollView;

	/**
	 * Button labels for the dialog that handleExtraAction opens. The names arrays below are loaded
	 * in initViews (namesF10 is a literal), and showPopupWindow pairs each one by position with
	 * the icons array of the same suffix.
	 */
	private String[] buttonNames = null;
	String[] namesFull = null;
	/**
	 * Grid for codes whose type is not 0, 3, 6, 7, 8 or 17 and that are neither market codes nor
	 * in the HK, HH, IX, NY, NS group. Its positions are the case numbers of the last branch in
	 * onScreenChanged.
	 */
	Integer[] iconsFull = { R.drawable.menu_pankou, R.drawable.menu_f10, R.drawable.menu_attention,
			R.drawable.menu_broadcast, R.drawable.menu_realifno };
	String[] namesHk = null;
	/**
	 * Full grid for market codes outside the HK group: three columns, two rows, matching cases 0
	 * to 5 of that branch in onScreenChanged. Codes in the HK group get only entry 5 of this array
	 * and of namesHk, shown alone at position 0.
	 */
	Integer[] iconsHk = { R.drawable.menu_pankou, R.drawable.menu_f10, R.drawable.menu_attention,
			R.drawable.menu_broadcast, R.drawable.menu_realifno, R.drawable.menu_xxyj };
	String[] namesStock = null;
	Integer[] iconsStock = { R.drawable.menu_pankou };
	String[] namesSf = null;
	String[] namesF10 = null;
	Integer[] iconsSf = { R.drawable.menu_bdg, R.drawable.menu_f10 };
	Integer[] iconsF10 = { R.drawable.menu_f10 };
	String[] namesTrade = null;
	/**
	 * Order must match cases 0-3 of the windowMode 2 branch in onScreenChanged: buy, sell, cancel,
	 * more.
	 */
	Integer[] iconsTrade = { R.drawable.menu_tradebuy, R.drawable.menu_tradesell, R.drawable.menu_tradecancel,
			R.drawable.menu_trademore };
	String[] namesMarket = null;
	/**
	 * Grid for packetType 3, in the order of cases 0 to 2 of that branch in onScreenChanged:
	 * detail screen, browser page, info screen.
	 */
	Integer[] iconsMarket = { R.drawable.menu_pankou, R.drawable.menu_broadcast, R.drawable.menu_realifno };

	/**
	 * canClose and onLoadComplete clear it and store only the current code.
	 */
	private Vector<String> recentCodes = new Vector<String>();
	CustomImageHeader header;
	/**
	 * Each of the three listeners holds this screen. bindHeader hands menuListener and
	 * itemClickListener to the header popup's bar and list, and selectListener to its grid.
	 */
	private PopupMenuListener menuListener = new KlineToolbarClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new KlineMenuItemClickListener(this);
	private AdapterView.OnItemClickListener selectListener = new KlineActionItemClickListener(this);
	/**
	 * Set to true by requestIndexDetail and to false by requestKlineDetail. The 2958 branch of
	 * handleResponse calls loadData only while it is true.
	 */
	private boolean needRefresh;
	/**
	 * Read from the "webtobs" extra, which defaults to false when absent. While set, and while
	 * permission bit 9 is on, requestKlineSeries adds a 2933 request. updateSubMenu clears it
	 * after its one switch to chart type 13.
	 */
	private boolean webToBs;

	/**
	 * Read only in updateSubMenu, and only when webToBs is false and the period is 7. It then
	 * switches the chart to type 9 once and clears itself.
	 */
	private boolean pendingSwitch;

	/**
	 * Filled from the layout in initViews. handleResponse feeds 918 answers to basicTab, 919
	 * answers to dataTab, and 2944 statistics and 2973 data to technicalTab.
	 */
	KlineTechnicalLay technicalTab;
	KlineBasicLay basicTab;
	KlineDataLay dataTab;

	@Override
	public void onIndexChanged(int screenID) {

	}

	/**
	 * Sends a 2944 request for a single bar at position 0 together with a 2940 request. With
	 * autoRefresh the packet is sent as an auto request and kept as lastRequest; otherwise it goes
	 * out once.
	 */
	public void requestRealtime(int type, boolean autoRefresh) {
		RequestPacket2[] requests = new RequestPacket2[2];
		requests[0] = new RequestPacket2(2944);
		requests[0].writeString(stockCode);
		requests[0].writeShort(type);
		requests[0].writeInt(0);
		requests[0].writeByte(1);
		requests[1] = new RequestPacket2(2940);
		requests[1].writeString(stockCode);
		RequestPacket rp = new RequestPacket(requests, screenId);
		if (autoRefresh) {
			enqueueRequest(rp);
			lastRequest = rp;
		} else {
			enqueueRequestQuiet(rp, false);
		}
	}

	@Override
	public void onSwipeLeft(float x, float y) {
		super.onSwipeLeft(x, y);
		// Swiping left only closes this screen. Swiping right goes through onPreDestroy first, so
		// that a minute screen is shown.
		finish();
		overridePendingTransition(R.anim.push_right_in_layout, R.anim.push_left_out_layout);
	}

	@Override
	public void bindHeader(Context context, PopupMenuConfig config) {
		// Because of trim, a blank name, such as the empty one switchStock passes, shows the code
		// alone. Otherwise the title is the name and the code on two lines.
		if (stockName.trim().equals("")) {
			config.title = stockCode;
		} else {
			config.title = stockName + "\n" + stockCode;
		}
		String[] menuTitleList = getResources().getStringArray(R.array.pop_stock_list);
		config.listAdapter = new PopupListAdapter(context, null, menuTitleList);
		config.listItemListener = this.itemClickListener;
		config.listener = this.menuListener;
		// Only the first grid item and the title array differ between the two branches: delete for
		// a stock already in the list, add otherwise. The other seven items keep the same order,
		// so selectListener sees the same positions in both.
		if (AppUtils.containsStock(stockCode)) {
			int[] imageList = new int[] { R.drawable.popmenu_deletestock, R.drawable.popmenu_warning,
					R.drawable.popmenu_refresh, R.drawable.popmenu_message, R.drawable.popmenu_minute,
					R.drawable.popmenu_buy, R.drawable.popmenu_sell, R.drawable.popmenu_repeal };
			String[] itemTitleList = getResources().getStringArray(R.array.stock_kline_menu_array2);
			config.gridAdapter = new PopupGridAdapter(context, null, imageList, itemTitleList);
		} else {
			int[] imageList = new int[] { R.drawable.popmenu_addstock, R.drawable.popmenu_warning,
					R.drawable.popmenu_refresh, R.drawable.popmenu_message, R.drawable.popmenu_minute,
					R.drawable.popmenu_buy, R.drawable.popmenu_sell, R.drawable.popmenu_repeal };
			String[] itemTitleList = getResources().getStringArray(R.array.stock_kline_menu_array1);
			config.gridAdapter = new PopupGridAdapter(context, null, imageList, itemTitleList);
		}
		config.gridItemListener = selectListener;
	}

	@Override
	public void buildMenu(Menu arg0) {

	}

	@Override
	public void onOptionItemSelected(int command) {
	}

	// 上次点击的位置
	public int touchX;
	public int touchY;

	/**
	 * The status bar height is subtracted so that touchY lines up with the chart areas that
	 * loadData tests against.
	 */
	@Override
	public void onTapEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY() - AppState.userLevel;
		touchX = x;
		touchY = y;
	}

	/**
	 * Fetches the 2928 series for the indicator of toolbar item 3. With packetype 0 the chart is
	 * kept and only 2939 and 2928 go out. Any other value clears the controller, resets the period
	 * to 7 and puts a 2944 request from offset 0 first; for example, packetype 1 gives [2944,
	 * 2939, 2928]. The four other request*Flow and request*Data methods use the same layout with
	 * their own series id.
	 */
	private void requestPankouData(int packetype) {
		int n = 3;
		klineController.setPeriod(7);
		RequestPacket2[] requests;
		if (packetype == 0) {
			requests = new RequestPacket2[2];
		} else {
			requests = new RequestPacket2[n];
		}
		// i is the next free slot, so 2939 lands at 0 when the 2944 request is left out and at 1
		// otherwise. Array sizes 2 and 3 match these two layouts exactly.
		int i = 0;
		if (packetype != 0) {
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(false);
			currentType = 7;
			requests[i] = new RequestPacket2(2944);
			requests[i].writeString(stockCode);
			requests[i].writeShort(currentType);
			requests[i].writeInt(0);
			requests[i].writeByte(klineController.getDefaultSize());
			++i;
		}
		requests[i] = new RequestPacket2(2939);
		requests[i].writeString(stockCode);
		++i;
		requests[i] = new RequestPacket2(2928);
		requests[i].writeString(stockCode);
		requests[i].writeInt(0);
		requests[i].writeByte(klineController.getDefaultSize());
		RequestPacket rp = new RequestPacket(requests, screenId);
		enqueueRequestQuiet(rp, false);
	}

	/**
	 * Same layout as requestPankouData with a 2933 series, whose answer goes to setFlagData. Only
	 * here does the offset follow position when the chart is kept (packetype 0), so the flags are
	 * asked from the same offset as the bars on screen. After a reset both start at 0.
	 * setViewMode(0) calls this with 0 on every entry.
	 */
	private void requestCapitalData(int packetype) {
		int n = 3;
		klineController.setPeriod(7);
		RequestPacket2[] requests;
		if (packetype == 0) {
			requests = new RequestPacket2[2];
		} else {
			requests = new RequestPacket2[n];
		}
		int i = 0;
		if (packetype != 0) {
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(false);
			currentType = 7;
			requests[i] = new RequestPacket2(2944);
			requests[i].writeString(stockCode);
			requests[i].writeShort(currentType);
			requests[i].writeInt(0);
			requests[i].writeByte(klineController.getDefaultSize());
			++i;
		}
		requests[i] = new RequestPacket2(2939);
		requests[i].writeString(stockCode);
		++i;
		requests[i] = new RequestPacket2(2933);
		requests[i].writeString(stockCode);
		requests[i].writeInt(packetype == 0 ? position : 0);
		requests[i].writeByte(klineController.getDefaultSize());
		RequestPacket rp = new RequestPacket(requests, screenId);
		enqueueRequestQuiet(rp, false);
	}

	@Override
	public void handleResponse(ResponsePacket result) {
		if (result != null) {

			// 918 and 919 are the request ids that requestF10Jbm and requestF10Sjm pass to
			// requestUrl, so these answers are JSON text. The last chunk is decoded as UTF-8, a
			// charset every Java platform must support, so the catch blocks are not reached in
			// practice.
			if (result.getMsgId() == 918) {
				byte[] data = result.getLastChunk();
				KLineBasicLayVo basicInfo = new KLineBasicLayVo();
				try {// json解析
					basicInfo.decode(new String(data, "UTF-8"));
					basicTab.setData(basicInfo);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (result.getMsgId() == 919) {
				byte[] data = result.getLastChunk();
				KLineDataLayVo basicInfo = new KLineDataLayVo();
				try {
					basicInfo.decode(new String(data, "UTF-8"));
					dataTab.setData(basicInfo, null);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				// A binary packet may carry several payloads; each is fetched by id and handled in
				// turn. 2939 comes first, so stockType, seqNo and the scale are set before the bar
				// payloads of the same packet use them.
				try {
					byte[] data;
					PacketReader2 pr;
					if ((data = result.getPayload(2939)) != null) {
						pr = new PacketReader2(data);
						String code = pr.readString();
						String name = pr.readString();
						// An answer for another code is dropped. The return also skips every other
						// payload in that packet.
						if (!code.equals(stockCode)) {
							return;
						}
						// 代码
						stockCode = code;
						// 名称
						stockName = name;
						inStockList = AppUtils.containsStock(stockCode);
						if (inStockList && taskBar.getBarType() != 4) {
							taskBar.setBarType(4);
						} else if (!inStockList && taskBar.getBarType() != 3) {
							taskBar.setBarType(3);
						}
						klineController.setTitles(stockCode, stockName);

						// PacketReader2 reads in sequence, so the order here must match the
						// answer's layout: type, seqNo, a skipped short, buyPrice, two skipped
						// ints, packed amount, prRefer. The skipped reads only move the cursor
						// forward.
						stockType = pr.readByte();
						seqNo = pr.readByte();
						pr.readShort();
						int buyPrice = pr.readInt();
						pr.readInt();
						pr.readInt();
						long openAmount = NumberFormatter.unpackLong(pr.readInt());
						int prRefer = pr.readInt();
						packetType = stockType;

						// For types 7, 8 and 17 the scale base is prRefer, unless it is 0, when
						// buyPrice is used instead; every other type uses buyPrice. For example, a
						// type 8 answer with prRefer 0 and buyPrice 3500 scales from 3500.
						if (stockType == 7 || stockType == 8 || stockType == 17) {
							if (prRefer == 0) {
								klineController.setScaleMode(buyPrice);
							} else {
								klineController.setScaleMode(prRefer);
							}
						} else {
							klineController.setScaleMode(buyPrice);
						}

						marketType = AppUtils.marketType(stockCode);
						AppUtils.addRecentStock(stockCode, stockType);

						// Market codes lock the tab bar on tab type 9 and disable it. tabBar is
						// null in landscape, hence the null checks.
						if (AppUtils.isMarketCode(packetType, stockCode) && tabBar != null) {
							tabBar.setTabType(9);
							tabBar.setTabEnabled(false);
						}
						if (tabBar != null) {
							tabBar.setStockType(stockType);
							tabBar.setMarketType(marketType);
						}
						// updateSubMenu must run after packetType is set, because it branches on
						// packetType and may clear webToBs.
						updateSubMenu();

						klineController.setBaseCost(openAmount);
						klineController.setStockType(packetType);
					}

					// The 2940 layout is a leading byte, latest price, a skipped int, high, low,
					// amount, two skipped ints and inner amount. Both amounts are packed and go
					// through NumberFormatter.unpackLong before reaching the controller.
					if ((data = result.getPayload(2940)) != null) {
						pr = new PacketReader2(data);
						pr.readByte();
						// 最新价
						int curPrice = pr.readInt();
						pr.readInt();
						// 最高价
						int maxPrice = pr.readInt();
						// 最低价
						int minPrice = pr.readInt();
						int amount = pr.readInt();
						pr.readInt();
						pr.readInt();
						int inAmount = pr.readInt();
						Log.e("KlineCtrl", "最新价:" + curPrice + "最高价:" + maxPrice + "最低价:" + minPrice);

						klineController.setVolumeMode(curPrice);
						klineController.setOffset(maxPrice, minPrice);
						klineController.setVolumes(NumberFormatter.unpackLong(amount),
								NumberFormatter.unpackLong(inAmount));

					}

					// The 2958 payload is a short count followed by that many triples of one int
					// and two shorts. A count of 0 passes three empty arrays to the controller.
					if ((data = result.getPayload(2958)) != null) {
						pr = new PacketReader2(data);
						int length = pr.readShort();
						int[] indexLine = new int[length];
						int[] idxX = new int[length];
						int[] idxY = new int[length];
						for (int i = 0; i < length; ++i) {
							indexLine[i] = pr.readInt();
							idxX[i] = pr.readShort();
							idxY[i] = pr.readShort();
						}
						// The index line is redrawn at once only after requestIndexDetail, which
						// sets needRefresh. After requestKlineDetail the data is only stored.
						klineController.setData(indexMode, indexLine, idxX, idxY);
						if (needRefresh) {
							klineController.loadData(indexMode);
						}
					}

					// Each 2944 answer queues requestRealtime for the current period with auto
					// refresh. That request carries 2944 itself, so each of its answers queues the
					// next one.
					if ((data = result.getPayload(2944)) != null) {
						klineController.setData(data, seqNo, indexMode);
						technicalTab.setStatistics(klineController.getStatistics());
						requestRealtime(currentType, true);
					}

					if ((data = result.getPayload(2918)) != null) {
						klineController.setPriceData(data, seqNo);
					}

					if ((data = result.getPayload(2919)) != null) {
						klineController.setVolumeData(data, seqNo);
					}

					if ((data = result.getPayload(2920)) != null) {
						klineController.setDayData(data, seqNo);
					}
					if ((data = result.getPayload(2928)) != null) {
						klineController.setSupplyData(data, seqNo);
					}

					if ((data = result.getPayload(2933)) != null) {
						klineController.setFlagData(data, seqNo);
					}

					if ((data = result.getPayload(2973)) != null) {
						technicalTab.setTechData(data);
					}

					// frozen is cleared after any packet whose payloads parse without throwing.
					if (klineController.frozen) {
						klineController.frozen = false;
					}
				} catch (Exception e) {
					setDataLoading(false);
				}
			}
			Log.e("klineScreel", "screen:" + this.screenId);
		}
	}

	@Override
	public void onHeaderBound(CustomImageHeader header) {
	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public void onSwipeRight(float x, float y) {
		super.onSwipeRight(x, y);
		onPreDestroy();
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	public void onScreenChanged(int index) {
		// index is the position tapped in the grid that showPopupWindow built, and each branch
		// here mirrors a branch there, so the case numbers follow that grid's icon order.
		// windowMode 2 is the trade grid: every case needs an open trade session, and without one
		// the tap does nothing.
		if (windowMode == 2) {
			switch (index) {
			case 0:
				if (TradeCodes.hasSession()) {
					Bundle buyparam = new Bundle();
					buyparam.putInt("screenId", 0);
					// scode drops the two-character market prefix, so a code such as XX123456 is
					// passed as 123456. EntrustNew gets screenId 0 from the buy item and 1 from
					// the sell item.
					buyparam.putString("scode", stockCode.substring(2));
					openScreenWithData(EntrustNew.class, buyparam);
				}
				break;
			case 1:
				if (TradeCodes.hasSession()) {
					Bundle sellparam = new Bundle();
					sellparam.putInt("screenId", 1);
					sellparam.putString("scode", stockCode.substring(2));
					openScreenWithData(EntrustNew.class, sellparam);
				}
				break;
			case 2:
				if (TradeCodes.hasSession()) {
					openScreen(CancelTable.class);
				}
				break;
			case 3:
				if (TradeCodes.hasSession()) {
					openScreen(TradeMenu.class);
				}
				break;
			}
		} else {
			if (packetType == 8) {
				// The SF grid has two items. Position 0 brings back the stored minute screen,
				// gives it kind 4 and finishes this screen; it does nothing when no minute screen
				// is stored. Position 1 opens the news view.
				if ("SF".equals(stockCode.substring(0, 2))) {
					switch (index) {
					case 0:
						if (minuteScreen != null) {
							Log.e("KlineScreen", "setCurrentWindow");
							BaseThreadManager.getInstance().setScreen((MinuteScreen) minuteScreen);
							minuteScreen.getIntent().putExtra("kind", 4);
							this.finish();
						}
						break;
					case 1:
						setViewMode(1);
						break;
					}
				} else {
					// Type 8 codes without the SF prefix, and types 7 and 17 below, have a single
					// F10 item, which opens the news view (viewMode 1).
					switch (index) {
					case 0:
						setViewMode(1);
						break;
					}
				}
			} else if (packetType == 7 || packetType == 17) {
				switch (index) {
				case 0:
					setViewMode(1);
					break;
				}
			} else if (packetType == 6) {
				// showPopupWindow returns without showing a grid for type 6, so no position
				// arrives from it.
				return;
			} else if (packetType == 3) {
				// Type 3 grid from iconsMarket: detail screen, browser page, info screen.
				switch (index) {
				case 0:
					Bundle b = new Bundle();
					b.putInt("screenId", 2030);
					b.putString("code", stockCode);
					openScreenWithData(StockDetailScreen.class, b);
					break;
				case 1:
				{
					String title = getResources().getString(R.string.zjzb);
					Bundle bd = new Bundle();
					bd.putString("nexturl", "http://news.example/wap/html/1/market/zbxw/1.html");
					bd.putString("names", title);
					openScreenWithData(BrowserScreen.class, bd);
					break;
				}
				case 2:
					Bundle info = new Bundle();
					info.putInt("stockinfo", 2200);
					info.putString("code", stockCode);
					openScreenWithData(StockInfoScreen.class, info);
					break;
				}
			} else if (AppUtils.isMarketCode(packetType, stockCode)) {
				// HK-group market codes see only item 5 of namesHk, which sits at position 0. So
				// case 0 here is the warning action that case 5 handles for the six-item grid
				// below.
				if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY")
						|| stockCode.startsWith("NS")) {
					switch (index) {
					case 0: {
						// The title text is stockCode. When a warning already exists for it, that
						// entry becomes AppState.currentWarning and the screen opens with id 8002;
						// otherwise it opens with 8001.
						int iswarn = AppUtils.indexOfStock(getTitleText());
						Bundle warn = new Bundle();
						if (iswarn >= 0) {
							warn.putInt("screenId", 8002);
							AppState.currentWarning = AppState.warnItems.get(iswarn);
						} else {
							warn.putInt("screenId", 8001);
						}
						warn.putString("name", getSubTitle());
						warn.putString("code", getTitleText());
						openScreenWithData(AddWarningScreen.class, warn);
						break;
					}
					}
				} else {
					switch (index) {
					case 0:
						Bundle b = new Bundle();
						b.putInt("screenId", 2030);
						b.putString("code", stockCode);
						openScreenWithData(StockDetailScreen.class, b);
						break;
					case 1:
						setViewMode(1);
						break;
					case 2:
						Bundle para = new Bundle();
						para.putInt("type", 100);
						para.putString("code", stockCode);
						para.putString("name", stockName);
						openScreenWithData(InterestLevelScreen.class, para);
						// The parent link is set through a static call after the screen is
						// started, not through the bundle.
						InterestLevelScreen.setParent(this);
						break;
					case 3: {
						String title = getResources().getString(R.string.zjzb);
						Bundle bd = new Bundle();
						bd.putString("nexturl", "http://news.example/wap/html/1/market/zbxw/1.html");
						bd.putString("names", title);
						openScreenWithData(BrowserScreen.class, bd);
						break;
					}
					case 4:
						Bundle info = new Bundle();
						info.putInt("stockinfo", 2200);
						info.putString("code", stockCode);
						openScreenWithData(StockInfoScreen.class, info);
						break;
					case 5: {
						int iswarn = AppUtils.indexOfStock(getTitleText());
						Bundle warn = new Bundle();
						if (iswarn >= 0) {
							warn.putInt("screenId", 8002);
							AppState.currentWarning = AppState.warnItems.get(iswarn);
						} else {
							warn.putInt("screenId", 8001);
						}
						warn.putString("name", getSubTitle());
						warn.putString("code", getTitleText());
						openScreenWithData(AddWarningScreen.class, warn);
						break;
					}
					}
				}
			} else if (!stockCode.startsWith("HK") && !stockCode.startsWith("HH") && !stockCode.startsWith("IX")
					&& !stockCode.startsWith("NY") && !stockCode.startsWith("NS")) {
				// packetType 0 gets a single item, the detail screen, opened with screenId 2040
				// where the other types use 2030.
				if (packetType == 0)
				{
					switch (index) {
					case 0:
						Bundle b = new Bundle();
						b.putInt("screenId", 2040);
						b.putString("code", stockCode);
						openScreenWithData(StockDetailScreen.class, b);
						break;
					}
				} else {
					switch (index) {
					case 0:
						Bundle b = new Bundle();
						b.putInt("screenId", 2030);
						b.putString("code", stockCode);
						openScreenWithData(StockDetailScreen.class, b);
						break;
					case 1:
						setViewMode(1);
						break;
					case 2:
						Bundle para = new Bundle();
						para.putInt("type", 100);
						para.putString("code", stockCode);
						para.putString("name", stockName);
						openScreenWithData(InterestLevelScreen.class, para);
						InterestLevelScreen.setParent(this);
						break;
					case 3: {
						String title = getResources().getString(R.string.zjzb);
						Bundle bd = new Bundle();
						bd.putString("nexturl", "http://news.example/wap/html/1/market/zbxw/1.html");
						bd.putString("names", title);
						openScreenWithData(BrowserScreen.class, bd);
						break;
					}
					case 4:
						Bundle info = new Bundle();
						info.putInt("stockinfo", 2200);
						info.putString("code", stockCode);
						openScreenWithData(StockInfoScreen.class, info);
						break;
					case 5: {
						int iswarn = AppUtils.indexOfStock(getTitleText());
						Bundle warn = new Bundle();
						if (iswarn >= 0) {
							warn.putInt("screenId", 8002);
							AppState.currentWarning = AppState.warnItems.get(iswarn);
						} else {
							warn.putInt("screenId", 8001);
						}
						warn.putString("name", getSubTitle());
						warn.putString("code", getTitleText());
						openScreenWithData(AddWarningScreen.class, warn);
						break;
					}
					}
				}
			}
		}
	}

	@Override
	public void onTabChanged(int tabIndex) {
		// tabIndex becomes windowMode, which showPopupWindow and onScreenChanged read. Tab 2 is
		// trade: types 0, 3, 6, 7, 8 and 17, any code without a session and HK-group codes go
		// straight to openTrade, and the rest get the trade grid. Any other tab shows the normal
		// grid.
		this.windowMode = tabIndex;
		if (this.windowMode == 2) {
			if (packetType == 0 || packetType == 3 || packetType == 6) {
				openTrade();
			} else if (packetType == 7 || packetType == 8 || packetType == 17) {
				openTrade();
			} else {
				if (!TradeCodes.hasSession()) {
					openTrade();
				} else {
					if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY")
							|| stockCode.startsWith("NS")) {
						openTrade();
					} else {
						showPopupWindow();
					}
				}
			}
		} else {
			showPopupWindow();
		}
	}

	/**
	 * Null-safe, so handleResponse can call it before the controller exists.
	 */
	public void setDataLoading(boolean status) {
		if (klineController != null) {
			klineController.dataLoading = status;
		}
	}

	@Override
	public void initViews() {
		buttonNames = getResources().getStringArray(R.array.kline_button_array);
		namesFull = getResources().getStringArray(R.array.kline_popwin_array_1);
		namesStock = getResources().getStringArray(R.array.kline_popwin_array_2);
		namesSf = getResources().getStringArray(R.array.kline_popwin_array_3);
		namesF10 = new String[] { "F10" };
		namesTrade = getResources().getStringArray(R.array.kline_popwin_array_4);
		namesMarket = getResources().getStringArray(R.array.kline_popwin_array_5);
		namesHk = getResources().getStringArray(R.array.kline_popwin_array_6);
		// screenId must be set before setViewMode(0) queues the first requests, because every
		// RequestPacket here is built with it.
		screenId = 2100;
		Bundle b = this.getIntent().getExtras();
		indexMode = 0;
		// Without extras the code and the name keep their empty defaults.
		if (b != null) {
			webToBs = b.getBoolean("webtobs");
			stockCode = b.getString("code");
			stockName = b.getString("name");
		}
		setContentView(R.layout.kline_layout);

		header = (CustomImageHeader) findViewById(R.id.klineHeader);
		header.setHeaderData(this, this);
		header.setLeftBackground(R.drawable.kling_header_left_btn);
		setMainView((RelativeLayout) findViewById(R.id.kline_relativelayout));
		mainFrame = (FrameLayout) findViewById(R.id.kline_framelayout01);
		menuFrame = (FrameLayout) findViewById(R.id.kline_menu);
		scrollView = (PartScrollView) findViewById(R.id.kling_scrollview);
		scrollView.setTouchEnabled(true);
		MenuItemView menuItemView = (MenuItemView) findViewById(R.id.klineTabMenu);
		technicalTab = (KlineTechnicalLay) findViewById(R.id.klineTechTab);
		basicTab = (KlineBasicLay) findViewById(R.id.klineBasicTab);
		dataTab = (KlineDataLay) findViewById(R.id.klineDataTab);
		menuItemView.setItemListener(new KlineTabVisibility(this));

		tabBar = new KlineMenuBar(this, 1, marketType);
		bottomButton = (BottomButton) findViewById(R.id.kline_button);

		taskBar = (TaskBar) findViewById(R.id.kline_btnbar);
		// Type 3 followed by 5 leaves the bar at 5. The first 2939 answer switches it to 3 or 4
		// according to inStockList.
		taskBar.setBarType(3);
		taskBar.setBarType(5);
		initPopups();
		submenuLayout = (LinearLayout) findViewById(R.id.kline_submenu);
		submenuFrame = (FrameLayout) findViewById(R.id.kline_submenu_frame);
		gallery = (Gallery) findViewById(R.id.kline_gallery);

		webView = (WebView) findViewById(R.id.kline_webview);
		adBanner = new AdBannerView(this);
		adBanner.setBounds(new Bounds(AppState.webBounds.left, AppState.webBounds.top, AppState.webBounds.width, 6));
		((FrameLayout) findViewById(R.id.kline_progress)).addView(adBanner);

		// The submenu starts with index types {4, 3} on page 5. updateSubMenu may add type 2 once
		// the stock type and the permissions are known.
		subMenuCtrl = new SubMenuController(this, new int[] { 4, 3 }, marketType);
		subMenuCtrl.attach(submenuLayout, submenuFrame, gallery);
		subMenuCtrl.setMenuBounds(AppState.subMenuBounds);
		subMenuIndex = 5;
		subMenuCtrl.setPage(subMenuIndex);

		// orientation is 0 in portrait. In landscape the tab bar is dropped to null and the menu,
		// task bar and bottom button are hidden, which is why code elsewhere checks tabBar for
		// null.
		if (orientation != 0) {
			tabBar = null;
			menuFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
			bottomButton.setVisibility(View.INVISIBLE);
		} else {
			toolbarMode = 1;
			tabBar.setActiveTab(toolbarMode);
			tabBar.setTabEnabled(true);
			menuFrame.addView(tabBar);
		}

		// setViewMode(0) must come last: it uses scrollView, webView, adBanner and subMenuCtrl,
		// and it creates the controller that sends the first requests.
		setViewMode(0);

		AppUtils.recordCode(stockCode, 1053);
	}

	@Override
	public void loadData() {
		// Invalidates the tab bar and the chart, applies the last tap to the chart's step buttons
		// and keeps the submenu's visibility in step with the chart's selection.
		if (tabBar != null) {
			tabBar.postInvalidate();
		}

		if (klineController != null) {
			klineController.postInvalidate();
		}
		// A last touch inside the left step button steps by 6 and one inside the right button by
		// 5, as the controller does. A touch at x or y 0 is ignored.
		if (touchX > 0 && touchY > 0) {
			if (klineController.zoomOutArea.isOverlapping(touchX, touchY)) {
				klineController.scrollByStep(6);
			} else if (klineController.zoomInArea.isOverlapping(touchX, touchY)) {
				klineController.scrollByStep(5);
			}
		}
		// In portrait chart modes (0 and 3) the submenu is hidden while the chart has a selected
		// index above 0 and shown otherwise. Visibility is only changed when it differs.
		if (orientation == 0 && (viewMode == 0 || viewMode == 3)) {
			if (subMenuCtrl != null) {
				if (klineController != null && klineController.getSelectedIndex() > 0) {
					if (subMenuCtrl.isVisible()) {
						subMenuCtrl.setVisible(false);
					}
				} else {
					if (!subMenuCtrl.isVisible()) {
						subMenuCtrl.setVisible(true);
					}
				}
			}
		}
	}

	@Override
	public void release() {
		// Clears the static link to the minute screen that all KlineScreens share, and the
		// controller's bitmap.
		minuteScreen = null;
		if (klineController != null) {
			klineController.clearBitmap();
		}
	}

	/**
	 * Refetches only the 2958 index data for the series already on the chart, and marks the answer
	 * to trigger klineController.loadData.
	 */
	private void requestIndexDetail(int indexMode) {
		needRefresh = true;
		postRequest(pendingRequest);
		this.indexMode = indexMode;
		boolean onlyNewIndex = indexMode == 2;
		RequestPacket2 indexReq = new RequestPacket2(2958);
		indexReq.writeString(stockCode);
		indexReq.writeShort(onlyNewIndex ? 1 : 0);
		RequestPacket rp = new RequestPacket(indexReq, screenId);
		enqueueRequestQuiet(rp, false);
	}

	private void requestKlineDetail(int indexMode) {
		// Resets the chart to period 7 and refetches the bars from offset 0, the 2939 data and the
		// 2958 index in one packet. needRefresh is false, so the 2958 answer only stores the index
		// without calling loadData.
		needRefresh = false;
		postRequest(pendingRequest);
		this.indexMode = indexMode;
		currentType = 7;
		klineController.setPeriod(currentType);
		klineController.clearData();
		klineController.resetAndRefresh();
		klineController.setShowText(false);
		RequestPacket2[] requests = new RequestPacket2[3];
		requests[0] = new RequestPacket2(2944);
		requests[0].writeString(stockCode);
		requests[0].writeShort(currentType);
		requests[0].writeInt(0);
		requests[0].writeByte(klineController.getDefaultSize());

		requests[1] = new RequestPacket2(2939);
		requests[1].writeString(stockCode);

		boolean onlyNewIndex = indexMode == 2;
		requests[2] = new RequestPacket2(2958);
		requests[2].writeString(stockCode);
		requests[2].writeShort(onlyNewIndex ? 1 : 0);

		RequestPacket rp = new RequestPacket(requests, screenId);
		enqueueRequestQuiet(rp, false);
	}

	/**
	 * Static accessors for the shared link. goBack, onPreDestroy, canClose, onLoadComplete and
	 * switchStock behave differently while it is set.
	 */
	public static WindowsManager getMinuteScreen() {
		return minuteScreen;
	}

	public static void setMinuteScreen(WindowsManager minuteScreen) {
		KlineScreen.minuteScreen = minuteScreen;
	}

	/**
	 * Same layout as requestPankouData with a 2919 series, whose answer reaches setVolumeData;
	 * used by toolbar item 1.
	 */
	private void requestDdeFlow(int packetype) {
		int n = 3;
		klineController.setPeriod(7);
		RequestPacket2[] requests;
		if (packetype == 0) {
			requests = new RequestPacket2[2];
		} else {
			requests = new RequestPacket2[n];
		}
		int i = 0;
		if (packetype != 0) {
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(false);
			currentType = 7;
			requests[i] = new RequestPacket2(2944);
			requests[i].writeString(stockCode);
			requests[i].writeShort(currentType);
			requests[i].writeInt(0);
			requests[i].writeByte(klineController.getDefaultSize());
			++i;
		}
		requests[i] = new RequestPacket2(2939);
		requests[i].writeString(stockCode);
		++i;
		requests[i] = new RequestPacket2(2919);
		requests[i].writeString(stockCode);
		requests[i].writeInt(0);
		requests[i].writeByte(klineController.getDefaultSize());
		RequestPacket rp = new RequestPacket(requests, screenId);
		enqueueRequestQuiet(rp, false);
	}

	/**
	 * Same layout as requestPankouData with a 2920 series, whose answer reaches setDayData; used
	 * by toolbar item 2.
	 */
	private void requestTechFlow(int packetype) {
		int n = 3;
		klineController.setPeriod(7);
		RequestPacket2[] requests;
		if (packetype == 0) {
			requests = new RequestPacket2[2];
		} else {
			requests = new RequestPacket2[n];
		}
		int i = 0;
		if (packetype != 0) {
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(false);
			currentType = 7;
			requests[i] = new RequestPacket2(2944);
			requests[i].writeString(stockCode);
			requests[i].writeShort(currentType);
			requests[i].writeInt(0);
			requests[i].writeByte(klineController.getDefaultSize());
			++i;
		}
		requests[i] = new RequestPacket2(2939);
		requests[i].writeString(stockCode);
		++i;
		requests[i] = new RequestPacket2(2920);
		requests[i].writeString(stockCode);
		requests[i].writeInt(0);
		requests[i].writeByte(klineController.getDefaultSize());
		RequestPacket rp = new RequestPacket(requests, screenId);
		enqueueRequestQuiet(rp, false);
	}

	/**
	 * Builds one packet whose array size counts exactly the entries filled: 2944, 2939 and 2940
	 * always, 2958 for period 7, and 2933 when webToBs is set and permission bit 9 is on. For
	 * example, period 7 with that bit gives 5 entries, and period 1 without it gives 3. The 2944
	 * and 2933 requests both start at the stored position.
	 */
	private void requestKlineSeries(int requestType, int requestPosition, boolean realTime) {
		position = requestPosition;
		AppUtils.logDebug("position = " + position);
		BaseThreadManager.getInstance().getHolder().removePacket(2100);
		klineController.setPeriod(requestType);
		RequestPacket2[] requests;
		int i = 0;
		// bit 9 of the permission flags enables the extra capital request
		if (webToBs && (int) (AppState.permissionFlags >>> 9 & 1L) != 0) {
			if (requestType == 7) {
				requests = new RequestPacket2[5];
			} else {
				requests = new RequestPacket2[4];
			}
		} else {
			if (requestType == 7) {
				requests = new RequestPacket2[4];
			} else {
				requests = new RequestPacket2[3];
			}
		}

		requests[i] = new RequestPacket2(2944);
		requests[i].writeString(stockCode);
		requests[i].writeShort(requestType);
		requests[i].writeInt(position);
		requests[i].writeByte(klineController.getDefaultSize());
		++i;
		requests[i] = new RequestPacket2(2939);
		requests[i].writeString(stockCode);
		++i;
		requests[i] = new RequestPacket2(2940);
		requests[i].writeString(stockCode);
		++i;
		if (requestType == 7) {
			boolean onlyNewIndex = indexMode == 2;
			requests[i] = new RequestPacket2(2958);
			requests[i].writeString(stockCode);
			requests[i].writeShort(onlyNewIndex ? 1 : 0);

			++i;
		}

		if (webToBs && (int) (AppState.permissionFlags >>> 9 & 1L) != 0) {
			requests[i] = new RequestPacket2(2933);
			requests[i].writeString(stockCode);
			requests[i].writeInt(position);
			requests[i].writeByte(klineController.getDefaultSize());
		}

		RequestPacket rp = new RequestPacket(requests, screenId);
		// realTime is passed on as-is. setViewMode(0) and setPeriodType send false, while
		// applySelectedIndex and view mode 3 send true.
		enqueueRequestQuiet(rp, realTime);
	}

	/**
	 * The chart's page button; this screen has no page of its own to show for it.
	 */
	public void handlePageAction() {
	}

	public void handleToolbarAction(int behavior) {

		// Items act on the chart view, so a web view is left first, even when the access test
		// below then rejects the item. By Java precedence that test reads behavior >= 5 || (type
		// test && access test). Items 0 to 3 check page 12 and item 4 checks page 9, so a type 0
		// stock that is not an index code only gets items 5 to 13.
		if (viewMode != 0) {
			setViewMode(0);
		}
		// items below 5 need index code or non-A-share type plus page rights
		if (behavior >= 5 || (packetType != 0 || AppUtils.isIndexCode(stockCode))
				&& (behavior < 4 ? AppUtils.checkPageAccess(12, this) : AppUtils.checkPageAccess(9, this))) {
			// Items 0 to 4 select indicators 9 to 13 through setLeftPadding and do nothing when
			// that indicator is already shown. On period 7 at offset 0 the bars stay, and the
			// series is fetched only when it is missing (layout 0). Otherwise the chart is reset
			// to period 7 from offset 0 (layout 1).
			if (behavior == 0) {
				if (klineController.getIndicator() != 9) {
					klineController.setLeftPadding(9);
					if (currentType == 7 && position == 0) {
						if (klineController.getMaData() == null
								|| klineController.getMaData()[0].length == 0) {
							requestMainFlow(0);
						}
					} else {
						requestMainFlow(1);
					}

					if (stockType == 0) {
						AppUtils.recordCode(stockCode, 1081);
					} else {
						AppUtils.recordCode(stockCode, 1055);
					}
				}
			} else if (behavior == 1) {
				if (klineController.getIndicator() != 10) {
					klineController.setLeftPadding(10);
					if (currentType == 7 && position == 0) {
						if (klineController.getBollData() == null || klineController.getBollData()[0].length == 0) {
							requestDdeFlow(0);
						}
					} else {
						requestDdeFlow(1);
					}
					if (stockType == 0) {
						AppUtils.recordCode(stockCode, 1082);
					} else {
						AppUtils.recordCode(stockCode, 1056);
					}
				}
			} else if (behavior == 2) {
				if (klineController.getIndicator() != 11) {
					klineController.setLeftPadding(11);
					if (currentType == 7 && position == 0) {
						if (klineController.getEmaData() == null
								|| klineController.getEmaData()[0].length == 0) {
							requestTechFlow(0);
						}
					} else {
						requestTechFlow(1);
					}
					if (stockType == 0) {
						AppUtils.recordCode(stockCode, 1083);
					} else {
						AppUtils.recordCode(stockCode, 1057);
					}
				}
			} else if (behavior == 3) {
				if (klineController.chartType != 12) {
					klineController.setLeftPadding(12);
					if (currentType == 7 && position == 0) {
						if (klineController.getSupplyData() == null || klineController.getSupplyData().length == 0) {
							requestPankouData(0);
						}
					} else {
						requestPankouData(1);
					}
					AppUtils.recordCode(stockCode, 1058);
				}
			} else if (behavior == 4) {
				if (klineController.getIndicator() != 13) {
					klineController.setLeftPadding(13);
					if (currentType == 7 && position == 0) {
						if (klineController.getFlagData() == null
								|| klineController.getFlagData().length == 0) {
							requestCapitalData(0);
						}
					} else {
						requestCapitalData(1);
					}
					AppUtils.recordCode(stockCode, 1059);
				}
			} else if (behavior == 5) {
				// Items 5 to 13 set chart types 0 to 8, that is behavior minus 5, without sending
				// any request.
				klineController.setChartType(0);
			} else if (behavior == 6) {
				klineController.setChartType(1);
			} else if (behavior == 7) {
				klineController.setChartType(2);
			} else if (behavior == 8) {
				klineController.setChartType(3);
			} else if (behavior == 9) {
				klineController.setChartType(4);
			} else if (behavior == 10) {
				klineController.setChartType(5);
			} else if (behavior == 11) {
				klineController.setChartType(6);
			} else if (behavior == 12) {
				klineController.setChartType(7);
			} else if (behavior == 13) {
				klineController.setChartType(8);
			}
		}
	}

	@Override
	public void onSwipeUp(float xPos, float yPos) {
		// The gesture y is in screen coordinates. The scroll offset is subtracted to compare it
		// with mainArea, which is in scrolled content coordinates.
		if (klineController != null
				&& klineController.mainArea.isOverlapping((int) xPos, (int) yPos - scrollView.getScrollY())) {
			klineController.checkOverlap((int) xPos, (int) yPos);
		}
	}

	@Override
	public void onSwipeDown(float xPos, float yPos) {
		if (klineController != null
				&& klineController.mainArea.isOverlapping((int) xPos, (int) yPos - scrollView.getScrollY())) {
			// Uses the same scroll-adjusted hit test as onSwipeUp. The controller then gets the
			// raw gesture coordinates.
			klineController.onPointerUp((int) xPos, (int) yPos);
		}
	}

	@Override
	public void showPopupByCode(int buttonID) {
		// The base class handles the code first. 17 opens the index list and tells the submenu;
		// 19, 20 and 21 open the three chart popups.
		super.showPopupByCode(buttonID);
		if (buttonID == 17) {
			showIndexPopup();
			if (subMenuCtrl != null) {
				subMenuCtrl.onIndexMenuShown();
			}
		} else if (buttonID == 19) {
			showExRightPopup();
		} else if (buttonID == 20) {
			showKlinePopup();
		} else if (buttonID == 21) {
			showPeriodPopup();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration uses 1 for portrait and 2 for landscape, so orientation becomes 0 in
		// portrait and 1 in landscape, matching the orientation == 0 tests elsewhere.
		orientation = newConfig.orientation - 1;
		AppUtils.logDebug("orientation = " + orientation);
		updateMetrics();
		// onSetupListeners must run before onSetupExtra, because onSetupExtra reads the height of
		// AppState.upperMenuBarBitmap.
		onSetupListeners();
		onSetupExtra();
		refreshLayout();
		// An open popup was placed for the old layout, so it is dismissed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
			}
			menuFrame.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
			bottomButton.setVisibility(View.VISIBLE);
			menuFrame.removeAllViews();
			// Setting type 5 first makes sure the next test changes the bar, so it ends at 4 when
			// the stock is listed and at 3 otherwise.
			taskBar.setBarType(5);
			if (inStockList && taskBar.getBarType() != 4) {
				taskBar.setBarType(4);
			} else if (!inStockList && taskBar.getBarType() != 3) {
				taskBar.setBarType(3);
			}
			// A fresh KlineMenuBar replaces the one dropped in landscape. It is set to tab 1 and
			// gets the same tab type rules that handleResponse and updateSubMenu apply.
			tabBar = new KlineMenuBar(this, 1, marketType);
			toolbarMode = 1;
			tabBar.setActiveTab(toolbarMode);
			tabBar.setTabEnabled(true);
			if (AppUtils.isMarketCode(packetType, stockCode)) {
				tabBar.setTabType(9);
				tabBar.setTabEnabled(false);
			} else if (packetType == 7 || packetType == 8 || packetType == 17) {
				tabBar.setTabType(4);
			}
			tabBar.setStockType(stockType);
			tabBar.setMarketType(marketType);
			menuFrame.addView(tabBar);
			// A period other than 7 drops the controller, so setViewMode(0) below builds a new one
			// and requests period 7 from offset 0. On period 7 the existing controller only gets
			// the new bounds.
			if (currentType != 7) {
				klineController = null;
				currentType = 7;
				position = 0;
			}
			subMenuCtrl.setMenuBounds(AppState.subMenuBounds);
			subMenuIndex = 5;
			subMenuCtrl.setSelectedIndex(0);
			subMenuCtrl.setPage(subMenuIndex);
			subMenuCtrl.refresh();
			setViewMode(0);
			subMenuCtrl.rebuild();

		} else {// 横屏
			tabBar = null;
			menuFrame.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
			bottomButton.setVisibility(View.INVISIBLE);
			if (currentType != 7) {
				klineController = null;
				currentType = 7;
				position = 0;
			}
			subMenuCtrl.setMenuBounds(AppState.subMenuBounds);
			subMenuIndex = 5;
			subMenuCtrl.setSelectedIndex(0);
			subMenuCtrl.setPage(subMenuIndex);
			subMenuCtrl.refresh();
			setViewMode(0);
			subMenuCtrl.rebuild();
		}
		// klineController is set here, because setViewMode(0) creates it when it was dropped.
		klineController.requestLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys reach the controller only in chart mode. MENU forces windowMode 1, so the normal
		// grid is shown rather than the trade grid.
		boolean ret = false;
		if (klineController != null && viewMode == 0) {
			klineController.onModeChanged(keyCode);
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			windowMode = 1;
			showPopupWindow();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back inside the web view walks its history. At the first page it returns to the
			// chart and, unless the tab bar is locked on type 9, selects tab 1. Only this path
			// reports the key as handled; other back presses go through goBack and return false.
			if (webView != null && webView.getVisibility() == View.VISIBLE) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					if (tabBar == null || tabBar.getTabType() != 9) {
						setMinuteMode(1);
					}
					setViewMode(0);
				}
				ret = true;
			} else {
				goBack(tabBar != null ? tabBar.getTabType() : 0, true);
			}
			break;
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key releases reach the controller only in chart mode, matching the presses passed on in
		// onKeyDown.
		if (klineController != null && viewMode == 0) {
			klineController.onEnabledChanged(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * The grid built here must match the case indexes in onScreenChanged. For type 6 and for
	 * non-market HK, HH, IX, NY and NS codes it returns without showing any popup.
	 */
	@Override
	public void showPopupWindow() {
		int rowCount = 1;
		if (windowMode == 2) {
			menuAdapter = new GridImageAdapter(this, packetType, iconsTrade, namesTrade);
			setColumnCount(4);
		} else {
			if (packetType == 8) {
				if ("SF".equals(stockCode.substring(0, 2))) {
					menuAdapter = new GridImageAdapter(this, packetType, iconsSf, namesSf);
					setColumnCount(2);
				} else {
					menuAdapter = new GridImageAdapter(this, packetType, iconsF10, namesF10);
					setColumnCount(1);
				}
			} else if (packetType == 7 || packetType == 17) {
				menuAdapter = new GridImageAdapter(this, packetType, iconsF10, namesF10);
				setColumnCount(1);
			} else if (packetType == 6) {
				return;
			} else if (packetType == 3) {
				menuAdapter = new GridImageAdapter(this, packetType, iconsMarket, namesMarket);
				setColumnCount(3);
			} else if (AppUtils.isMarketCode(packetType, stockCode)) {
				if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY")
						|| stockCode.startsWith("NS")) {
					String[] temp = new String[] { namesHk[5] };
					Integer[] tempIcon = new Integer[] { iconsHk[5] };
					menuAdapter = new GridImageAdapter(this, packetType, tempIcon, temp);
					setColumnCount(1);
				} else {
					menuAdapter = new GridImageAdapter(this, packetType, iconsHk, namesHk);
					setColumnCount(3);
					rowCount = 2;
				}
			} else {
				if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("IX")
						|| stockCode.startsWith("NY") || stockCode.startsWith("NS")) {
					return;
				} else if (packetType == 0) {
					menuAdapter = new GridImageAdapter(this, packetType, iconsStock, namesStock);
					setColumnCount(1);
				} else {
					menuAdapter = new GridImageAdapter(this, packetType, iconsFull, namesFull);
					setColumnCount(3);
					rowCount = 2;
				}
			}
		}

		// The height is rowCount rows of rowHeight scaled by density, plus one pixel. For example,
		// two rows, rowHeight 50 and density 2 give 201. The width is the full screen.
		setPopupConfig(AppState.screenWidth, (int) (rowCount * AppState.rowHeight * AppState.density) + 1,
				menuAdapter);
		super.showPopupWindow();
	}

	@Override
	public void onSetupListeners() {
		// Loads shared bitmaps into AppState. Arrows and signal icons are square at iconSize
		// divided by density, and the menu icons at iconSize divided by 1.5. The down and rotated
		// arrows are 180-degree turns of the loaded ones. Bitmaps are reloaded on every call,
		// while the drawables further down are loaded only while still null.
		AppState.minuteArrowBitmap = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.minute_arrow, AppState.iconSize
				/ AppState.density, AppState.iconSize / AppState.density);
		AppState.minuteArrowDownBitmap = GraphicsUtil.rotateBitmap(AppState.minuteArrowBitmap, 180);
		AppState.larrowBitmap = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.larrow, AppState.iconSize
				/ AppState.density, AppState.iconSize / AppState.density);
		AppState.larrowRotatedBitmap = GraphicsUtil.rotateBitmap(AppState.larrowBitmap, 180);

		AppState.signalStartIcon = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.b, AppState.iconSize
				/ AppState.density, AppState.iconSize / AppState.density);
		AppState.signalEndIcon = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.s, AppState.iconSize
				/ AppState.density, AppState.iconSize / AppState.density);

		AppState.leftArrowBitmap = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.leftarrow, AppState.iconSize
				/ AppState.density, AppState.iconSize / AppState.density);
		AppState.rightArrowBitmap = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.rightarrow, AppState.iconSize
				/ AppState.density, AppState.iconSize / AppState.density);
		AppState.menuIcons[11] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.fs, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);
		AppState.menuIcons[12] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.zjlx, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);
		AppState.menuIcons[13] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.kline, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);
		AppState.menuIcons[14] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.zx, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);
		AppState.menuIcons[15] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.cx, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);
		AppState.menuIcons[16] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.jl, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);
		AppState.menuIcons[17] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.fx, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);
		AppState.menuIcons[18] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.yj, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);
		AppState.menuIcons[19] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.icon_new_fs, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);
		AppState.menuIcons[20] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.icon_new_kx, AppState.iconSize
				/ 1.5f, AppState.iconSize / 1.5f);

		AppState.upperMenuBarBitmap = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.upermenubar, AppState.iconSize
				/ AppState.density, AppState.iconSize / AppState.density);
		AppState.upMenuDownBitmap = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.upmenu_down, AppState.iconSize
				/ AppState.density, AppState.iconSize / AppState.density);
		AppState.popupGridFrontDrawable = GraphicsUtil.loadDrawable(getResources(), R.drawable.bg_popup_grid_front);
		if (AppState.panelBackground == null) {
			AppState.panelBackground = GraphicsUtil.loadDrawable(getResources(), R.drawable.shape03);
		}
		if (AppState.shape04Drawable == null) {
			AppState.shape04Drawable = GraphicsUtil.loadDrawable(getResources(), R.drawable.shape04);
		}
		if (AppState.shape05Drawable == null) {
			AppState.shape05Drawable = GraphicsUtil.loadDrawable(getResources(), R.drawable.shape05);
		}
		if (AppState.shape06Drawable == null) {
			AppState.shape06Drawable = GraphicsUtil.loadDrawable(getResources(), R.drawable.shape06);
		}
		if (AppState.tabBackground == null) {
			AppState.tabBackground = GraphicsUtil.loadDrawable(getResources(), R.drawable.sub_bg);
		}
		if (AppState.titleBackground == null) {
			AppState.titleBackground = GraphicsUtil.loadDrawable(getResources(), R.drawable.tline_bg);
		}

	}

	public void applySelectedIndex(int signal) {
		// Only signal 5 does anything. With at least one date selected on the chart, it reloads
		// the current period from the first selected date as a real-time request, sets chart type
		// 0 and unfreezes the controller. An empty selection or any other signal leaves everything
		// as it is.
		if (klineController != null) {
			Vector<Integer> vs = klineController.getSelectedDates();
			int size = vs.size();
			if (signal != 4 && signal == 5 && size > 0) {
				int ds = vs.elementAt(0).intValue();
				requestKlineSeries(currentType, ds, true);
				klineController.setChartType(0);
				klineController.frozen = false;
			}
		}
	}

	/**
	 * Same layout as requestPankouData with a 2918 series, whose answer reaches setPriceData; used
	 * by toolbar item 0. The parameter named indexMode only picks the layout and does not change
	 * the field.
	 */
	private void requestMainFlow(int indexMode) {
		klineController.setPeriod(7);
		RequestPacket2[] requests;
		if (indexMode == 0) {
			requests = new RequestPacket2[2];
		} else {
			requests = new RequestPacket2[3];
		}
		int i = 0;
		if (indexMode != 0) {
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(false);
			currentType = 7;
			requests[i] = new RequestPacket2(2944);
			requests[i].writeString(stockCode);
			requests[i].writeShort(currentType);
			requests[i].writeInt(0);
			requests[i].writeByte(klineController.getDefaultSize());
			++i;
		}
		requests[i] = new RequestPacket2(2939);
		requests[i].writeString(stockCode);
		++i;
		requests[i] = new RequestPacket2(2918);
		requests[i].writeString(stockCode);
		requests[i].writeInt(0);
		requests[i].writeByte(klineController.getDefaultSize());
		RequestPacket rp = new RequestPacket(requests, screenId);
		enqueueRequestQuiet(rp, false);
	}

	@Override
	public void onStatusChange(String status, int index) {
		// Index 0, 1 and 2 select indexMode 1, 2 and 0, and picking the current mode again does
		// nothing. On period 7 only the index data is refetched. On any other period the submenu
		// returns to its first item on page 5 and the whole chart is reloaded at period 7.
		switch (index) {
		case 0:
			if (indexMode != 1) {
				indexMode = 1;
				if (currentType != 7) {
					if (subMenuCtrl != null) {
						subMenuCtrl.setSelectedIndex(0);
						subMenuCtrl.refresh();
						subMenuCtrl.setPage(5);
					}
					requestKlineDetail(indexMode);
				} else {
					requestIndexDetail(indexMode);
				}
			}
			break;
		case 1:
			if (indexMode != 2) {
				indexMode = 2;
				if (currentType != 7) {
					if (subMenuCtrl != null) {
						subMenuCtrl.setSelectedIndex(0);
						subMenuCtrl.refresh();
						subMenuCtrl.setPage(5);
					}
					requestKlineDetail(indexMode);
				} else {
					requestIndexDetail(indexMode);
				}
			}
			break;
		case 2:
			if (indexMode != 0) {
				indexMode = 0;
				if (currentType != 7) {
					if (subMenuCtrl != null) {
						subMenuCtrl.setSelectedIndex(0);
						subMenuCtrl.refresh();
						subMenuCtrl.setPage(5);
					}
					requestKlineDetail(indexMode);
				} else {
					requestIndexDetail(indexMode);
				}
			}
			break;
		}
	}

	
	public void requestUrl(String url, int requestId, boolean gcTemp) {
		// Null URLs and URLs shorter than five characters are ignored. The F10 requests pass 918
		// and 919 as requestId, the ids handleResponse tests with getMsgId.
		if (url == null || url.length() < 5) {
			return;
		}
		enqueueRequestQuiet(new RequestPacket(url, requestId, screenId), gcTemp);
	}

	public void updateSubMenu() {
		// Types 3, 6, 7, 8 and 17, HK-group codes and IX codes keep the two index types {4, 3}.
		// setIndexTypes and rebuild run only when the count differs, so repeated answers do not
		// rebuild the menu. Types 7, 8 and 17 also set the tab bar to type 4.
		if (packetType == 7 || packetType == 8 || packetType == 17) {
			if (subMenuCtrl.getIndexTypes().length != 2) {
				subMenuCtrl.setIndexTypes(new int[] { 4, 3 });
				subMenuCtrl.rebuild();
			}
			if (tabBar != null) {
				tabBar.setTabType(4);
			}
		} else if (packetType == 6) {
			if (subMenuCtrl.getIndexTypes().length != 2) {
				subMenuCtrl.setIndexTypes(new int[] { 4, 3 });
				subMenuCtrl.rebuild();
			}
		} else if (packetType == 3) {
			if (subMenuCtrl.getIndexTypes().length != 2) {
				subMenuCtrl.setIndexTypes(new int[] { 4, 3 });
				subMenuCtrl.rebuild();
			}
		} else if (stockCode.startsWith("HK") || stockCode.startsWith("HH") || stockCode.startsWith("NY")
				|| stockCode.startsWith("NS")) {
			if (subMenuCtrl.getIndexTypes().length != 2) {
				subMenuCtrl.setIndexTypes(new int[] { 4, 3 });
				subMenuCtrl.rebuild();
			}
		} else if (stockCode.startsWith("IX")) {
			if (subMenuCtrl.getIndexTypes().length != 2) {
				subMenuCtrl.setIndexTypes(new int[] { 4, 3 });
				subMenuCtrl.rebuild();
			}
		} else {
			// bit 12 of the permission flags enables the third index
			if (packetType == 0) {
				// For type 0 only index codes may get the third type. In view mode 3 the newly
				// added third entry is selected on page 4 right after the rebuild.
				if (AppUtils.isIndexCode(stockCode) && (int) (AppState.permissionFlags >>> 12 & 1L) != 0) {
					if (!(subMenuCtrl.getIndexTypes().length == 3)) {
						subMenuCtrl.setIndexTypes(new int[] { 4, 3, 2 });
						subMenuCtrl.rebuild();
						if (viewMode == 3) {
							if (subMenuCtrl.getSelectedIndex() != 2) {
								subMenuCtrl.setSelectedIndex(2);
								subMenuCtrl.refresh();
								subMenuCtrl.setPage(4);
							}
						}
					}
				} else {
					if (!(subMenuCtrl.getIndexTypes().length == 2)) {
						subMenuCtrl.setIndexTypes(new int[] { 4, 3 });
						subMenuCtrl.rebuild();
					}
				}
			} else {
				if ((int) (AppState.permissionFlags >>> 12 & 1L) != 0) {
					if (!(subMenuCtrl.getIndexTypes().length == 3)) {
						subMenuCtrl.setIndexTypes(new int[] { 4, 3, 2 });
						subMenuCtrl.rebuild();
						if (viewMode == 3) {
							if (subMenuCtrl.getSelectedIndex() != 2) {
								subMenuCtrl.setSelectedIndex(2);
								subMenuCtrl.refresh();
								subMenuCtrl.setPage(4);
							}
						}
					}
				} else {
					if (!(subMenuCtrl.getIndexTypes().length == 2)) {
						subMenuCtrl.setIndexTypes(new int[] { 4, 3 });
						subMenuCtrl.rebuild();
					}
				}
				// Only for these other types, and only on period 7: a screen opened with webtobs
				// switches once to chart type 13 on page 4; otherwise a pending switch goes to
				// chart type 9 on page 0. Each flag is cleared after its first use, even when the
				// chart already had that type.
				if (currentType == 7) {
					if (webToBs) {
						if (klineController.chartType != 13) {
							klineController.setChartType(13);
							setMinuteMode(1);
							subMenuCtrl.setSelectedIndex(2);
							subMenuCtrl.refresh();
							subMenuCtrl.setPage(4);
						}
						webToBs = false;
					} else if (pendingSwitch) {
						if (klineController.chartType != 9) {
							klineController.setChartType(9);
							setMinuteMode(1);
							subMenuCtrl.setSelectedIndex(2);
							subMenuCtrl.refresh();
							subMenuCtrl.setPage(0);
						}
						pendingSwitch = false;
					}
				}
			}
		}

	}

	public void resetMinuteMode() {
		// Moves a tab bar locked on type 9 back to type 1. setViewMode(1) calls it for types other
		// than 0, 7, 8 and 17.
		if (tabBar != null) {
			if (tabBar.getTabType() == 9) {
				tabBar.setTabType(1);
			}
		}
	}

	public void relayoutViews() {
		// In portrait the submenu is hidden here, and loadData shows it again while no index is
		// selected. In landscape it stays visible.
		if (orientation == 0) {
			subMenuCtrl.setVisible(false);
		} else {
			subMenuCtrl.setVisible(true);
		}
		updateSubMenu();
		// An Android view can have only one parent, so the frame is emptied before the controller
		// is added again at the size of klineBounds.
		mainFrame.removeAllViews();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AppState.klineBounds.width,
				AppState.klineBounds.height);
		mainFrame.addView(klineController, lp);
		if (tabBar != null) {
			if (AppUtils.isMarketCode(packetType, stockCode)) {
				if (tabBar.getTabType() != 9) {
					tabBar.setTabType(9);
					tabBar.setTabEnabled(false);
				}
			}
		}
	}

	public int getViewMode() {
		return viewMode;
	}

	public void closeScreen() {
		// Finishes the linked minute screen too and removes this screen from AppState.screenStack.
		if (minuteScreen != null) {
			((MinuteScreen) minuteScreen).finish();
		}
		this.finish();
		AppState.screenStack.remove(this);
	}

	public void disableSubMenu() {
		if (subMenuCtrl != null) {
			subMenuCtrl.setActive(false);
		}

	}

	public void openTrade() {
		// Both targets get screenId 5500. Without a trade session the login screen opens instead
		// of the trade menu.
		Bundle param = new Bundle();
		param.putInt("screenId", 5500);
		if (!TradeCodes.hasSession()) {
			openScreenWithData(TradeLogin.class, param);
		} else {
			openScreenWithData(TradeMenu.class, param);
		}
	}

	public void handleExtraAction() {
		showMenuDialog("复权", buttonNames);
	}

	public int getCurrentType() {
		return currentType;
	}

	public int getChartMode() {
		return klineController.chartType;
	}

	public void initPopups() {
		// Inflates the content views that the shared popupWindow swaps between and attaches their
		// item listeners, each of which holds this screen.
		popupView = LayoutInflater.from(this).inflate(R.layout.sub_poplayout, null);
		popupWindow = new PopupWindow(popupView);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(dw);
		popupListView = (ListView) popupView.findViewById(R.id.pupList);
		popupListView.setOnItemClickListener(new KlineIndicatorItemClick(this));

		exRightView = LayoutInflater.from(this).inflate(R.layout.ui_popup_exright, null);
		exRightGrid = (GridView) exRightView.findViewById(R.id.ex_right_popup);

		ArrayAdapter<String> exRightAdapter = new ArrayAdapter<String>(
				this,
				R.layout.pup_item_ui,
				R.id.pupLsttv,
				new String[] { getString(R.string.exrightprevious), getString(R.string.exrightnext),
						getString(R.string.noexright) });
		exRightGrid.setAdapter(exRightAdapter);
		exRightGrid.setOnItemClickListener(new KlineOptionItemClick(this));

		this.klinePopupView = LayoutInflater.from(this).inflate(R.layout.ui_popup_kline, null);
		klinePopupGrid = (GridView) this.klinePopupView.findViewById(R.id.kline_popup);
		// Four columns match the width of four dip65 cells in showKlinePopup. The period grid
		// keeps the layout's column count and is left-aligned.
		klinePopupGrid.setNumColumns(4);
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, R.layout.pup_item_ui, R.id.pupLsttv,
				getResources().getStringArray(R.array.minutekline_menu_array_5));
		klinePopupGrid.setAdapter(modeAdapter);
		klinePopupGrid.setOnItemClickListener(new KlinePeriodItemClick(this));

		this.periodPopupView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ui_popup_kline, null);
		this.periodPopupView.setGravity(Gravity.LEFT);
		periodPopupGrid = (GridView) this.periodPopupView.findViewById(R.id.kline_popup);
		ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(this, R.layout.pup_item_ui, R.id.pupLsttv,
				getResources().getStringArray(R.array.minutekline_menu_array_4));
		periodPopupGrid.setAdapter(periodAdapter);
		periodPopupGrid.setOnItemClickListener(new KlinePopupItemClick(this));

		// One dismiss listener serves all four contents.
		popupWindow.setOnDismissListener(new KlinePopupDismiss(this));
	}

	public void showIndexPopup() {
		if (submenuFrame == null) {
			return;
		}
		// Lists one name for each index type of the submenu, in the order getIndexTypes returns
		// them. A missing frame or type array shows nothing.
		int[] indexes = subMenuCtrl.getIndexTypes();
		if (indexes == null) {
			return;
		}
		String[] names = new String[indexes.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = SubMenuController.nameOf(indexes[i]);
		}
		ArrayAdapter<String> indicatorAdapter = new ArrayAdapter<String>(this, R.layout.pup_item_ui, R.id.pupLsttv,
				names);
		popupListView.setAdapter(indicatorAdapter);
		int[] location = new int[2];
		// Only the y of the submenu frame's top edge on screen is used for placement.
		submenuFrame.getLocationOnScreen(location);

		int x = location[0];
		int y = location[1];
		// Height is n rows of dip30 plus n-1 gaps of 1% of screenWidth. For example, dip30 of 45 px,
		// 3 types and screenWidth 720 give 135 + 2*720/100 = 149.
		int height = (int) getResources().getDimension(R.dimen.dip30) * indexes.length + (indexes.length - 1)
				* AppState.screenWidth / 100;

		popupWindow.setWidth((int) getResources().getDimension(R.dimen.dip65));
		popupWindow.setHeight(height);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popupView);
		// Placed at 4% of screenWidth from the left and ending 4% above the top of the submenu
		// frame.
		popupWindow.showAtLocation(getContentView(), Gravity.LEFT | Gravity.TOP, AppState.screenWidth * 4
				/ 100, y - height - AppState.screenWidth * 4 / 100);
		popupWindow.update();
	}

	public void showExRightPopup() {
		// The popup is two rows tall and three dip65 columns wide plus 2% of screenWidth,
		// right-aligned with the screen. For example, dip65 of 130 px and screenWidth 720 give a
		// width of 404 px placed at x 316.
		int height = (int) getResources().getDimension(R.dimen.dip30) * 2;
		int width = (int) getResources().getDimension(R.dimen.dip65) * 3 + AppState.screenWidth * 2 / 100;
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setFocusable(true);
		// The top sits two parameter-area heights below that area's top, minus the scroll offset.
		// A right margin of half the area's width on the arrow points it at the area.
		int y = klineController.parameterArea.top + klineController.parameterArea.height * 2 - scrollView.getScrollY();
		ImageView arrow = (ImageView) exRightView.findViewById(R.id.gv_arrow);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrow.getLayoutParams();
		lp.rightMargin = klineController.parameterArea.width / 2;

		exRightView.requestLayout();
		popupWindow.setContentView(exRightView);
		popupWindow.showAtLocation(klineController, Gravity.LEFT | Gravity.TOP, AppState.screenWidth - width, y);
		popupWindow.update();
	}

	public void showKlinePopup() {
		int height = (int) (getResources().getDimension(R.dimen.dip30) * 3.5);
		int width = (int) getResources().getDimension(R.dimen.dip65) * 4;
		width += AppState.screenWidth * 3 / 100;
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setFocusable(true);
		// The kline popup is 3.5 rows tall and 4 columns wide, with 3% of screenWidth extra width.
		int y = klineController.rightLabelArea.top + klineController.rightLabelArea.height / 2 - scrollView.getScrollY();
		ImageView arrowUp = (ImageView) this.klinePopupView.findViewById(R.id.up_arrow);
		ImageView arrowDown = (ImageView) this.klinePopupView.findViewById(R.id.down_arrow);
		LinearLayout.LayoutParams lp;
		// open below the anchor in the upper half of the screen, above it otherwise
		if (y < AppState.screenHeight / 2) {
			arrowDown.setVisibility(View.INVISIBLE);
			arrowUp.setVisibility(View.VISIBLE);
			lp = (LinearLayout.LayoutParams) arrowUp.getLayoutParams();
			lp.rightMargin = klineController.rightLabelArea.width / 2;

			// Below the anchor the top moves down 1.5 label heights. Above it, the top moves up
			// three dip30 rows, so the 3.5-row popup ends half a row below the anchor. For
			// example, dip30 of 45 and y 900 give a top of 765.
			y += klineController.rightLabelArea.height * 3 / 2;
		} else {
			arrowDown.setVisibility(View.VISIBLE);
			arrowUp.setVisibility(View.INVISIBLE);
			lp = (LinearLayout.LayoutParams) arrowDown.getLayoutParams();
			lp.rightMargin = klineController.rightLabelArea.width / 2;

			y -= (int) getResources().getDimension(R.dimen.dip30) * 3;
		}

		this.klinePopupView.requestLayout();
		popupWindow.setContentView(klinePopupView);
		popupWindow.showAtLocation(klineController, Gravity.LEFT | Gravity.TOP, AppState.screenWidth - width, y);
		popupWindow.update();
	}

	public void showPeriodPopup() {
		// The popup is 4.5 rows tall and three dip65 columns wide plus 2% of screenWidth, flush
		// with the left edge and anchored at the middle of the left label area, less the scroll
		// offset.
		int height = (int) (getResources().getDimension(R.dimen.dip30) * 4.5);
		int width = (int) getResources().getDimension(R.dimen.dip65) * 3 + AppState.screenWidth * 2 / 100;
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setFocusable(true);
		int y = klineController.leftLabelArea.top + klineController.leftLabelArea.height / 2 - scrollView.getScrollY();
		ImageView arrowUp = (ImageView) this.periodPopupView.findViewById(R.id.up_arrow);
		ImageView arrowDown = (ImageView) this.periodPopupView.findViewById(R.id.down_arrow);
		int top;
		// open below the anchor in the upper half of the screen, above it otherwise
		if (y < AppState.screenHeight / 2) {
			arrowDown.setVisibility(View.INVISIBLE);
			arrowUp.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams) arrowUp.getLayoutParams()).leftMargin = klineController.leftLabelArea.width / 2;
			// Below the anchor it starts 1.5 label heights lower. Above it, it starts four rows
			// up, so the 4.5-row popup ends half a row below the anchor.
			top = klineController.leftLabelArea.height * 3 / 2 + y;
		} else {
			arrowDown.setVisibility(View.VISIBLE);
			arrowUp.setVisibility(View.INVISIBLE);
			((LinearLayout.LayoutParams) arrowDown.getLayoutParams()).leftMargin = klineController.leftLabelArea.width / 2;
			top = y - (int) getResources().getDimension(R.dimen.dip30) * 4;
		}
		this.periodPopupView.requestLayout();
		popupWindow.setContentView(periodPopupView);
		popupWindow.showAtLocation(klineController, Gravity.LEFT | Gravity.TOP, 0, top);
		popupWindow.update();
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		switch (viewMode) {
		// Case 0 shows the chart. A controller is created only when it is missing or released, and
		// only then is the series requested. The F10 JSON, the capital flags and the basic info
		// are requested on every entry.
		case 0:
			if (klineController == null || klineController.isReleased()) {
				klineController = new KlineController(this);
				klineController.setBounds(AppState.klineBounds);
				klineController.setTitles(stockCode, stockName);
				scrollView.setRect(klineController.mainArea.left, klineController.mainArea.top,
						klineController.mainArea.width, klineController.mainArea.height);
				requestKlineSeries(currentType, position, false);
			} else {

				klineController.setBounds(AppState.klineBounds);
			}
			webView.setVisibility(View.INVISIBLE);
			klineController.active = true;
			adBanner.hide();
			relayoutViews();
			requestF10Jbm();
			requestF10Sjm();
			requestCapitalData(0);
			requestBasicInfo();
			break;
		// Case 1 picks a news address by packetType; for ordinary stocks the code's prefix and the
		// rest become path parts, and AppState.newsMode chooses between two layouts. In portrait
		// the page loads in the embedded web view with the ad banner, and the controller is set to
		// chart type 100. In landscape the address goes to AppUtils.handleUrlScheme instead.
		case 1: {
		    	String upperCode = stockCode.toUpperCase();
			if (packetType == 7 || packetType == 8 || packetType == 17) {
				newsUrl = "http://news.example/wap/html/1/spsc/" + upperCode + "/1.html";
			} else {
				if (packetType == 0) {
					newsUrl = "http://news.example/wap/news/news/gaoduan/index.html";
				} else {
					if (AppState.newsMode == 0) {
						newsUrl = "http://news.example/wap/news/stock/" + stockCode.substring(0, 2) + "/"
								+ stockCode.substring(2, stockCode.length()) + "/trader-index.html";
					} else {
						newsUrl = "http://news.example/wap/html/1/stock/" + stockCode.substring(0, 2) + "/"
								+ stockCode.substring(2, stockCode.length()) + "/index.html";
					}
					resetMinuteMode();
				}
			}
			if (orientation == 0) {
				mainFrame.removeAllViews();
				if (klineController != null) {
					klineController.setBounds(AppState.klineBounds);
					klineController.setChartType(100);
				}
				if (subMenuCtrl != null) {
					subMenuCtrl.setVisible(false);
				}
				webView.setVisibility(View.VISIBLE);
				adBanner.show();
				webController = new WebViewController(this, webView, adBanner, newsUrl);
				webController.setBounds(AppState.webBounds);
				mainFrame.addView(klineController);
			} else {
				AppUtils.handleUrlScheme(this, null, newsUrl, null);
			}
			break;
		}
		// Case 2 does the same with a different set of pages, chosen by stockType, and does not
		// call resetMinuteMode.
		case 2:
			if (stockType != 7 && stockType != 8 && stockType != 17) {
				if (packetType == 0) {
					newsUrl = "http://news.example/wap/news/news/gaoduan/index.html";
				} else {
						newsUrl = "http://news.example/wap/news/stock/" + stockCode.substring(0, 2) + "/"
								+ stockCode.substring(2, stockCode.length()) + "/index_gaoduan.html";
				}
			} else {
				newsUrl = "http://news.example/wap/html/1//market/indexqhtouch.html";
			}
			if (orientation == 0) {
				if (klineController != null) {
					klineController.setBounds(AppState.klineBounds);
					klineController.setChartType(100);
				}
				mainFrame.removeAllViews();
				if (subMenuCtrl != null) {
					subMenuCtrl.setVisible(false);
				}
				webView.setVisibility(View.VISIBLE);
				adBanner.show();
				webController = new WebViewController(this, webView, adBanner, newsUrl);
				webController.setBounds(AppState.webBounds);
				mainFrame.addView(klineController);
			} else {
				AppUtils.handleUrlScheme(this, null, newsUrl, null);
			}
			break;
		// Case 3 is the chart with chart type 13. A new controller here requests its series as
		// real time, unlike case 0, and no F10 or basic-info requests are sent.
		case 3:
			if (klineController == null || klineController.isReleased()) {
				klineController = new KlineController(this);
				klineController.setBounds(AppState.klineBounds);
				klineController.setTitles(stockCode, stockName);
				requestKlineSeries(currentType, position, true);
			} else {
				klineController.setBounds(AppState.klineBounds);
			}
			webView.setVisibility(View.INVISIBLE);
			klineController.active = true;
			adBanner.hide();
			relayoutViews();
			klineController.setChartType(13);
			break;

		}
	}

	public void switchStock(int movement) {
		// Steps through AppState.stockCodes with wrap-around: movement 0 goes forward and any
		// other value goes back. With 5 codes, index 4 goes forward to 0, and index 0 goes back to
		// (0 + 5 - 1) % 5 = 4. The new screen gets an empty name, which its first 2939 answer
		// fills in. The minute screen and this screen are then finished.
		if (AppState.stockCodes == null || AppState.stockCodes.length == 0) {
			return;
		}
		if (movement == 0) {
			// 下一支
			AppState.stockIndex = (AppState.stockIndex + 1) % AppState.stockCodes.length;
		} else // 上一支
		{
			AppState.stockIndex = (AppState.stockIndex + AppState.stockCodes.length - 1) % AppState.stockCodes.length;
		}
		String code = AppState.stockCodes[AppState.stockIndex];
		Bundle b = new Bundle();
		b.putString("code", code);
		b.putString("name", "");
		openScreenWithData(KlineScreen.class, b);
		if (minuteScreen != null) {
			minuteScreen.finish();
		}
		finish();
	}

	public void setTabPosition(int newPos) {
		// Turns off the submenu's auto scroll before moving it to the page.
		if (subMenuCtrl != null) {
			subMenuCtrl.setAutoScroll(false);
			subMenuCtrl.setPage(newPos);
			subMenuCtrl.scrollToPage();
		}
	}

	@Override
	public void onSetupExtra() {
		// menuBarHeight is computed only once and kept in AppState. The bounds are rebuilt on
		// every call from the screen height less the title height.
		if (AppState.menuBarHeight == 0) {
			AppState.menuBarHeight = (int) (NumberFormatter.textHeight * AppState.heightScale + 4.0F * AppState.density);
		}
		int titleHeight = (int) getResources().getDimension(R.dimen.title_height);
		int screenHeight = AppState.screenHeight - titleHeight;
		if (orientation == 0) {
			// The layout puts the chart under the title and above the 分时/K线 strip, the task bar and
			// the bottom buttons, so it starts at its own top and takes the height left between them.
			AppState.klineBounds = new Bounds(0, 0, AppState.screenWidth, screenHeight
					- getResources().getDimensionPixelSize(R.dimen.kline_menu_height) - 2
					* getResources().getDimensionPixelSize(R.dimen.bottombutton_height));
			// webBounds starts below the upper menu bar bitmap and the bottom bar. For example,
			// screenHeight 1280 and a title of 96 leave 1184; less a 90 px menu and two 60 px
			// buttons, the chart gets 974.
			AppState.webBounds = new Bounds(0, AppState.upperMenuBarBitmap.getHeight() + AppState.bottomBarHeight,
					AppState.screenWidth, screenHeight - AppState.bottomBarHeight);
			// The submenu overlaps the chart's bottom by NumberFormatter.scale pixels and is 30%
			// of heightScalePercent tall.
			AppState.subMenuBounds = new Bounds(0, AppState.klineBounds.getTop() + AppState.klineBounds.getHeight()
					- NumberFormatter.scale, AppState.screenWidth, AppState.heightScalePercent * 30 / 100);
		} else {
			// In landscape the submenu takes 30% of heightScalePercent under the chart. For example,
			// heightScalePercent 150 gives a 45 px menu.
			AppState.klineBounds = new Bounds(0, 0, AppState.screenWidth, AppState.screenHeight - AppState.heightScalePercent
					* 30 / 100 + AppState.navBarHeight);
			AppState.webBounds = new Bounds(0, 0, AppState.screenWidth, AppState.screenHeight
					+ AppState.navBarHeight);
			AppState.subMenuBounds = new Bounds(0, AppState.klineBounds.getTop() + AppState.klineBounds.getHeight(),
					AppState.screenWidth, AppState.heightScalePercent * 30 / 100);
		}
	}

	public void setMinuteMode(int mode) {
		// A negative mode disables the tab bar instead of selecting a tab. Nothing happens in
		// landscape, where tabBar is null.
		if (tabBar != null) {
			if (mode < 0) {
				tabBar.setTabEnabled(false);
			} else {
				tabBar.setActiveTab(mode);
			}
		}
	}

	public void setPeriodType(int type) {
		// Positions 0 to 7 of the period grid map to periods 1, 2, 3, 4, 5, 7, 8 and 9, so period
		// 6 is never requested. The first five show text on the chart and the last three do not.
		// Each case clears the controller and requests the new period from offset 0; any other
		// value only updates the period text.
		position = 0;
		if (viewMode != 0) {
			setViewMode(0);
		}
		switch (type) {
		case 0:
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(true);
			currentType = 1;
			requestKlineSeries(currentType, position, false);
			break;
		case 1:
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(true);
			currentType = 2;
			requestKlineSeries(currentType, position, false);
			break;
		case 2:
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(true);
			currentType = 3;
			requestKlineSeries(currentType, position, false);
			break;
		case 3:
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(true);
			currentType = 4;
			requestKlineSeries(currentType, position, false);
			break;
		case 4:
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(true);
			currentType = 5;
			requestKlineSeries(currentType, position, false);
			break;
		case 5:
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(false);
			currentType = 7;
			requestKlineSeries(currentType, position, false);
			break;
		case 6:
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(false);
			currentType = 8;
			requestKlineSeries(currentType, position, false);
			break;
		case 7:
			klineController.clearData();
			klineController.resetAndRefresh();
			klineController.setShowText(false);
			currentType = 9;
			requestKlineSeries(currentType, position, false);
			break;
		}
		klineController.setPeriodText(type);
	}

	public void goBack(int mode, boolean autoBack) {
		// With a live minute screen, that screen is marked, given this screen through
		// attachManager and brought forward with FLAG_ACTIVITY_REORDER_TO_FRONT, which reuses the
		// running instance; this screen stays open. Otherwise this screen leaves the stack and
		// finishes, opening the main screen first when it was the only one. Both paths clear
		// AppState.backPending.
		if (minuteScreen != null && !minuteScreen.isFinishing()) {
			if (mode != 9 && autoBack) {
				MinuteScreen minute = (MinuteScreen) minuteScreen;
			}
			((MinuteScreen) minuteScreen).markNavigated();
			MinuteScreen.attachManager(this);
			Intent a = new Intent(this, MinuteScreen.class);
			a.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(a);
		} else {
			if (AppState.screenStack.size() <= 1) {
				openScreen(MainScreen.class);
			}
			AppState.screenStack.remove(this);
			this.finish();
		}
		AppState.backPending = false;
	}

	public void returnToMinute(int mode) {
		// Same as goBack with the automatic flag off.
		goBack(mode, false);
	}

	@Override
	public void onPreDestroy() {
		// onSwipeRight calls this before finishing. A live minute screen is brought forward again;
		// without one, a new MinuteScreen opens for the same code and name.
		// overridePendingTransition(0, 0) turns off the switch animation.
		if (minuteScreen != null && !minuteScreen.isFinishing()) {
			MinuteScreen.attachManager(this);
			Intent a = new Intent(this, MinuteScreen.class);
			a.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivity(a);
		} else {
			Bundle b = new Bundle();
			b.putString("code", stockCode);
			b.putString("name", stockName);
			openScreenWithData(MinuteScreen.class, b);
			finish();
		}
		overridePendingTransition(0, 0);
	}

	@Override
	public void updateRefreshTimeWithDelay() {
		// HK-group codes skip the base class's delayed refresh and send one realtime request for
		// the current period without auto refresh.
		if (!stockCode.startsWith("HK") && !stockCode.startsWith("HH") && !stockCode.startsWith("NY")
				&& !stockCode.startsWith("NS")) {
			super.updateRefreshTimeWithDelay();
		} else {
			requestRealtime(currentType, false);
		}
	}

	@Override
	public void refreshLayout() {
		updateMetrics();
	}

	@Override
	public String getTitleText() {
		return stockCode;
	}

	@Override
	public boolean canClose() {
		// With a minute screen the decision goes to that screen, and on true the recent list
		// becomes this code alone. Without one, the code is added to the saved list if absent,
		// saved and subscribed with flag 0. Returns false when the minute screen refuses or the
		// code was already present.
		if (minuteScreen != null) {
			if (((MinuteScreen) minuteScreen).canClose()) {
				recentCodes.clear();
				recentCodes.add(stockCode);
				inStockList = false;
				taskBar.setBarType(4);
				return true;
			}
		} else if (AppUtils.addStockIfAbsent(stockCode)) {
			AppUtils.saveMyStocks();
			sendSubscribeRequest(stockCode, 0);
			inStockList = false;
			taskBar.setBarType(4);
			return true;
		}
		return false;
	}

	@Override
	public void onLoadComplete() {
		// Mirror of canClose: without a minute screen the code is removed from the list and
		// subscribed with flag 1. Either way the bar switches to type 3.
		if (minuteScreen != null) {
			((MinuteScreen) minuteScreen).onLoadComplete();
		} else {
			AppUtils.removeStock(stockCode);
			recentCodes.clear();
			recentCodes.add(stockCode);
			sendSubscribeRequest(stockCode, 1);
		}
		inStockList = true;
		taskBar.setBarType(3);
	}

	private void requestBasicInfo() {
		// One 2973 request with a leading byte of 15 and then the code. handleResponse passes its
		// answer to technicalTab.setTechData.
		RequestPacket2[] requests = new RequestPacket2[1];
		requests[0] = new RequestPacket2(2973);
		requests[0].writeByte(15);
		requests[0].writeString(stockCode);

		RequestPacket rp = new RequestPacket(requests, screenId);
		enqueueRequestQuiet(rp, false);
	}

	private String buildStockPath() {
		// Builds prefix / last two characters / everything after the prefix from the trimmed code;
		// for example, XX123456 gives XX/56/123456. A code shorter than two characters makes
		// substring throw.
		StringBuilder sb = new StringBuilder();
		String stock = stockCode.trim();
		sb.append(stock.substring(0, 2)).append("/").append(stock.substring(stock.length() - 2)).append("/")
				.append(stock.substring(2));
		return sb.toString();
	}

	/**
	 * The two F10 JSON answers come back under ids 918 and 919, which handleResponse decodes into
	 * basicTab and dataTab.
	 */
	private void requestF10Jbm() {
		String url = "http://news.example//wap/data/ipad/stock/" + buildStockPath() + "/f10/F10_Jbm.json";
		requestUrl(url, 918, false);
	}

	private void requestF10Sjm() {
		String url = "http://news.example//wap/data/ipad/stock/" + buildStockPath() + "/f10/F10_Sjm.json";
		requestUrl(url, 919, false);
	}

}
