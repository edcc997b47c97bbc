/*
 * Shows one of several paged trade-history queries: the screen id from the intent picks the column
 * set and title, and date fields plus a search button set the query range. sendQuery builds a
 * request that carries the start and end dates, a row offset and a page size, and handleResponse
 * turns each reply row into text cells and row colours that it hands to the table widget. Paging
 * callbacks move startRow and send again. resultReceived and queryPending are shared between the
 * send, reply and error paths: refreshIfNeeded sends only after the previous reply or error has
 * come back.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.util.Calendar;

public class HistoryQuiry extends WindowsManagerTrade {
    /** Currency selector row */
    private TableRow currencyRow;
    /** Currency dropdown */
    private Spinner currencySpinner;
    /** Date input fields */
    EditText startDateEdit;
    EditText endDateEdit;
    LinearLayout searchLayout;
    private String screenTitle;
    /** Current currency category */
    public static String currencyFlag;

    /** Supported currency types */
    public static final String[] currencyNames = { "人民币", "美元", "港币" };

    /**
     * Last reply that parsed successfully and had at least one row.
     */
    protected TradeResponse lastResult;
    /**
     * Starts false and is set by a reply with session key 2 or by handleError; refreshIfNeeded
     * sends only while it is true and then clears it, so repeated searches wait for the previous
     * answer.
     */
    private boolean resultReceived;
    /**
     * Colour chosen while scanning a row's cells; it is written into the row only when rowColored
     * was set for that row, otherwise per-cell warn colours are used.
     */
    int currentColor;
    private CustomTitle titleBar;
    private TextView startDateButton;
    private TextView endDateButton;
    private String startDate;
    private String endDate;
    private Button searchButton;
    private TableLayoutTrade tableLayout;
    /**
     * Sent as field 1277; both paging directions overwrite it with 10.
     */
    private int pageSize = AppState.defaultPageSize;
    /**
     * Row offset sent as field 1206; lastStartRow holds the offset of the page shown before, so
     * handleResponse can tell which way the user paged.
     */
    private int startRow = 0;
    private int lastStartRow = 0;
    private byte mode = 1;
    /**
     * Parallel arrays: columnKeys are the titles passed to the table, columnLabels are the field
     * codes read from each reply row; the fill loop runs over columnKeys.length and indexes
     * columnLabels with the same j, so columnLabels must be at least as long.
     */
    private String[] columnKeys = TradeLogin.titles12025;
    private String[] columnLabels = TradeLogin.ids12025;
    protected boolean autoQuery = true;
    protected int recordCount = 0;
    protected int pageCount = 0;
    protected int totalCount = 0;
    /**
     * Row-by-column tables sized recordCount by columnKeys.length, rebuilt for every reply that
     * has rows.
     */
    public String[][] cellValues = null;
    public int[][] cellColors = null;
    /**
     * 0 makes initDateViews fill in default dates; any other value keeps whatever the edit fields
     * already hold.
     */
    int loadState = 0;

    private DatePickerDialog.OnDateSetListener startDateListener = new HistoryQuiryStartDateSetListener(
	    this);

    private DatePickerDialog.OnDateSetListener endDateListener = new HistoryQuiryEndDateSetListener(
	    this);
    /**
     * Month parts are zero-based, as Calendar and DatePickerDialog use them; the text fields show
     * them plus one.
     */
    int startYear;
    int startMonth;
    int startDay;
    int endYear;
    int endMonth;
    int endDay;

    /**
     * Per-row flag, reset after each row's colours are written.
     */
    private boolean rowColored = false;
    /**
     * Set by handleError when a page request was pending; loadData then shows the timeout toast
     * once.
     */
    private boolean showNoDataToast = false;
    private boolean queryPending = false;

    private void configureScreen() {
	Bundle screenInfo = getIntent().getExtras();
	// getExtras is read without a null check, so the intent must carry "screenId"; ids not listed
	// keep the 12025 columns and leave screenTitle null.
	screenId = screenInfo.getInt("screenId");
	switch (screenId) {
	case 11136:
	    // When loginType is 2, the Alt column sets are used here, and sendQuery sends the
	    // matching request variant. Both must change together or the column codes won't match the
	    // reply.
	    if (TradeLogin.loginType == 2) {
		columnKeys = TradeLogin.titles15019;
		columnLabels = TradeLogin.ids15019;
	    } else {
		columnKeys = TradeLogin.titles11137;
		columnLabels = TradeLogin.ids11137;
	    }
	    screenTitle = "历史委托";
	    break;
	case 11142:
	    if (TradeLogin.loginType == 2) {
		columnKeys = TradeLogin.titles15023;
		columnLabels = TradeLogin.ids15023;
	    } else {
		columnKeys = TradeLogin.titles11143;
		columnLabels = TradeLogin.ids11143;
	    }
	    screenTitle = "历史成交";
	    break;
	case 11148:
	    columnKeys = TradeLogin.titles11149;
	    columnLabels = TradeLogin.ids11149;
	    screenTitle = "新股配号";
	    break;
	case 11150:
	    if (TradeLogin.loginType == 2) {
		columnKeys = TradeLogin.titles15025;
		columnLabels = TradeLogin.ids15025;
	    } else {
		columnKeys = TradeLogin.titles11151;
		columnLabels = TradeLogin.ids11151;
	    }
	    screenTitle = "资金流水";
	    break;
	case 11152:
	    columnKeys = TradeLogin.titles11153;
	    columnLabels = TradeLogin.ids11153;
	    screenTitle = "交割单";
	    break;
	case 12024:
	    columnKeys = TradeLogin.titles12025;
	    columnLabels = TradeLogin.ids12025;
	    screenTitle = "新股中签";
	    break;
	case 12510:
	    columnKeys = TradeLogin.titles12511;
	    columnLabels = TradeLogin.ids12511;
	    screenTitle = "新股配号";
	    break;
	case 12522:
	    columnKeys = TradeLogin.titles12523;
	    columnLabels = TradeLogin.ids12523;
	    screenTitle = "新股中签";
	    break;
	case 12556:
        // A rightsQueryType other than 0 or 1 leaves the columns at their current value, and
        // sendQuery then sends nothing for 12556.
        if(TradeLogin.rightsQueryType==0)
        {
            columnKeys = TradeLogin.titles12557;
            columnLabels = TradeLogin.ids12557;
        }else if(1 == TradeLogin.rightsQueryType)
        {
            columnKeys = TradeLogin.titles12559;
            columnLabels = TradeLogin.ids12559;
        }
	    screenTitle = "配售权益查询";
	    break;
	case 15018:
	    columnKeys = TradeLogin.titles15019;
	    columnLabels = TradeLogin.ids15019;
	    screenTitle = "历史委托";
	    break;
	case 15022:
	    columnKeys = TradeLogin.titles15023;
	    columnLabels = TradeLogin.ids15023;
	    screenTitle = "历史成交";
	    break;
	case 15024:
	    columnKeys = TradeLogin.titles15025;
	    columnLabels = TradeLogin.ids15025;
	    screenTitle = "资金流水";
	    break;
	default:
	    break;
	}
    }

    private void updateCurrencyVisibility() {
	switch (screenId) {
	case 11152:
	    // Only screen 11152 uses the currency row; a flag other than "0" or "1" leaves its
	    // visibility unchanged.
	    if (currencyFlag.equals("1")) {
		currencyRow.setVisibility(View.VISIBLE);
	    } else if (currencyFlag.equals("0")) {
		currencyRow.setVisibility(View.GONE);
	    }
	    break;
	default:
	    break;
	}

    }

    private void sendQuery() {
	// Each request carries the screen id as its function code; ids not listed in any case send
	// nothing and the table stays empty.
	switch (this.screenId) {
	case 11136:
	case 11142:
	case 11148:
	case 12024:
	case 12510:
	case 12522:
	case 15018:
	case 15022:
		String str = String.valueOf(screenId);
		if (TradeLogin.loginType == 2) {
		    sendRequestWithBlank(str);
		} else {
		    sendBasicRequest(str);
		}
	    break;
	case 11150:
	case 15024:
	    String id = String.valueOf(screenId);
	    if (TradeLogin.loginType == 2) {
		sendRequestWithBoth(id);
	    } else {
		sendRequestWithZero(id);
	    }
	    break;
	case 11152:
	    sendCurrencyRequest(String.valueOf(screenId));
	    break;
	case 12556:
	    if (TradeLogin.rightsQueryType == 0) {
		sendRightsQuery();
	    } else if (1 == TradeLogin.rightsQueryType) {
		sendRightsQueryAlt();
	    }
	    break;
	default:
	    break;
	}
    }

    private void sendRightsQuery() {
	// The rights queries carry no date range or paging fields, so initDateViews hides the search
	// bar for this screen.
	TradeResponse request = TradeCodes.createSession("12556");
	TradePacket req = new TradePacket(request.toBytes());
	TradePacket[] packet = { req };
	enqueueRequestWithType(
		new RequestPacket(packet, 21000, this.screenId), 2);
    }

    private void sendRightsQueryAlt() {
	TradeResponse request = TradeCodes.createSession("12558");
	TradePacket req = new TradePacket(request.toBytes());
	TradePacket[] packet = { req };
	enqueueRequestWithType(
		new RequestPacket(packet, 21000, this.screenId), 2);
    }

    /** Update start date display. */
    final void updateStartDateText() {
	// Builds yyyyMMdd text; a stored month of 0 is written as "01".
	startDateEdit.setText(new StringBuilder()
		.append(padTwoDigits(startYear)).append(
			padTwoDigits(startMonth + 1)).append(
			padTwoDigits(startDay)));
    }

    /** Update end date display. */
    final void updateEndDateText() {
	endDateEdit.setText(new StringBuilder().append(padTwoDigits(endYear))
		.append(padTwoDigits(endMonth + 1)).append(padTwoDigits(endDay)));
    }

    private int getDirectionColor(String type) {
	// Returns one of three colour ints: one for 买, one for 卖, one for anything else; getSignColor
	// reuses the same three for positive, negative and zero amounts.
	return "买".equals(type) ? -56541
		: ("卖".equals(type) ? -12934322 : -6052957);
    }

    private int getSignColor(String price) {
	// Throws NumberFormatException for text that is not a number. The caller then leaves the row
	// uncoloured.
	double priceVal = Double.valueOf(price);
	return priceVal > 0.0 ? -56541
		: (priceVal < 0.0 ? -12934322 : -6052957);
    }

    private void sendBasicRequest(String screenId) {
	// Field 1022 carries startDate and 1023 endDate, both copied from the edit fields before the
	// first send and on refresh.
	TradeResponse request = TradeCodes.createSession(screenId).put("1022",
		startDate).put("1023", endDate).put("1206", startRow).put("1277",
		pageSize);
	TradePacket req = new TradePacket(request.toBytes());
	TradePacket[] packet = { req };
	enqueueRequestWithType(
		new RequestPacket(packet, 21000, this.screenId), 2);
    }

    private void sendRequestWithBlank(String screenId) {
	// Same fields as sendBasicRequest plus an empty 1003; used when loginType is 2.
	TradeResponse request = TradeCodes.createSession(screenId).put("1022",
		startDate).put("1023", endDate).put("1206", startRow).put("1277",
		pageSize).put("1003", "");
	TradePacket req = new TradePacket(request.toBytes());
	TradePacket[] packet = { req };
	enqueueRequestWithType(
		new RequestPacket(packet, 21000, this.screenId), 2);
    }

    private void sendRequestWithZero(String screenId) {
	// Adds 1028 as the number 0; the loginType 2 variant sends 1028 as an empty string together
	// with an empty 1003.
	TradeResponse request = TradeCodes.createSession(screenId).put("1022",
		startDate).put("1023", endDate).put("1206", startRow).put("1277",
		pageSize).put("1028", 0);
	TradePacket req = new TradePacket(request.toBytes());
	TradePacket[] packet = { req };
	enqueueRequestWithType(
		new RequestPacket(packet, 21000, this.screenId), 2);
    }

    private void sendRequestWithBoth(String screenId) {
	TradeResponse request = TradeCodes.createSession(screenId).put("1022",
		startDate).put("1023", endDate).put("1206", startRow).put("1277",
		pageSize).put("1003", "").put("1028", "");
	TradePacket req = new TradePacket(request.toBytes());
	TradePacket[] packet = { req };
	enqueueRequestWithType(
		new RequestPacket(packet, 21000, this.screenId), 2);
    }

    private void sendCurrencyRequest(String screenId) {
	// 9 is sent whenever the currency row is off; with the flag "1", the spinner position indexes
	// currencyNames, whose order matches the spinner adapter.
	int currencyCode = 9;
	if ("1".equals(currencyFlag)) {
	    int selected = currencySpinner.getSelectedItemPosition();
	    currencyCode = TradeCodes.currencyCode(currencyNames[selected]);
	}
	TradeResponse request = TradeCodes.createSession(screenId).put("1022",
		startDate).put("1023", endDate).put("1206", startRow).put("1277",
		pageSize).put("1028", currencyCode + "");
	TradePacket req = new TradePacket(request.toBytes());
	TradePacket[] packet = { req };
	enqueueRequestWithType(
		new RequestPacket(packet, 21000, this.screenId), 2);
    }

    private static String padTwoDigits(int val) {
	// Pads single digits only: 7 gives "07", 12 gives "12", and a four-digit year passes through
	// unchanged.
	return val >= 10 ? String.valueOf(val) : "0" + String.valueOf(val);
    }

    @Override
    public void onOptionItemSelected(int id) {
	switch (id) {
	    // This menu item opens the detail text of the selected row through onPreDestroy.
	    case R.id.bargaintableh_menuitem1:
	    	onPreDestroy();
	        break;
	    default:
	        break;
	}
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void onTapEvent(MotionEvent arg0) {

    }

    @Override
    public void handleResponse(ResponsePacket res) {
	// Auto paging stays off while a reply is handled; the paging callbacks start each new page
	// request themselves.
	tableLayout.setAutoPage(false);
	TradePacket[] packets = res.getRecords();
	int sessionKey = res.getSessionKey();
	// responses with session key -1369 are ignored
	if (sessionKey == -1369) {
		return;
	}
	// A reply with no records counts as a connection failure; resultReceived is not set on this
	// path.
	if (packets == null) {
	    Toast toast = Toast
		    .makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	    return;
	}
	if (res.getSessionKey() == 2) {
	    this.resultReceived = true;
	    this.queryPending = false;
	    if (packets == null) {
		Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
			Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return;
	    }
	    TradeResponse response = TradeResponse.parse(packets[0].getData());
	    if (!response.isSuccess()) {
		showMessage(response.getErrorMessage());
		return;
	    }
	    // A zero row count shows the empty marker and returns; queryPending was already cleared
	    // above.
	    this.recordCount = response.getRowCount();
	    if (this.recordCount == 0) {
		tableLayout.setEmptyText( "-无记录-");
		tableLayout.postInvalidate();

		return;
	    }
	    this.cellValues = new String[this.recordCount][this.columnKeys.length];
	    this.cellColors = new int[this.recordCount][this.columnKeys.length];
	    if (this.recordCount > 0) {
		// Field 1289 is the total row count on the server side, which the table uses to decide
		// whether more pages exist.
		this.totalCount = response.getInt("1289");
		this.cellValues = new String[this.recordCount][this.columnKeys.length];
		for (int i = 0; i < this.recordCount; i++) {
		    for (int j = 0; j < this.columnKeys.length; j++) {
			try {
			    this.cellValues[i][j] = response.getValue(i,
				    this.columnLabels[j]).trim();
			} catch (Exception e) {
			    this.cellValues[i][j] = "-";
			}
			if (this.screenId == 11142
				|| this.screenId == 11136) {
			    // The buy/sell direction column code depends on loginType: 1026 for type 2, 1027
			    // otherwise; a value of "--" leaves the row uncoloured.
			    String str = TradeLogin.loginType == 2 ? "1026"
				    : "1027";
			    if (this.columnLabels[j].equals(str)
				    && !this.cellValues[i][j].equals("--")) {
				currentColor = getDirectionColor(this.cellValues[i][j]);

				this.rowColored = true;
			    }
			} else if (this.screenId == 11152) {
			    if (this.columnLabels[j].equals("1026")
				    && !this.cellValues[i][j].equals("--")) {
				// Screen 11152 reports direction as a code: "0" takes the buy colour, "1" the sell
				// colour, anything else the neutral colour.
				if ("0".equals(this.cellValues[i][j])) {
				    currentColor = getDirectionColor("买");
				} else if ("1".equals(this.cellValues[i][j])) {
				    currentColor = getDirectionColor("卖");
				} else {
				    currentColor = getDirectionColor(" ");
				}
				this.rowColored = true;
			    }
			} else if (this.screenId == 11150) {
			    // Cash-flow rows are coloured by the sign of field 1080: for example "-120.5"
			    // gives the sell colour and "0" the neutral one.
			    if (this.columnLabels[j].equals("1080")
				    && !this.cellValues[i][j].equals("--")) {
				try {
				    currentColor = getSignColor(this.cellValues[i][j]);
				    this.rowColored = true;
				} catch (NumberFormatException e) {
				}
			    }
			}
		    }
		    if (this.rowColored) {
			for (int k = 0; k < this.columnKeys.length; k++) {
			    // A colour of 0 is replaced by a fixed fallback before it is written to every cell
			    // of the row.
			    if (currentColor == 0)
				currentColor =  -14671840;
			    this.cellColors[i][k] = currentColor;
			}
			this.rowColored = false;
		    } else {
			// Uncoloured rows take the default per-cell colour from TradeCodes.getWarnColor(i, k).
			for (int k = 0; k < this.columnKeys.length; k++)
			    this.cellColors[i][k] = TradeCodes.getWarnColor(i,
				    k);
		    }
		}
		this.lastResult = response;
		// A forced refresh empties the table and resets its scroll before the new page is loaded
		// into it.
		if (CustomTitle.forceRefresh) {
		    tableLayout.clearData();
		    tableLayout.resetScroll();
		    tableLayout.postInvalidate();
		    CustomTitle.forceRefresh = false;
		}
		tableLayout.setTotalRows(this.totalCount);
		tableLayout.setStartIndex(this.startRow);
		tableLayout.setFieldCodes(columnLabels);
		tableLayout.setData(1, this.cellValues, this.cellColors);
		tableLayout.setAutoPage(false);
		// Paging forward loads the next page only once the table holds at least 50 rows; paging
		// back always loads the previous page. Equal offsets, such as the first reply at 0, skip
		// both.
		if (startRow != lastStartRow)
		    if (startRow > lastStartRow) {
			if (tableLayout.getRowCount() >= 50)
			    tableLayout.loadNextPage();
		    } else {
			tableLayout.loadPrevPage();
		    }
		lastStartRow = this.startRow;
	    }
	}
	this.queryPending = false;
    }

    @Override
    public void handleError(Exception e) {
	// A failed page request is reported through loadData's timeout toast; resultReceived is set so
	// a later search can send again.
	if (this.queryPending) {
	    this.showNoDataToast = true;
	    this.queryPending = false;
	}
	if (!this.resultReceived)
	    this.resultReceived = true;
	CustomTitle.forceRefresh = false;
    }


    public void initDateViews() {
	this.startDateButton = (TextView) findViewById(R.id.sd_btn);
	this.endDateButton = (TextView) findViewById(R.id.ed_btn);
	this.startDateEdit = (EditText) findViewById(R.id.historysearch_et1);
	this.endDateEdit = (EditText) findViewById(R.id.historysearch_et2);
	this.searchButton = (Button) findViewById(R.id.historysearch_button1);
	// The rights screen has no date range, so its search bar is hidden and the date pickers are
	// never wired.
	if (this.screenId == 12556) {
	    searchLayout.setVisibility(View.GONE);
	} else {
	    Calendar calendar;
	    if (this.loadState == 0) {
		// Default range runs from one month ago to today, taken from TradeCodes.
		this.startDate = TradeCodes.getMonthAgoDate();
		this.endDate = TradeCodes.getToday();
		this.startDateEdit.setText(this.startDate);
		this.endDateEdit.setText(this.endDate);
	    } else {
		this.startDate = startDateEdit.getText().toString();
		this.endDate = endDateEdit.getText().toString();
	    }

	    startDateEdit.setOnClickListener(new HistoryQuiryStartDateClickListener(this));

	    endDateEdit.setOnClickListener(new HistoryQuiryEndDateClickListener(this));

	    searchButton.setOnClickListener(new HistoryQuiryQueryClickListener(this));

	    // Parses the start field as yyyyMMdd; text shorter than eight characters or not numeric
	    // throws here. For example, text ending in "0315" gives a month of 2 and a day of 15.
	    startYear = Integer.valueOf(startDateEdit.getText().toString()
		    .substring(0, 4)).intValue();
	    startMonth = Integer.valueOf(
		    startDateEdit.getText().toString().substring(4, 6))
		    .intValue() - 1;
	    startDay = Integer.valueOf(startDateEdit.getText().toString()
		    .substring(6, 8)).intValue();

	    // The end-date picker starts at today's date, not at the text in the end field.
	    calendar = Calendar.getInstance();
	    endYear = calendar.get(Calendar.YEAR);
	    endMonth = calendar.get(Calendar.MONTH);
	    endDay = calendar.get(Calendar.DAY_OF_MONTH);
	}
    }

    public void refreshIfNeeded() {
	if (this.resultReceived) {
	    // A new search starts again at row 0 and clears the shown rows, so the paging comparison
	    // in handleResponse starts fresh.
	    this.startRow = 0;
	    this.lastStartRow = 0;
	    tableLayout.clearData();
	    tableLayout.resetScroll();
	    tableLayout.postInvalidate();
	    this.startDate = startDateEdit.getText().toString();
	    this.endDate = endDateEdit.getText().toString();
	    sendQuery();
	    this.resultReceived = false;
	}
    }

    @Override
    public void initViews() {
		// Must run before the layout is used, because the title and column titles below come from
		// it.
		configureScreen();
		setContentView(R.layout.trade_entrustable_history);
	
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(screenTitle);
		searchLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
		tableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
	
		currencyRow = (TableRow) findViewById(R.id.selectCurrency);
		currencySpinner = (Spinner) findViewById(R.id.currencySpinner);
		ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, currencyNames);
		currencyAdapter
			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(currencyAdapter);
	
		currencySpinner.setOnItemSelectedListener(new HistoryQuiryCurrencySelectListener(this));
		// Needs currencyRow from findViewById just above, and screenId from configureScreen.
		updateCurrencyVisibility();
	
		tableLayout.clearData();
		tableLayout.setColumnTitles(columnKeys);
		tableLayout.setHighlightFlags((boolean[]) null);
		tableLayout.setTitle(columnKeys[0]);
		tableLayout.setFixedFirstColumn(false);
	
		// Sets startDate and endDate, which sendQuery puts into the request, so it must precede
		// the first send.
		initDateViews();
		sendQuery();
    }

    @Override
    public void loadData() {
	// Shows the timeout toast once after a failed page request.
	if (this.showNoDataToast) {
	    showQueryToast(1);
	    this.showNoDataToast = false;
	}
	if (this.tableLayout != null)
	    tableLayout.postInvalidate();
    }

    @Override
    public void release() {
	
    }

    @Override
    public void onTablePageChanged(int id) {
	// 2 pages backward: the new offset is the first visible row minus 10, floored at 0 (first
	// visible 25 gives 15, first visible 5 gives 0); nothing is sent when already at offset 0.
	if (id == 2) {
	    if (this.startRow != 0) {
		this.postRequest(this.lastRequest);
		this.pageSize = 10;
		int cp = tableLayout.getFirstVisible() - this.pageSize;
		this.startRow = cp > 0 ? cp : 0;
		sendQuery();
		this.queryPending = true;
	    }
	} else if (id == 3) {
	    if (tableLayout.getRowCells() != null && tableLayout.hasMoreRows()) {
		this.postRequest(this.lastRequest);
		int sc = tableLayout.getLastVisible() + 1;
		this.pageSize = 10;
		this.startRow = sc;
		sendQuery();
		this.queryPending = true;
	    }
	}
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	switch (id) {
	// Dialog 0 picks the start date and dialog 1 the end date, each opening on the stored year,
	// zero-based month and day; other ids return null.
	case 0:
	    dialog = new DatePickerDialog(this, startDateListener, startYear,
		    startMonth, startDay);
	    ((DatePickerDialog) dialog).setTitle("请选择开始日期");
	    break;
	case 1:
	    dialog = new DatePickerDialog(this, endDateListener, endYear,
		    endMonth, endDay);
	    ((DatePickerDialog) dialog).setTitle("请选择结束日期");
	    break;
	default:
	    dialog = null;
	}
	return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// redirect to stock list search screen
	if (keyCode == KeyEvent.KEYCODE_SEARCH) {
	    openScreen(SearchStockScreen.class);
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	return false;
    }

    public void showDateError(int errorType) {
	// 0 reports both dates missing, 1 an incomplete date, and any other value a start date later
	// than the end date.
	if (errorType == 0)
	    showMessage("　　起始日期和结束日期都必须填写。");
	else if (errorType == 1)
	    showMessage("　　起始日期、结束日期未填写完整。");
	else
	    showMessage("　　起始日期,不能比结束日期晚。");
    }

    public void showQueryToast(int info) {
	// 0 shows the please-wait toast, 1 the timeout toast and 2 the no-data toast; other values
	// show nothing.
	if (info == 0) {
	    Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	}
	if (info == 1) {
	    Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	}
	if (info == 2) {
	    Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
	}
    }

    @Override
    public boolean canRefresh() {
	return false;
    }

    @Override
    public void onPreDestroy() {
	// Does nothing with no records or with a selection outside the table's rows.
	if (recordCount == 0)
	    return;
	int selectedIndex = this.tableLayout.getSelectedRow();

	int rowCount = this.tableLayout.getRowCount();
	if ((selectedIndex < 0) || (selectedIndex >= rowCount))
	    return;
	String[] selectedRow = this.tableLayout.getRowCells()
		.get(selectedIndex);
	StringBuffer textBuilder = new StringBuffer();
	// Builds one "\n title: value" line per cell, using "-" for empty cells, and opens TradeText
	// with the result under "str"; a row with more cells than columnKeys would overrun the title
	// array.
	for (int i = 0; i < selectedRow.length; i++) {
	    String oneText = selectedRow[i];
	    if (oneText == null) {
		oneText = "-";
	    }
	    textBuilder.append("\n").append(columnKeys[i]).append(": ").append(oneText);
	}
	
	Bundle bundle = new Bundle();
	bundle.putString("str", textBuilder.toString());
	openScreenWithData(TradeText.class, bundle);
    }

}
