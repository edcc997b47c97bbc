/*
 * Shows one fund-market activity whose content is rebuilt for a numeric screen id: two paged fund
 * lists (2601, 2602) sharing a tab gallery, a chart view (2611), and three detail tables (2613,
 * 2614, 2615), while ids 2612 and 2616 are handed to FundTextScreen instead. showScreen picks and
 * sizes a layout, sets up the table or chart, and sends one request; handleResponse then tests
 * each payload code in turn and fills whichever view matches. The paging fields pageOffset,
 * lastPageOffset and pageSize are shared by onTablePageChanged, the two list request builders and
 * handleResponse. Rotation is handled in place by onConfigurationChanged, the back key returns
 * from a detail view to the list named by isStock, and onPreDestroy opens FundScreen for a
 * selected row.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.ctrl.ChartView;
import com.android.guangda.ctrl.GalleryController;
import com.android.guangda.ctrl.ScrollMenu;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Vector;

/**
 * The views are created per layout: showScreen looks up table, taskBar and bottomButton again each
 * time it switches layout, while chartView, menuView, menuFrame and tabController keep their last
 * value until a later branch reassigns them.
 */
public class FundListScreen extends WindowsManager {
	/**
	 * Loaded from resources in initViews; entry 0 titles list 2601, entry 1 titles list 2602, and
	 * the whole array feeds the tab gallery.
	 */
	private String[] galleryNames = null;
	private GalleryController tabController;
	private int sortFieldIds[] = new int[] { 2612, 2614, 2615, 2616 };
	private int tabFieldIds[] = new int[] { 2611, 2613 };
	/**
	 * Gallery tab to highlight: 0 when list 2601 is built, 1 for list 2602.
	 */
	private int tabIndex;
	/**
	 * Written as the second byte of every list request; nothing in this class assigns it after
	 * initialisation.
	 */
	private byte sortType = 0;
	/**
	 * Row index of the first record asked for; the list requests send it and handleResponse passes
	 * it to the table as the start index.
	 */
	private int pageOffset = 0;// /从第一页开始
	/**
	 * Offset of the last applied response. handleResponse compares it with pageOffset to choose
	 * the table update mode and whether to page forward or back, then sets it equal again.
	 */
	private int lastPageOffset = 0;
	/**
	 * Record count per request: showScreen resets it to AppState.defaultPageSize,
	 * onTablePageChanged forces it to 10.
	 */
	private int pageSize;
	/**
	 * Remembers which list (true: 2601, false: 2602) a detail view returns to on back; it is also
	 * passed on to FundTextScreen.
	 */
	private boolean isStock;
	private GridImageAdapter listAdapter = null;
	private TaskBar taskBar;
	private BottomButton bottomButton;
	private ChartView chartView;
	private ScrollMenu menuView;
	private FrameLayout menuFrame;
	private TableLayout table;
	/**
	 * Table area for the two list screens; it is shorter than AppState.tableBounds so the gallery
	 * row fits below it. Rebuilt by onSetupExtra.
	 */
	private Bounds tableRect;
	/**
	 * Key currently held: set by onKeyDown, reset to 0 by onKeyUp.
	 */
	int keyCode;

	/**
	 * Opens FundScreen with the code, the name and the column values under the keys "code", "name"
	 * and "values".
	 */
	private void startFundScreen(String fundCode, String fundName,
			String[] columnNames) {
		Intent intent = new Intent(FundListScreen.this, FundScreen.class);
		Bundle bundle = new Bundle();
		bundle.putString("code", fundCode);
		bundle.putString("name", fundName);
		bundle.putStringArray("values", columnNames);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Puts sub-requests 2310 and 2311 into a single RequestPacket so both payloads come back
	 * together; handleResponse reads 2311 only inside its 2310 branch. Both carry the fund code
	 * held in titleText.
	 */
	private void requestFundInfo() {
		RequestPacket2[] packets = new RequestPacket2[2];
		packets[0] = new RequestPacket2(2310);
		packets[0].writeString(titleText);
		packets[1] = new RequestPacket2(2311);
		packets[1].writeString(titleText);

		RequestPacket aRequestPacket = new RequestPacket(packets, screenId);
		enqueueRequestQuiet(aRequestPacket, true);
	}

	/**
	 * Sends request 2312 for the fund in titleText; its reply fills the table in the branch
	 * handleResponse labels Detail.
	 */
	private void requestHoldings() {
		RequestPacket2 pkt = new RequestPacket2(2312);
		pkt.writeString(titleText);
		RequestPacket aRequestPacket = new RequestPacket(pkt, screenId);
		enqueueRequestQuiet(aRequestPacket, true);
		pkt.close();
	}

	/**
	 * Sends request 2313 for titleText; the reply is read by the Holders branch of handleResponse.
	 */
	private void requestTradeDetail() {
		RequestPacket2 pkt = new RequestPacket2(2313);
		pkt.writeString(titleText);
		RequestPacket aRequestPacket = new RequestPacket(pkt, screenId);
		enqueueRequestQuiet(aRequestPacket, true);
		pkt.close();
	}

	/**
	 * Sends request 2314 for titleText; the reply is read by the Summary branch of handleResponse.
	 */
	private void requestTradeSummary() {
		RequestPacket2 pkt = new RequestPacket2(2314);
		pkt.writeString(titleText);
		RequestPacket aRequestPacket = new RequestPacket(pkt, screenId);
		enqueueRequestQuiet(aRequestPacket, true);
		pkt.close();
	}

	/**
	 * Requests one page of list 2300: a list selector byte 0, then sortType, pageOffset and
	 * pageSize in that order. requestData is true from showScreen and false when paging.
	 */
	private void requestFundListA(boolean requestData) {
		RequestPacket2 pkt = new RequestPacket2(2300);
		pkt.writeByte(0);
		pkt.writeByte(sortType);
		pkt.writeInt(pageOffset);
		pkt.writeInt(pageSize);
		RequestPacket aRequestPacket = new RequestPacket(pkt, screenId);
		enqueueRequestQuiet(aRequestPacket, requestData);
		pkt.close();
	}

	/**
	 * Same layout as requestFundListA but with code 2301 and selector byte 1.
	 */
	private void requestFundListB(boolean requestData) {
		RequestPacket2 pkt = new RequestPacket2(2301);
		pkt.writeByte(1);
		pkt.writeByte(sortType);
		pkt.writeInt(pageOffset);
		pkt.writeInt(pageSize);
		RequestPacket aRequestPacket = new RequestPacket(pkt, screenId);
		enqueueRequestQuiet(aRequestPacket, requestData);
		pkt.close();
	}

	@Override
	public void buildMenu(Menu aMenu) {
	}

	@Override
	public void onOptionItemSelected(int aIndex) {
	}

	/**
	 * 对某一功能界面进行显示
	 * 
	 * @param screenId
	 *            界面Id号
	 */
	public void showScreen(int screenId, boolean isStock) {
		// Only the 2611 branch assigns this, and only case 2611 uses it.
		FrameLayout chartLayout = null;
		// Ids 2612 and 2616 open FundTextScreen with this.isStock (not the parameter) and return
		// before this.screenId or the layout changes, so the current view stays underneath.
		if (screenId == 2612 || screenId == 2616) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", screenId);
			bundle.putBoolean("isStock", this.isStock);
			bundle.putString("name", this.subTitle);
			bundle.putString("code", this.titleText);
			openScreenWithData(FundTextScreen.class, bundle);
			// Hands this instance to FundTextScreen after the screen is opened.
			FundTextScreen.setListScreen(this);
			return;
		}
		// Set only after the hand-off check so screenId always names a view this activity actually
		// shows.
		this.screenId = screenId;
		RelativeLayout.LayoutParams layoutParamsForTable = null;
		// The two lists use table_layout sized by tableRect, which leaves room for the gallery
		// row; detail tables use table_layout2 at full AppState.tableBounds.
		if (screenId == 2601 || screenId == 2602) {
			setContentView(R.layout.table_layout);
			setMainView(findViewById(R.id.table_layout));
			taskBar = (TaskBar) findViewById(R.id.table_btnbar);
			table = (TableLayout) findViewById(R.id.table_tableLayout);
			layoutParamsForTable = new RelativeLayout.LayoutParams(tableRect
					.getWidth(), tableRect.getHeight());
			layoutParamsForTable.setMargins(tableRect.getLeft(), tableRect.getTop(), 0, 0);
		} else if (screenId == 2611) {
			// 图表界面
			setContentView(R.layout.fund_framelayout);
			chartLayout = (FrameLayout) findViewById(R.id.fundframe_framelayout);
			taskBar = (TaskBar) findViewById(R.id.fundframe_btnbar);
		} else {
			// Every id other than 2601, 2602 and 2611 lands here. An id not listed in the switch
			// below gets this layout but no table setup and no request.
			setContentView(R.layout.table_layout2);
			setMainView(findViewById(R.id.table2_layout));
			taskBar = (TaskBar) findViewById(R.id.table2_btnbar);
			table = (TableLayout) findViewById(R.id.table2_tableLayout);
			layoutParamsForTable = new RelativeLayout.LayoutParams(
					AppState.tableBounds.getWidth(), AppState.tableBounds.getHeight());
			layoutParamsForTable.setMargins(AppState.tableBounds.getLeft(), AppState.tableBounds.getTop(),
					0, 0);
		}

		// Each case sets isStock, titles, columns and bars, then sends exactly one request as its
		// last step, so the table is configured before any reply arrives.
		switch (this.screenId) {
		case 2601:
			this.isStock = true;
			String scrTitle = galleryNames[0];
			TitleView titleNav = (TitleView) findViewById(R.id.table_upbar);
			titleNav.setTitle(scrTitle);
			String[] fundListA = getResources().getStringArray(
					R.array.fund_table_header_1);
			table.setColumnTitles(fundListA);
			boolean[] canSort2 = null;
			table.setHighlightFlags(canSort2);
			table.setSelectedCol(0);
			table.setLayoutParams(layoutParamsForTable);
			// orientation is 0 in portrait (see onConfigurationChanged): four visible columns in
			// portrait, five in landscape.
			if (orientation == 0) {
				table.setColumnCount(4);
			} else {
				table.setColumnCount(5);
			}
			table.setTitle(scrTitle);
			// Plain mode is on whenever AppState.tableRowSelectable is non-zero; the detail tables
			// always turn it on.
			table.setPlainMode(AppState.tableRowSelectable != 0);
			pageSize = AppState.defaultPageSize;
			bottomButton = (BottomButton) findViewById(R.id.table_button);

			// Builds a new gallery inside table_row_2 each time the list is shown; the
			// GalleryController placed under it is reached again by onConfigurationChanged to
			// resize it.
			LinearLayout g = (LinearLayout) findViewById(R.id.table_row_2);
			tabController = new GalleryController(this, galleryNames);
			tabController.attachContainer(g);
			tabController.setBounds(AppState.galleryBounds);
			tabController.showItems();
			tabIndex = 0;
			tabController.selectItem(tabIndex);
			// Bar type 14 with index 5 selected is used by both list screens and the chart; detail
			// tables pass -1 instead.
			taskBar.setBarType(14);
			taskBar.setSelectedIndex(5);

			// In landscape the bottom button and task bar are hidden; onConfigurationChanged shows
			// them again on return to portrait.
			if (orientation != 0) {
				bottomButton.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
			}

			// true on the first load of the list; page changes call it with false.
			requestFundListA(true);
			break;
		// Mirrors case 2601 but marks the list as not-stock, uses header set 2 and tab 1, and
		// requests code 2301.
		case 2602:
			this.isStock = false;
			String scrTitle2 = galleryNames[1];
			titleNav = (TitleView) findViewById(R.id.table_upbar);
			titleNav.setTitle(scrTitle2);
			String[] fundListB = getResources().getStringArray(
					R.array.fund_table_header_2);
			table.setColumnTitles(fundListB);
			boolean[] canSort3 = null;
			table.setHighlightFlags(canSort3);
			table.setSelectedCol(0);
			table.setLayoutParams(layoutParamsForTable);
			if (orientation == 0) {
				table.setColumnCount(4);
			} else {
				table.setColumnCount(5);
			}
			table.setTitle(scrTitle2);
			table.setPlainMode(AppState.tableRowSelectable != 0);
			pageSize = AppState.defaultPageSize;
			bottomButton = (BottomButton) findViewById(R.id.table_button);

			g = (LinearLayout) findViewById(R.id.table_row_2);
			tabController = new GalleryController(this, galleryNames);
			tabController.attachContainer(g);
			tabController.setBounds(AppState.galleryBounds);
			tabController.showItems();
			tabIndex = 1;
			tabController.selectItem(tabIndex);
			taskBar.setBarType(14);
			taskBar.setSelectedIndex(5);

			if (orientation != 0) {
				bottomButton.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
			}

			requestFundListB(true);
			break;
		// Chart view: a ChartView is added to the frame and a ScrollMenu to the menu frame, both
		// receiving touch input from onTouchEvent.
		case 2611:
			this.isStock = isStock;
			chartView = new ChartView(this);
			chartView.setBounds(AppState.chartBounds);
			chartLayout.addView(chartView);
			menuFrame = (FrameLayout) findViewById(R.id.fundframe_menu);
			menuView = new ScrollMenu(this, 7, 0, -1);
			menuView.setActive(true);
			menuView.setSelectedIndex(0);
			menuFrame.addView(menuView);
			bottomButton = (BottomButton) findViewById(R.id.fundframe_button);

			taskBar.setBarType(14);
			taskBar.setSelectedIndex(5);

			// In landscape the menu is dropped completely (menuView nulled, frame cleared);
			// onConfigurationChanged creates a new ScrollMenu when the device returns to portrait.
			if (orientation != 0) {
				menuView = null;
				menuFrame.removeAllViews();
				menuFrame.setVisibility(View.INVISIBLE);
				bottomButton.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
			}

			requestFundInfo();
			break;
		// Detail table titled with the fund name from subTitle plus a resource string; it requests
		// 2312 for the fund in titleText.
		case 2613:
			this.isStock = isStock;
			String cyrTitle = subTitle + "(" + getString(R.string.cglb) + ")";
			TitleView titleCYR = (TitleView) findViewById(R.id.table_upbar);
			titleCYR.setTitle(cyrTitle);
			String[] fundListD = getResources().getStringArray(
					R.array.fund_table_header_3);
			table.setColumnTitles(fundListD);
			boolean[] canSort4 = null;
			table.setHighlightFlags(canSort4);
			table.setSelectedCol(0);
			table.setLayoutParams(layoutParamsForTable);
			table.setTitle(cyrTitle);
			table.setPlainMode(true);
			pageSize = AppState.defaultPageSize;
			bottomButton = (BottomButton) findViewById(R.id.table2_button);
			taskBar.setBarType(14);
			taskBar.setSelectedIndex(-1);

			if (orientation != 0) {
				bottomButton.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
			}

			requestHoldings();
			break;
		// Turns auto paging off and titles the table with the first header entry; requests 2313.
		case 2614:
			this.isStock = isStock;
			String cwgkTitle = subTitle + "(" + getString(R.string.febd) + ")";
			TitleView titlecwgk = (TitleView) findViewById(R.id.table_upbar);
			titlecwgk.setTitle(cwgkTitle);
			String[] fundListE = getResources().getStringArray(
					R.array.fund_table_header_4);
			table.setColumnTitles(fundListE);
			boolean[] canSort5 = null;
			table.setHighlightFlags(canSort5);
			table.setSelectedCol(0);
			table.setLayoutParams(layoutParamsForTable);
			table.setTitle(fundListE[0]);
			table.setPlainMode(true);
			table.setAutoPage(false);
			pageSize = AppState.defaultPageSize;
			bottomButton = (BottomButton) findViewById(R.id.table2_button);
			taskBar.setBarType(14);
			taskBar.setSelectedIndex(-1);

			if (orientation != 0) {
				bottomButton.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
			}

			requestTradeDetail();
			break;
		// Same setup as 2614 with header set 5; requests 2314.
		case 2615:
			this.isStock = isStock;
			String fhTitle = subTitle + "(" + getString(R.string.cyrjg) + ")";
			TitleView titlefh = (TitleView) findViewById(R.id.table_upbar);
			titlefh.setTitle(fhTitle);
			String[] fundListF = getResources().getStringArray(
					R.array.fund_table_header_5);
			table.setColumnTitles(fundListF);
			boolean[] canSort6 = null;
			table.setHighlightFlags(canSort6);
			table.setSelectedCol(0);
			table.setLayoutParams(layoutParamsForTable);
			table.setTitle(fundListF[0]);
			table.setPlainMode(true);
			table.setAutoPage(false);
			pageSize = AppState.defaultPageSize;
			bottomButton = (BottomButton) findViewById(R.id.table2_button);
			taskBar.setBarType(14);
			taskBar.setSelectedIndex(-1);

			if (orientation != 0) {
				bottomButton.setVisibility(View.INVISIBLE);
				taskBar.setVisibility(View.INVISIBLE);
			}

			requestTradeSummary();
			break;
		}

	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public int getScreenId() {
		return screenId;
	}

	/**
	 * Returns isStock: true when the stock list (2601) is the return target.
	 */
	public boolean getFirstFragment() {
		return isStock;
	}

	/**
	 * Positions 0 to 3 and 5 to 7 each close other screens via finishOtherScreens(1000) and open
	 * another market screen; position 4 and unlisted values do nothing.
	 */
	@Override
	public void onScreenChanged(int position) {
		switch (position) {
		case 0:// 大盘
		{
			// 关闭其他界面
			finishOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			openScreenWithData(StockListScreen.class, bundle);
		}
			break;
		case 1:// 决策系统
		{
			// Reads bit 13 of permissionFlags: flags 0x2000 give 1 and enable the future variant.
			AppState.decisionFuture = false;
			if (((AppState.permissionFlags >>> 13) & 1) == 1)
				AppState.decisionFuture = true;

			Bundle bundle = new Bundle();
			// Four combinations map to ids: new and future give 1001, future only 1003, new only
			// 1004, neither 1002.
			if ((AppState.decisionNew) && (AppState.decisionFuture)) {
				bundle.putInt("screenId", 1001);
			} else if ((!AppState.decisionNew) && (AppState.decisionFuture)) {
				bundle
						.putInt("screenId",
								1003);
			} else if ((AppState.decisionNew) && (!AppState.decisionFuture)) {
				bundle
						.putInt("screenId",
								1004);
			} else {
				bundle
						.putInt("screenId",
								1002);
			}
			finishOtherScreens(1000);
			openScreenWithData(DecisionSystem.class, bundle);
		}
			break;
		case 2:// 5分钟数据,期货
		{
			finishOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			openScreenWithData(FiveMinuteListScreen.class, bundle);
		}
			break;
		case 3:// 实时期货
		{
			finishOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			openScreenWithData(MyFutruesScreen.class, bundle);
		}
			break;
		case 5:// 国际盘
		{
			// Position 5 goes ahead only if AppUtils.checkPageAccess(1, this) agrees; otherwise
			// nothing changes.
			if (AppUtils.checkPageAccess(1, this)) {
				finishOtherScreens(1000);
				Bundle bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				openScreenWithData(WorldMarketScreen.class, bundle);
			}
		}
			break;
		case 6:// 港股通
		{
			finishOtherScreens(1000);
			openScreen(HKMarketScreen.class);

		}
			break;
		case 7:// 债券
		{
			finishOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			openScreenWithData(BondScreen.class, bundle);
		}
			break;
		}

	}

	/**
	 * Reads screenId and isStock from the launching intent (the extras must be present), lets
	 * savedState override screenId after a restart, then builds the view.
	 */
	@Override
	public void initViews() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// 截取从基金选择界面传递过来的信息
		screenId = bundle.getInt("screenId");
		isStock = bundle.getBoolean("isStock");
		galleryNames = getResources().getStringArray(
				R.array.fund_gallery_name);
		// onSaveInstanceState stores the visible screenId, so a recreated activity returns to the
		// same view rather than the one it was launched with.
		if (this.savedState != null) {
			screenId = savedState.getInt("screenId");
		}

		// Adapter for the two-row popup menu shown by showPopupWindow.
		listAdapter = new GridImageAdapter(this,
				2,
				AppConstants.menuIconIds,
				AppConstants.menuNames);

		showScreen(screenId, isStock);

		AppUtils.recordCode("", 1050);
	}

	/**
	 * Redraws only the chart and menu; table screens are updated from handleResponse instead.
	 * postInvalidate queues the redraw and may be called off the UI thread.
	 */
	@Override
	public void loadData() {

		if (menuView != null)
			menuView.postInvalidate();
		if (chartView != null)
			chartView.postInvalidate();
	}

	@Override
	public void release() {
	}

	/**
	 * Tab 0 rebuilds as list 2601, tab 1 as 2602; picking the tab that is already showing does
	 * nothing.
	 */
	@Override
	public void onSelectionChanged(int index) {
		if ((index == 0) && (screenId != 2601)) {
			showScreen(2601, true);
		} else if ((index == 1) && (screenId != 2602)) {
			showScreen(2602, false);
		}
	}

	/**
	 * Index 2 pages back and index 3 forward; both set pageOffset and pageSize before building the
	 * request, since the request builders read these fields.
	 */
	@Override
	public void onTablePageChanged(int index) {
		// Nothing happens at offset 0 because there is no earlier page.
		if (index == 2) {
			if (pageOffset != 0) {
				postRequest(lastRequest);
				pageSize = 10;
				// Steps back ten rows from the first visible row, never below zero: first visible
				// 25 gives 15, first visible 5 gives 0.
				pageOffset = (table.getFirstVisible() - pageSize > 0) ? table
						.getFirstVisible()
						- pageSize
						: 0;

				if (screenId == 2601) {
					requestFundListA(false);
				} else if (screenId == 2602) {
					requestFundListB(false);
				}
			}
		} else if (index == 3) {
			// Pages forward only if the table holds rows and reports more beyond them.
			if ((table.getRowCells() != null) && (table.hasMoreRows())) {
				postRequest(lastRequest);

				// Next page starts after the last visible row: last visible 49 gives offset 50.
				pageOffset = table.getLastVisible() + 1;
				pageSize = 10;

				if (screenId == 2601) {
					requestFundListA(false);
				} else if (screenId == 2602) {
					requestFundListB(false);
				}
			}
		}
	}

	/**
	 * A refresh time of 1 also schedules a delayed refresh-time update.
	 */
	@Override
	public void onAdReady(int refreshtime) {
		super.onAdReady(refreshtime);

		if (refreshtime ==1 ){
			updateRefreshTimeWithDelay();
		}
	}

	/**
	 * Each payload code is checked independently, so one response may update several parts. Every
	 * table branch ends by syncing lastPageOffset and switching auto paging off; any exception is
	 * caught at the end.
	 */
	@Override
	public void handleResponse(ResponsePacket aResponseHandler) {
		try {
			// List 2300. Each record is code, name, decimal count, two ints, and two more ints; a
			// short total follows the last record.
			byte[] sortFundList = aResponseHandler.getPayload(2300);
			if (sortFundList != null) {
				PacketReader2 reader = new PacketReader2(sortFundList);
				// A 16-bit count; readShort returns a signed value.
				int fundCount2 = reader.readShort();
				// Row width comes from the header resource, but every record writes cells 0 to 6,
				// so the header array needs at least seven entries or the write throws into the
				// catch.
				int columnCount = table.getColumnTitles().length;
				int[] oldArray = { fundCount2, columnCount };
				String[][] fundAll = (String[][]) Array.newInstance(
						String.class, oldArray);
				int[][] colorFundAll = new int[fundCount2][columnCount];

				// The loop counts down, but abs(i - (n - 1)) counts up: with n = 3, i = 2, 1, 0
				// give rows 0, 1, 2, so rows keep wire order.
				for (int i = fundCount2 - 1; i >= 0; i--) {
					String fundCode = reader.readString();
					fundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = reader
							.readString();
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = -25600;

					// The decimal count read here is used to format every price cell of this
					// record.
					int deciNum = reader.readByte();
					int currentSpace = reader.readInt();
					int nowSpace = reader.readInt();

					fundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = NumberFormatter
							.formatPrice(currentSpace, deciNum);
					// The price cell's colour comes from comparing the two ints; the change cell
					// beside it takes the same colour.
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = NumberFormatter
							.colorOf(currentSpace, nowSpace);

					fundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = NumberFormatter
							.formatChangePercent(currentSpace, nowSpace);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = colorFundAll[Math
							.abs((0 + i) - (fundCount2 - 1))][1];

					fundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = NumberFormatter
							.formatPrice(reader.readInt(), deciNum);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = -1;

					fundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = String
							.valueOf(reader.readInt());
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = -1;

					fundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = NumberFormatter
							.formatPrice(nowSpace, deciNum);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = -1;

					fundAll[Math.abs((0 + i) - (fundCount2 - 1))][6] = fundCode;
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][6] = -256;
				}
				// 获的返回数据得总数目
				int totalFundCount = reader.readShort();

				// True while records remain after this page: offset 0, 20 rows and a total of 57
				// give true.
				boolean canGoPrevPage = (pageOffset + fundCount2) < totalFundCount;
				table.setShadowVisible(canGoPrevPage);

				table.setTotalRows(totalFundCount);
				table.setStartIndex(pageOffset);

				// Mode 0 updates in place when the offset is unchanged and rows exist; a new
				// offset or an empty table uses mode 1.
				int updateMode = ((pageOffset == lastPageOffset) && (table
						.getRowCount() > 0)) ? 0 : 1;
				table.setData(updateMode, fundAll, colorFundAll);
				table.setAutoPage(false);

				// A forward move pages on only once the table holds at least 50 rows; a backward
				// move always pages back.
				if (pageOffset != lastPageOffset) {
					if (pageOffset > lastPageOffset) {
						if (table.getRowCount() >= 50) {
							table.loadNextPage();
						}
					} else {
						table.loadPrevPage();
					}
				}
				lastPageOffset = pageOffset;
			}

			// List 2301 is handled like 2300, but no colour is computed: every value cell gets -1.
			byte[] oldFundList = aResponseHandler.getPayload(2301);
			if (oldFundList != null) {
				PacketReader2 reader = new PacketReader2(oldFundList);

				int fundCount2 = reader.readShort();
				int columnCount = table.getColumnTitles().length;
				int[] oldArray = { fundCount2, columnCount };
				String[][] OldFundAll = (String[][]) Array.newInstance(
						String.class, oldArray);
				int[][] colorFundAll = new int[fundCount2][columnCount];

				for (int i = fundCount2 - 1; i >= 0; i--) {
					String oldFundCode = reader.readString();
					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = reader
							.readString();
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = -25600;
					// Wire order: code, name, decimals, then five ints; the first four are read
					// here and the fifth below.
					int oldecNum = reader.readByte();

					int oldcurrentSpace = reader.readInt();
					int oloudPriceNow = reader.readInt();
					int oloudPriceCurrent = reader.readInt();
					int oloudPriceOld = reader.readInt();

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = NumberFormatter
							.formatPrice(oldcurrentSpace, oldecNum);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = NumberFormatter
							.formatPrice(oloudPriceNow, oldecNum);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = NumberFormatter
							.formatPrice(oloudPriceCurrent, oldecNum);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = -1;

					// The fifth int goes raw into cell 5 and is read before cell 4 is set; moving
					// this read would shift every later value.
					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = String
							.valueOf(reader.readInt());
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = NumberFormatter
							.formatPrice(oloudPriceOld, oldecNum);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][6] = oldFundCode;
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][6] = -256;
				}

				// 获的返回数据得总数
				int totalFundCount = reader.readShort();

				boolean canGoPrevPage = (pageOffset + fundCount2) < totalFundCount;
				table.setShadowVisible(canGoPrevPage);

				table.setTotalRows(totalFundCount);
				table.setStartIndex(pageOffset);

				int updateMode = ((pageOffset == lastPageOffset) && (table
						.getRowCount() > 0)) ? 0 : 1;
				table.setData(updateMode, OldFundAll, colorFundAll);
				table.setAutoPage(false);

				if (pageOffset != lastPageOffset) {
					if (pageOffset > lastPageOffset) {
						if (table.getRowCount() >= 50) {
							table.loadNextPage();
						}
					} else {
						table.loadPrevPage();
					}
				}
				lastPageOffset = pageOffset;
			}

			// Payload 2313 (sent by requestTradeDetail): each record is four ints, with two
			// derived cells added.
			byte[] Holders = aResponseHandler.getPayload(2313);
			if (Holders != null) {
				PacketReader2 reader = new PacketReader2(Holders);

				// 返回的总数目
				int fundCount2 = reader.readShort();

				// The array gets one extra row when a full page arrives and another when offset is
				// above zero: a 20-row page at offset 10 with pageSize 20 allocates 22 rows, while
				// the loop fills only the first fundCount2.
				int realCount = (fundCount2 == pageSize) ? fundCount2 + 1
						: fundCount2;
				int realPageNum = (pageOffset > 0) ? realCount + 1 : realCount;

				table.setShadowVisible(false);
				// The count is used as the total row count, so no shadow and no further pages are
				// offered.
				table.setTotalRows(fundCount2);

				int columnCount = table.getColumnTitles().length;
				int[] oldArray = { realPageNum, columnCount };
				String[][] OldFundAll = (String[][]) Array.newInstance(
						String.class, oldArray);
				int[][] colorFundAll = new int[realPageNum][columnCount];
				for (int i = fundCount2 - 1; i >= 0; i--) {
					int Date = reader.readInt();
					int DEALAMONT = reader.readInt();
					int ADDAMOUNT = reader.readInt();
					int REDEEMAMOUNT = reader.readInt();

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = String
							.valueOf(Date);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = String
							.valueOf(DEALAMONT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = String
							.valueOf(ADDAMOUNT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = String
							.valueOf(REDEEMAMOUNT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = -1;

					// Cell 4 is deal + add - redeem and cell 5 is add - redeem: 1000, 200, 50 give
					// 1150 and 150.
					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = String
							.valueOf(DEALAMONT + ADDAMOUNT - REDEEMAMOUNT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = String
							.valueOf(ADDAMOUNT - REDEEMAMOUNT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = -1;
				}

				table.setStartIndex(pageOffset);

				int updateMode = ((pageOffset == lastPageOffset) && (table
						.getRowCount() > 0)) ? 0 : 1;
				table.setData(updateMode, OldFundAll, colorFundAll);
				table.setAutoPage(false);

				lastPageOffset = pageOffset;
			}

			// Payload 2314 (sent by requestTradeSummary): five ints per record, shown raw except
			// two share cells.
			byte[] Summary = aResponseHandler.getPayload(2314);
			if (Summary != null) {
				PacketReader2 reader = new PacketReader2(Summary);

				// 返回的总数目
				int fundCount2 = reader.readShort();

				int realCount = (fundCount2 == pageSize) ? fundCount2 + 1
						: fundCount2;
				int realPageNum = (pageOffset > 0) ? realCount + 1 : realCount;

				table.setShadowVisible(false);
				table.setTotalRows(fundCount2);

				int columnCount = table.getColumnTitles().length;
				int[] oldArray = { realPageNum, columnCount };
				String[][] OldFundAll = (String[][]) Array.newInstance(
						String.class, oldArray);
				int[][] colorFundAll = new int[realPageNum][columnCount];
				for (int i = fundCount2 - 1; i >= 0; i--) {
					int UnitDate = reader.readInt();
					int UnitNAV = reader.readInt();
					int TRANSFERAMOUNT = reader.readInt();
					int ADDAMONT = reader.readInt();
					int REDEEMAMONT = reader.readInt();

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = String
							.valueOf(UnitDate);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = String
							.valueOf(UnitNAV);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = String
							.valueOf(TRANSFERAMOUNT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = String
							.valueOf(ADDAMONT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = -1;

					// Both share cells pass the sum of add and redeem as the second argument: add
					// 300 and redeem 100 give (300, 400) here and (100, 400) in cell 6.
					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = NumberFormatter
							.formatChangePercent(ADDAMONT, ADDAMONT + REDEEMAMONT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = String
							.valueOf(REDEEMAMONT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][6] = NumberFormatter
							.formatChangePercent(REDEEMAMONT, ADDAMONT + REDEEMAMONT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][6] = -1;
				}

				table.setStartIndex(pageOffset);

				int updateMode = ((pageOffset == lastPageOffset) && (table
						.getRowCount() > 0)) ? 0 : 1;
				table.setData(updateMode, OldFundAll, colorFundAll);
				table.setAutoPage(false);

				lastPageOffset = pageOffset;
			}

			// Payload 2312 (sent by requestHoldings): a string stored in cell 6, a name in cell 0,
			// then four ints.
			byte[] Detail = aResponseHandler.getPayload(2312);
			if (Detail != null) {
				PacketReader2 reader = new PacketReader2(Detail);

				// 返回的总数目
				int fundCount2 = reader.readShort();

				int realCount = (fundCount2 == pageSize) ? fundCount2 + 1
						: fundCount2;
				int realPageNum = (pageOffset > 0) ? realCount + 1 : realCount;

				table.setShadowVisible(false);
				table.setTotalRows(fundCount2);

				int columnCount = table.getColumnTitles().length;
				int[] oldArray = { realPageNum, columnCount };
				String[][] OldFundAll = (String[][]) Array.newInstance(
						String.class, oldArray);
				int[][] colorFundAll = new int[realPageNum][columnCount];
				for (int i = fundCount2 - 1; i >= 0; i--) {
					String Date = reader.readString();
					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][6] = Date;
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][6] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = reader
							.readString();
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][0] = -25600;

					int NAV = reader.readInt();
					int DEALAMONT = reader.readInt();
					int HOLDQANTITY = reader.readInt();
					int TRANSFER = reader.readInt();

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = String
							.valueOf(DEALAMONT);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][1] = -1;

					// Two ints are formatted to two decimal places with a percent sign appended.
					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = NumberFormatter
							.formatPrice(HOLDQANTITY, 2)
							+ "%";
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][2] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = NumberFormatter
							.formatPrice(TRANSFER, 2)
							+ "%";
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][3] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = String
							.valueOf(NAV);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][4] = -1;

					OldFundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = NumberFormatter
							.formatChangePercent(DEALAMONT, NAV);
					colorFundAll[Math.abs((0 + i) - (fundCount2 - 1))][5] = -1;
				}

				table.setStartIndex(pageOffset);

				int updateMode = ((pageOffset == lastPageOffset) && (table
						.getRowCount() > 0)) ? 0 : 1;
				table.setData(updateMode, OldFundAll, colorFundAll);
				table.setAutoPage(false);

				lastPageOffset = pageOffset;
			}

			// Chart data: the first two strings and a byte are skipped, and the next byte gives
			// the type passed to the chart with the trend payload.
			byte[] EnterpriseData = aResponseHandler.getPayload(2310);
			if (EnterpriseData != null) {
				PacketReader2 reader = new PacketReader2(EnterpriseData);
				reader.readString();
				reader.readString();
				reader.readByte();
				int fundType = reader.readByte();

				// Read only when 2310 is present too; requestFundInfo always sends both together.
				byte[] fundTrend = aResponseHandler.getPayload(2311);
				if (fundTrend != null) {
					chartView.setData(fundTrend,
							(byte) fundType);
				}
			}

		} catch (Exception e) {
			// On any failure the offset is marked as applied and auto paging is turned off, so a
			// bad reply does not leave a page load pending.
			e.printStackTrace();

			lastPageOffset = pageOffset;
			table.setAutoPage(false);
		}

	}

	/**
	 * Handles rotation without recreating the activity: recomputes metrics, bitmaps and bounds,
	 * toggles the bars, and resizes the chart or table in place.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration uses 1 for portrait and 2 for landscape, so orientation becomes 0 or 1,
		// the values tested throughout this class.
		orientation = newConfig.orientation - 1;
		AppUtils.logDebug("orientation = " + orientation);
		// onSetupExtra must run before the table code below, because it rebuilds tableRect and
		// AppState.tableBounds for the new orientation.
		updateMetrics();
		onSetupListeners();
		onSetupExtra();
		hidePopupWindow();
		RelativeLayout.LayoutParams layoutParamsForTable = null;
		// Reverses what showScreen hid in landscape; on the chart screen a new ScrollMenu replaces
		// the one dropped earlier.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);

			if (screenId == 2611) {
				chartView.setBounds(AppState.chartBounds);
				menuFrame.setVisibility(View.VISIBLE);
				menuView = new ScrollMenu(this, 7, 0, -1);
				menuView.setActive(true);
				menuView.setSelectedIndex(0);
				menuFrame.addView(menuView);
			}
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
			if (screenId == 2611) {
				chartView.setBounds(AppState.chartBounds);
				menuView = null;
				menuFrame.removeAllViews();
				menuFrame.setVisibility(View.INVISIBLE);
			}
		}

		// The chart screen has no table; the other views get a new area, scroll limits and offset,
		// then redraw their current data.
		if (screenId != 2611) {
			if (screenId == 2601 || screenId == 2602) {
				layoutParamsForTable = new RelativeLayout.LayoutParams(
						tableRect.getWidth(), tableRect.getHeight());
				layoutParamsForTable.setMargins(tableRect.getLeft(),
						tableRect.getTop(), 0, 0);
				if (orientation == 0) {
					table.setColumnCount(4);
				} else {
					table.setColumnCount(5);
				}
				table.setTableArea(tableRect);
			} else {
				layoutParamsForTable = new RelativeLayout.LayoutParams(
						AppState.tableBounds.getWidth(), AppState.tableBounds.getHeight());
				layoutParamsForTable.setMargins(AppState.tableBounds.getLeft(),
						AppState.tableBounds.getTop(), 0, 0);
				table.setTableArea(AppState.tableBounds);
			}
			table.setLayoutParams(layoutParamsForTable);
			table.updateScrollLimits();
			table.resetOffsetY();
			table.refreshData();

			// tabController is only built by the list screens but keeps its value, so a detail
			// view opened from a list also resizes it.
			if (tabController != null) {
				tabController.setBounds(AppState.galleryBounds);
			}
		}
	}

	/**
	 * Search opens the stock search screen, Menu shows the popup, Back moves out one level, and
	 * other keys go to the chart when it is visible.
	 */
	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		AppUtils.logDebug("keyCode=" + code);
		keyCode = code;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopupWindow();
			break;
		case KeyEvent.KEYCODE_BACK:
			switch (screenId) {
			case 2601:
			case 2602:
				// Leaving a list when at most one screen is stacked opens MainScreen first, so the
				// app does not end up with no screen.
				if (AppState.screenStack.size() <= 1) {
					openScreen(MainScreen.class);
				}
				AppState.screenStack.remove(FundListScreen.this);
				finish();
				break;
			default:
				// Detail and chart views rebuild the list they came from in this activity instead
				// of finishing it.
				if (isStock) {
					showScreen(2601, true);
				} else {
					showScreen(2602, false);
				}

			}
			break;
		default:
			if (screenId == 2611) {
				if (chartView != null) {
					chartView.handleKey(code);
				}
			}
			break;
		}
		// Always returns false and does not call super.onKeyDown.
		return false;
	}

	/**
	 * Clears keyCode before the default key-up handling runs.
	 */
	@Override
	public boolean onKeyUp(int code, KeyEvent event) {
		keyCode = 0;
		return super.onKeyUp(code, event);
	}

	/**
	 * Saves the visible view id, which initViews reads back from savedState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	/**
	 * Touches matter only on the chart screen: down and up go to the chart and then the menu, move
	 * goes to the chart alone. Every event is reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (screenId == 2611) {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			x = x + 0;
			// Shifts y up by AppState.userLevel before handing points to the chart and menu.
			y = y - AppState.userLevel;

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (screenId == 2611) {
					if (chartView != null) {
						chartView.onPointerDown(x, y);
					}
				}
				if (screenId == 2611) {
					if (menuView != null) {
						menuView.onPointerDown(x, y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (screenId == 2611) {
					if (chartView != null) {
						chartView.onPointerUp(x, y);
					}
				}
				if (screenId == 2611) {
					if (menuView != null) {
						menuView.onPointerUp(x, y);
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (screenId == 2611) {
					if (chartView != null) {
						chartView.onPointerMove(x, y);
					}
				}
			}
		}
		return true;
	};

	@Override
	public void showPopupWindow() {
		// Full-width popup two rows high: row height 50 at density 1.5 gives 2 * 50 * 1.5 + 1 =
		// 151 pixels.
		setPopupConfig(AppState.screenWidth, (int)(2 * AppState.popupRowHeight * AppState.density) + 1, listAdapter);
		super.showPopupWindow();
	}

	/**
	 * Computes the table and gallery areas from the current screen metrics; showScreen and
	 * onConfigurationChanged read these bounds.
	 */
	@Override
	public void onSetupExtra() {
		// The bottom button height is derived once and kept in AppState after that.
		if (AppState.bottomButtonHeight == 0) {
			AppState.bottomButtonHeight = (int) (NumberFormatter.textHeight * AppState.heightScale + 4f * AppState.density);
		}

		// Portrait removes header, task bar and bottom button: height 800, header 60, task bar 80,
		// button 40 leave 620; with heightScalePercent 200, tableRect becomes 620 - 60 = 560.
		if (orientation == 0) {
			AppState.tableBounds = new Bounds(0,
					AppState.headerHeight, AppState.screenWidth, AppState.screenHeight
							- AppState.taskBarHeight - AppState.bottomButtonHeight - AppState.headerHeight);
			// tableRect is a further 30% of heightScalePercent shorter. For example,
			// heightScalePercent 150 leaves 45 for the gallery row placed right below it.
			tableRect = new Bounds(0,
					AppState.headerHeight, AppState.screenWidth, AppState.screenHeight
							- AppState.taskBarHeight - AppState.bottomButtonHeight - AppState.headerHeight - AppState.heightScalePercent*30/100);
		} else {
			// Landscape hides the bars, so only the header is removed from the height.
			AppState.tableBounds = new Bounds(0, AppState.headerHeight, AppState.screenWidth,
					AppState.screenHeight - AppState.headerHeight);
			tableRect = new Bounds(0,
					AppState.headerHeight, AppState.screenWidth, AppState.screenHeight
							- AppState.headerHeight - AppState.heightScalePercent*30/100);
		}
		// The gallery starts where tableRect ends and takes the 30 percent strip cut from it;
		// integer division rounds down, so 133 gives 39.
		AppState.galleryBounds = new Bounds(0, AppState.headerHeight+tableRect.getHeight(),
				AppState.screenWidth, AppState.heightScalePercent*30/100);
	}

	/**
	 * Loads the menu backgrounds and slots 6 to 10 of both menu icon arrays as scaled bitmaps;
	 * onConfigurationChanged calls it again so they are rescaled for the new size.
	 */
	@Override
	public void onSetupListeners() {
		AppState.mainMenuBg = GraphicsUtil.loadScaledBitmap(getResources(),
						R.drawable.mainmenu_bg, AppState.widthScale, AppState.heightScale);
		AppState.subMenuBg = GraphicsUtil.loadScaledBitmap(getResources(),
						R.drawable.submenu_bg, AppState.widthScale, AppState.heightScale);
		AppState.mainMenuDown = GraphicsUtil.loadScaledBitmap(getResources(),
						R.drawable.mainmenu_down, AppState.widthScale, AppState.heightScale);
		AppState.subMenuDown = GraphicsUtil.loadScaledBitmap(getResources(),
						R.drawable.submenu_down, AppState.widthScale, AppState.heightScale);

		// Each icon is scaled to iconSize by iconSize; the pressed versions go into the matching
		// slots of menuIconsDown.
		AppState.menuIcons[6] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.zs, AppState.iconSize, AppState.iconSize);
		AppState.menuIcons[7] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.gsgk, AppState.iconSize, AppState.iconSize);
		AppState.menuIcons[8] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.cg, AppState.iconSize, AppState.iconSize);
		AppState.menuIcons[9] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.fe, AppState.iconSize, AppState.iconSize);
		AppState.menuIcons[10] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.jg, AppState.iconSize, AppState.iconSize);
		AppState.menuIconsDown[6] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.zs_down, AppState.iconSize, AppState.iconSize);
		AppState.menuIconsDown[7] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.gsgk_down, AppState.iconSize, AppState.iconSize);
		AppState.menuIconsDown[8] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.cg_down, AppState.iconSize, AppState.iconSize);
		AppState.menuIconsDown[9] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.fe_down, AppState.iconSize, AppState.iconSize);
		AppState.menuIconsDown[10] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.jg_down, AppState.iconSize, AppState.iconSize);

	}

	/**
	 * If a row is selected, copies its data into AppState and titleText/subTitle and opens
	 * FundScreen for it; with no valid selection nothing happens.
	 */
	@Override
	public void onPreDestroy() {
		Vector<String> codesArray = table.getRowKeys();
		if (codesArray != null) {
			int selectedItemId = table.getSelectedRow();
			int countForVector = codesArray.size();
			// The selected index must lie within the row keys, so -1 or a stale index skips the
			// jump.
			if ((selectedItemId >= 0) && (selectedItemId < countForVector)) {
				AppState.fundIndex = selectedItemId;
				AppState.fundRows = table.getRowCells();
				String[] columnValues = (String[]) table.getRowCells().elementAt(selectedItemId);
				titleText = codesArray.elementAt(selectedItemId);
				subTitle = columnValues[0];
				// Takes cells 1 to 4 of the row into a four-entry array; the row needs at least
				// five cells for the copy to succeed.
				String[] airForce = new String[4];
				Arrays.fill(airForce, "");
				System.arraycopy(columnValues, 1, airForce, 0, airForce.length);
				startFundScreen(titleText, subTitle, airForce);
			}
		}
	}

}
