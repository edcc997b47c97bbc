/*
 * Shows a two-date search form and a paged table of records fetched for that date range, with a
 * detail view of the selected row. initViews fills the date fields (defaults of a month ago and
 * today) and sends the first request; queryHistory sends later searches, and onTablePageChanged
 * fetches earlier or later pages. Each request goes through sendQuery with flag 2, and
 * handleResponse parses the reply into the cells and colorTable grids before handing them to the
 * table. needsQuery gates new searches and is re-enabled only by a response or an error.
 * waitingResponse and pendingToast carry a network timeout from handleError to loadData, where it
 * is shown.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.lang.reflect.Array;
import java.util.Calendar;

/**
 * 历史内转流水查询界面
 */
public class CapitalTransferTableH extends WindowsManagerTrade {
    LinearLayout historyLayout;
    TextView startDateButton, endDateButton;// 起始日期和结束日期对应的按钮
    EditText startDateField, endDateField;// 起始日期和结束日期的文本框
    Button searchButton;// 查询按钮
    private TableLayoutTrade resultTable;// 结果表格
    private String startDate;// 表示起始日期的字符串
    private String endDate;// 表示结束日期的字符串
    /**
     * Months here are 0-based like DatePicker, so January is 0.
     */
    int startYear, startMonth, startDay;// 起始日期的初始值
    int endYear, endMonth, endDay;// 结束日期的初始值
    private CustomTitle titleBar;
    /**
     * Starts false, so a search tap is ignored until the first response or error sets it true;
     * queryHistory clears it again after each send.
     */
    private boolean needsQuery;// 标记这个UI界面是否可以发起查询
    /**
     * onTablePageChanged sets this to 10 before sending, and nothing shown resets it, so after any
     * page change later requests, new searches included, ask for 10 rows.
     */
    private int requestCount = AppState.defaultPageSize;// 每一页需要取回多少行
    /**
     * Sent as field "1206" in every request; queryHistory resets it to 0 and the paging handler
     * moves it.
     */
    private int startIndex = 0;// 表示从第几行开始取回相应的行数
    /**
     * Compared with startIndex in handleResponse to decide whether the table should page forward,
     * back or not at all.
     */
    private int lastStartIndex = 0;// 上一次查询的起始行
    private byte mode = 1;
    /**
     * Paired by index with columnCodes: column col shows the value stored under columnCodes[col].
     */
    String[] columnNames = TradeLogin.titles12097;// 表格的列名
    String[] columnCodes = TradeLogin.ids12097;// 表格的列名所对应的字段码

    protected boolean loaded = true;
    /**
     * Rows in the last successful reply; 0 makes onPreDestroy open nothing.
     */
    protected int rowCount = 0;
    protected int pageIndex = 0;
    protected int totalCount = 0;
    /**
     * Row-major grid of rowCount by columnNames.length display strings, rebuilt on each reply.
     */
    public String[][] cells = null;
    public int colorTable[][] = null;

    /**
     * 为0时使用默认日期，否则沿用文本框中的日期
     */
    int restoreState = 0;

    /**
     * Last successfully parsed reply, passed to fillRows.
     */
    protected TradeResponse response;

    /**
     * 起始日期的选择监听器
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new CapitalTransferTableHStartDateListener(this);
    private DatePickerDialog.OnDateSetListener endDateListener = new CapitalTransferTableHEndDateListener(this);// 设置结束时间的OnDateSetListener监听器

    /**
     * Set by handleError while a request is outstanding, then shown and cleared by loadData.
     */
    private boolean pendingToast = false;

    /**
     * True from sendQuery until a reply or an error arrives.
     */
    private boolean waitingResponse = false;

    /**
     * 根据指定年月日填入文本框
     */
    final void fillStartDateField() {
        // Months are stored 0-based to match DatePicker, hence the +1; twoDigits pads 5 to "05",
        // so the text is the eight characters initViews cuts at 0-4, 4-6 and 6-8.
        startDateField.setText(twoDigits(startYear) + twoDigits(startMonth + 1) + twoDigits(startDay));
    }

    // 结束日期文本框添入日期
    final void fillEndDateField() {
        // endMonth 11 is written as "12" because of the +1.
        endDateField.setText(twoDigits(endYear) + twoDigits(endMonth + 1) + twoDigits(endDay));
    }

    /**
     * 将数字按两位的长度返回字符串，如果不够两位则添零
     *
     * @param current
     *            数字
     * @return 两位的字符串
     */
    private static String twoDigits(int current) {
        // Values of 10 and above pass through unchanged, so a four-digit year keeps all four
        // digits.
        return (current >= 10) ? String.valueOf(current) : "0" + String.valueOf(current);
    }

    @Override
    public void onOptionItemSelected(int optionId) {
        switch (optionId) {
        // onPreDestroy here builds the detail text of the selected row, so this menu item opens
        // the row details.
        case R.id.bargaintableh_menuitem1:// 详细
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
    public void onTapEvent(MotionEvent event) {
    }

    @Override
    public void onPreDestroy() {
        if (rowCount == 0)
            return;
        int row = resultTable.getSelectedRow();
        int rows = resultTable.getRowCount();
        // Guards against no selection (a negative row) and an index beyond the rows now in the
        // table.
        if (row < 0 || row >= rows)
            return;
        String[] cells = resultTable.getRowCells().get(row);
        StringBuffer buf = new StringBuffer();
        String value;
        // One "name: value" line per cell, each preceded by a newline; a row {"A", null} under
        // titles {"X","Y"} gives "\nX: A\nY: -".
        for (int i = 0; i < cells.length; i++) {
            value = cells[i];
            if (value == null)
                value = "-";
            buf.append("\n").append(columnNames[i]).append(": ").append(value);
        }
        Bundle bundle = new Bundle();
        // The detail screen receives the text under the key "str".
        bundle.putString("str", buf.toString());
        openScreenWithData(TradeText.class, bundle);

    }

    /**
     * 处理查询返回的数据
     */
    @Override
    public void handleResponse(final ResponsePacket response) {
        final TradePacket[] dataList = response.getRecords();
        // Replies carrying this session key are dropped entirely, leaving every flag unchanged.
        if (response.getSessionKey() != -1369) {
            if (dataList == null) {
                Toast toast = Toast.makeText(this, "\u3000\u3000\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Only flag 2, the one sendQuery uses, is parsed; other replies only clear
                // waitingResponse below.
                if (response.getSessionKey() == 2) {
                    // Searching is re-enabled before any early return, so an error or empty reply
                    // still lets the user search again.
                    this.needsQuery = true;
                    waitingResponse = false;
                    if (dataList == null) {
                        Toast toast = Toast.makeText(this, "\u3000\u3000\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                    // Only the first record is parsed.
                    TradeResponse resp = TradeResponse.parse(dataList[0].getData());
                    if (!resp.isSuccess()) {
                        showError(resp.getErrorMessage());
                        return;
                    }
                    rowCount = resp.getRowCount();
                    // An empty result shows the empty-table text and also blocks the detail view
                    // through rowCount.
                    if (rowCount == 0) {
                        resultTable.setEmptyText("-无记录-");
                        resultTable.postInvalidate();
                        return;
                    }
                    Object obj;
                    obj = Array.newInstance(String.class, new int[] { rowCount, columnNames.length });
                    cells = (String[][]) obj;

                    obj = Array.newInstance(Integer.TYPE, new int[] { rowCount, columnNames.length });

                    this.colorTable = (int[][]) obj;

                    if (rowCount > 0) {
                        // This count is handed to setTotalRows for the table's paging, not the
                        // number of rows in this page.
                        totalCount = resp.getInt("1289");

                        cells = (String[][]) Array.newInstance(String.class, new int[] { rowCount, columnNames.length });
                        for (int row = 0; row < rowCount; row++) {
                            for (int col = 0; col < columnNames.length; col++) {
                                try {
                                    // Each cell is the trimmed value of that row under the
                                    // column's code; any exception, such as a missing value, turns
                                    // the cell into "-".
                                    cells[row][col] = resp.getValue(row, columnCodes[col]).trim();
                                } catch (Exception e) {
                                    cells[row][col] = "-";
                                }
                            }
                        }
                        this.response = resp;
                        // Fills colorTable, which setData needs alongside cells.
                        fillRows(this.response);

                        resultTable.setTotalRows(totalCount);
                        resultTable.setStartIndex(this.startIndex);
                        resultTable.setFieldCodes(columnCodes);
                        resultTable.setData(1, cells, this.colorTable);
                        resultTable.setAutoPage(false);
                        // Equal indexes mean a first load or a new search, so the data is shown as
                        // is; a larger index is a forward page and a smaller one a backward page.
                        if (startIndex == lastStartIndex) {
                            ;
                        } else if (startIndex > lastStartIndex) {

                            // A forward page is only turned when the table already holds at least
                            // 50 rows.
                            if (resultTable.getRowCount() >= 50) {
                                resultTable.loadNextPage();
                            }

                        } else {

                            resultTable.loadPrevPage();

                        }
                        // Stored so the next reply can be compared with this one.
                        lastStartIndex = startIndex;

                    }
                }
                waitingResponse = false;
            }
        }
    }

    protected void fillRows(TradeResponse response) {
        // Colours depend only on the row and column indexes, not on the returned values.
        for (int row = 0; row < rowCount; row++) {

            this.colorTable[row][0] = TradeCodes.getWarnColor(row, 0);
            for (int col = 1; col < columnNames.length; col++) {
                this.colorTable[row][col] = TradeCodes.getWarnColor(row, col);
            }

        }
    }

    @Override
    public void handleError(Exception e) {
        // A timeout while a request is outstanding is kept for loadData, which shows it
        // through showStatus(1).
        if (waitingResponse) {
            this.pendingToast = true;
            waitingResponse = false;
        }
        // Re-enables searching after a failure, so the user can try again.
        if (!this.needsQuery) {
            this.needsQuery = true;

        }
    }

    // 按文本框中的日期重新查询
    public void queryHistory() {
        if (!needsQuery)// needsQuery是UI标志，UI一展现就是false
            return;
        // A new search restarts at row 0; resetting lastStartIndex too keeps handleResponse from
        // paging the table.
        startIndex = 0;
        lastStartIndex = 0;
        resultTable.clearData();
        resultTable.resetScroll();
        resultTable.postInvalidate();
        // The dates are taken from the text fields as typed at search time.
        startDate = startDateField.getText().toString();
        endDate = endDateField.getText().toString();
        sendQuery(true);
        needsQuery = false;
    }

    // 按日期区间发送分页查询
    public void sendQuery(boolean showLoading) {
        // Every request uses session "12096" with "1028" fixed at 9, the two dates, the start row
        // and the row count.
        TradeResponse request = TradeCodes.createSession("12096").put("1028", 9).put("1022", startDate)

                .put("1023", endDate).put("1206", startIndex).put("1277", requestCount);

        TradePacket[] packets = new TradePacket[] { new TradePacket(request.toBytes()) };

        // Flag 2 is the value handleResponse checks before parsing the result.
        enqueueRequestFlagged(new RequestPacket(packets, 21000, screenId), 2, showLoading);

        // Set after queueing, so a timeout reported later is kept for loadData.
        this.waitingResponse = true;
    }

    @Override
    public void initViews() {
        getIntent().getExtras();

        setContentView(R.layout.trade_entrustable_history);
        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle("历史内转流水");
        historyLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
        resultTable = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);

        // sendQuery puts screenId into each RequestPacket, so it has to be set before the first
        // query below.
        screenId = 3055;

        resultTable.clearData();

        resultTable.setColumnTitles(columnNames);

        resultTable.setHighlightFlags(null);

        resultTable.setTitle(columnNames[0]);

        resultTable.setFixedFirstColumn(false);

        startDateButton = (TextView) findViewById(R.id.sd_btn);
        endDateButton = (TextView) findViewById(R.id.ed_btn);
        startDateField = (EditText) findViewById(R.id.historysearch_et1);// 起始日期的文本框
        endDateField = (EditText) findViewById(R.id.historysearch_et2);
        searchButton = (Button) findViewById(R.id.historysearch_button1);
        // With restoreState 0 the fields get the defaults; otherwise their current text becomes
        // the query dates.
        if (restoreState == 0) {
            startDate = TradeCodes.getMonthAgoDate();
            endDate = TradeCodes.getToday();
            startDateField.setText(startDate);
            endDateField.setText(endDate);
        } else {
            startDate = startDateField.getText().toString();
            endDate = endDateField.getText().toString();
        }

        startDateField.setOnClickListener(new CapitalTransferTableHStartDateClickListener(this));

        endDateField.setOnClickListener(new CapitalTransferTableHEndDateClickListener(this));

        searchButton.setOnClickListener(new CapitalTransferTableHQueryListener(this));

        // Assumes the start field holds at least eight digits in year, month, day order; shorter
        // text makes substring throw.
        startYear = Integer.valueOf(startDateField.getText().toString().substring(0, 4));
        startMonth = Integer.valueOf(startDateField.getText().toString().substring(4, 6)) - 1;// 这里的-1是为了和DatePicker组建中月份相兼容
        startDay = Integer.valueOf(startDateField.getText().toString().substring(6, 8));
        // The end-date picker starts at today's date, not at the text in the end field.
        Calendar calendarEnd = Calendar.getInstance();
        endYear = calendarEnd.get(Calendar.YEAR);
        endMonth = calendarEnd.get(Calendar.MONTH);
        endDay = calendarEnd.get(Calendar.DAY_OF_MONTH);
        // The first query goes out without a tap, while needsQuery is still false.
        sendQuery(true);

    }

    /**
     * 如有网络超时待提示则提示，并重绘表格
     */
    @Override
    public void loadData() {
        if (pendingToast) {
            showStatus(1);
            pendingToast = false;
        }
        if (this.resultTable != null)
            this.resultTable.postInvalidate();

    }

    @Override
    public void release() {

    }

    @Override
    public void onTablePageChanged(int flags) {
        if (flags == 2) {// 向上翻页
            if (startIndex == 0) {

            }

            else {
                postRequest(lastRequest);
                this.requestCount = 10;
                // Steps back 10 rows from the first visible row, clamped at 0: first visible 25
                // gives 15, and 8 gives 0.
                startIndex = ((resultTable.getFirstVisible() - requestCount) > 0) ? (resultTable.getFirstVisible() - requestCount) : 0;
                sendQuery(false);

            }
        }

        else if (flags == 3) {// 向下翻页
            // Only pages forward when the table holds data and reports more rows.
            if (this.resultTable.getRowCells() != null && this.resultTable.hasMoreRows()) {
                postRequest(lastRequest);

                // Continues right after the last visible row: last visible 49 gives start row 50,
                // sent without the loading indicator.
                startIndex = resultTable.getLastVisible() + 1;
                this.requestCount = 10;

                sendQuery(false);

            }
        }
    }

    @Override
    public void showMessageRes(int errorNo) {
        // Codes 0 and 1 have their own messages; any other code shows the third.
        if (errorNo == 0) {
            Toast toast = Toast.makeText(this, "\u3000\u3000起始日期和结束日期都必须填写。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (errorNo == 1) {
            Toast toast = Toast.makeText(this, "\u3000\u3000起始日期、结束日期未填写完整。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, "\u3000\u3000起始日期,不能比结束日期晚。", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touch events unconsumed.
        return false;
    }

    // 日期选择
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 0 opens the start-date picker and id 1 the end-date picker, each starting at the
        // stored year, month and day; any other id returns null.
        switch (id) {
        case 0:
            dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);// 构造对象，表示里面的初始化成员是前面的三个数值。
            dialog.setTitle("请选择开始日期");// 设置标题
            break;
        case 1:
            dialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);// 构造对象，表示里面的初始化成员是前面的三个数值。
            dialog.setTitle("请选择结束日期");// 设置标题
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * Statuses 0, 1 and 2 each show a centred toast; any other value shows nothing.
     */
    public void showStatus(int status) {
        if (status == 0) {
            Toast toast = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (status == 1) {
            Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (status == 2) {
            Toast toast = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            // The search key opens the stock search screen and is still passed on to the
            // superclass.
            openScreen(SearchStockScreen.class);
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean canRefresh() {
        // Always returns false.
        return false;
    }
}
