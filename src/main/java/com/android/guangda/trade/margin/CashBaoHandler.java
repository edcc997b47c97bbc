/*
 * Shows a list fetched from the trade server and lets the user submit one of two forms, chosen by
 * an integer mark passed in through start. initViews reads the mark and title from the intent
 * extras, picks a layout and finds the views. It sets needRefresh, then configures the form
 * through initByMark and sends the list query. handleResponse fills the table for request key 0
 * and shows the submit result for key 1. For mark 12308 the form takes account, amount and date;
 * for 12304 it takes a state from a spinner, plus values from the selected table row.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.util.Hashtable;

/**
 * 现金宝
 */
public class CashBaoHandler extends WindowsManagerTrade {
    /**
     * Each entry pairs a display label with the code exchanged with the server. Spinner position i
     * maps to stateOptions[i], so this order must match the adapter built in initStateForm.
     */
    public final String[][] stateOptions = { { "正常", "0" }, { "暂停", "1" } };

    private int pageSize = AppState.defaultPageSize;
    private int pageStart = 0;
    /**
     * Start index of the last list response that was applied; handleResponse compares it with
     * pageStart to tell which way the table was paged.
     */
    private int lastPageStart = 0;
    private byte listMode = 1;
    protected TradeResponse tradeResult;
    private CustomTitle titleBar;
    protected boolean canLoadMore = true;
    protected int rowCount = 0;
    protected int selectedRow = 0;
    protected int totalCount = 0;
    public String[][] cells = null;
    public int[][] cellColors = null;
    private EditText stockCodeEdit;
    private EditText stockNameEdit;
    EditText amountEdit;
    private EditText dateEdit;
    private Spinner stateSpinner;
    private TableLayoutTrade entrustTable;
    int year;
    int month;
    int day;
    /**
     * Set in initViews and cleared by restoreEditFields, so the edit fields are copied from the
     * selected row only once per initViews.
     */
    private boolean needRefresh = false;
    private String[] columnTitles;
    private String[] columnKeys;
    private String titleText;
    private int mark;
    /**
     * 客户号
     */
    EditText accountEdit;
    /**
     * 币种
     */
    EditText moneyTypeEdit;
    /**
     * 保留额度行
     */
    private TableRow amountRow;
    /**
     * 保留日期行
     */
    private TableRow dateRow;
    /**
     * 产品状态行
     */
    private TableRow stateRow;

    /**
     * Set when a reply with request key 0 arrives or when handleError runs.
     */
    private boolean responded;

    /**
     * Given to the DatePickerDialog that onCreateDialog builds for dialog id 1.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new HandlerDateSetListener(
            this);

    /**
     * Packs the mark and screen name into a Bundle and opens this screen; the mark later decides
     * both the layout and which form is configured.
     */
    public final static void start(final WindowsManager wm, final int mark,
            final String name) {
        final Bundle b = new Bundle();
        // These keys are read back in initViews as the mark and the screen title.
        b.putInt("id_Mark", mark);
        b.putString("name_Mark", name);
        wm.openScreenWithData(CashBaoHandler.class, b);
    }

    private void initByMark() {
        // A mark other than these two leaves the form unconfigured, so no button listeners are
        // attached.
        if (mark == 12308) {
            initAccountForm();
        } else if (mark == 12304) {
            initStateForm();
        }
    }

    /**
     * Hides the state row, fills the account field with the capital account and sets today as the
     * default date; Button01 gets the submit handler and Button02 the clear handler.
     */
    private void initAccountForm() {
        stateRow.setVisibility(View.GONE);
        accountEdit.setText(TradeCodes.getCapitalAccount());
        loadDefaultDate();
        Button btn = (Button) findViewById(R.id.Button01);
        btn.setOnClickListener(new HandlerSubmitClickListener(this));
        btn = (Button) findViewById(R.id.Button02);
        btn.setOnClickListener(new HandlerClearClickListener(this));
    }

    /**
     * Hides the amount and date rows so only the state spinner and the product fields stay
     * visible.
     */
    private void initStateForm() {
        amountRow.setVisibility(View.GONE);
        dateRow.setVisibility(View.GONE);
        // 填充Spinner值
        String[] allStateName = new String[stateOptions.length];
        // Labels are copied in stateOptions order, so the spinner position equals the stateOptions
        // index used by sendModify and buildProductMessage.
        for (int i = 0; i < allStateName.length; i++) {
            allStateName[i] = stateOptions[i][0];
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, allStateName);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(spinnerAdapter);
        Button btn = (Button) findViewById(R.id.Button01);
        btn.setOnClickListener(new HandlerConfirmClickListener(this));
    }

    /**
     * The message depends on the mark; for any other mark msg stays null and the dialog shows only
     * the title and buttons.
     */
    final void showConfirmDialog() {
        String msg = null;
        if (mark == 12308) {
            msg = buildAmountMessage();
        } else if (mark == 12304) {
            msg = buildProductMessage();
        }
        new AlertDialog.Builder(CashBaoHandler.this).setTitle(titleText)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm,
                        new HandlerConfirmYesListener(this))
                .setNegativeButton(R.string.cancel,
                        new HandlerCancelListener(this)).show();
    }

    /**
     * For mark 12308 the amount field is cleared right after the request is queued, before any
     * reply. This also happens when sendCreate sent nothing because no row was selected.
     */
    final void submit() {
        if (mark == 12308) {
            sendCreate();
            clearAmount();
        } else if (mark == 12304) {
            sendModify();
        }
    }

    private void loadDefaultDate() {
        String nowDate = TradeCodes.getToday();
        dateEdit.setText(nowDate);
        dateEdit.setOnClickListener(new HandlerShowDialogListener(this));
        // Reads the date text as yyyyMMdd: characters 0-4 give the year, 4-6 the month minus one
        // because DatePickerDialog counts months from zero, and 6-8 the day. If the text is too
        // short or not numeric, the exception is only logged, and fields parsed before the failure
        // keep their new values.
        try {
            year = Integer.valueOf(dateEdit.getText().toString().substring(0,
                    4));
            month = Integer.valueOf(
                    dateEdit.getText().toString().substring(4, 6)) - 1;
            day = Integer.valueOf(dateEdit.getText().toString().substring(6, 8));
        } catch (Exception e) {
            Log.e("CashBaoHandler", e.toString());
        }

    }

    /**
     * Rebuilds the date text from year, month and day in that order, each passed through
     * TradeCodes.formatDateField. Month is appended exactly as stored, with no adjustment here.
     */
    final void formatDate() {
        StringBuilder sb = new StringBuilder();
        sb.append(TradeCodes.formatDateField(year));
        sb.append(TradeCodes.formatDateField(month));
        sb.append(TradeCodes.formatDateField(day));
        dateEdit.setText(sb.toString());
    }

    /**
     * 列表请求
     */
    private void requestQuery() {
        // Sends a single packet for function 12506 under request key 0, the key that
        // handleResponse treats as the list reply.
        TradeResponse query = TradeCodes
                .createSession(String.valueOf(12506));
        TradePacket[] packets = new TradePacket[] { new TradePacket(query
                .toBytes()) };
        RequestPacket requestPacket = new RequestPacket(packets,
                21000, screenId);
        sendRequest(requestPacket, 0);
    }

    /**
     * 发送保留额度设置请求
     */
    private void sendCreate() {
        // Nothing is sent when no table row is selected. Only the account and amount come from the
        // fields; the other two entries are sent as empty strings. Key 1 routes the reply to the
        // result branch of handleResponse.
        Hashtable<String, String> hs = getCurrentRow();
        if (hs != null) {
            AppUtils.nullToEmpty(hs.get("1042"));
            AppUtils.nullToEmpty(hs.get("1800"));
            String account = accountEdit.getText().toString();
            String partnerAccount = accountEdit.getText().toString();
            String code = stockCodeEdit.getText().toString();
            String amount = amountEdit.getText().toString();
            String date = dateEdit.getText().toString();
            TradeResponse res = TradeCodes
                    .createSession(String.valueOf(12308))
                    .put("1016", account)
                    .put("1737", amount)
                    .put("1042", "")
                    .put("1598", "");

            TradePacket[] packets = new TradePacket[] { new TradePacket(res
                    .toBytes()) };
            RequestPacket requestPacket = new RequestPacket(packets,
                    21000, this.screenId);
            sendRequest(requestPacket, 1);
        }
    }

    /**
     * 产品参数调整
     */
    private void sendModify() {
        // The product id and name come from the selected row, the state code from the spinner
        // position and the code from the code field; the request goes out under key 1.
        Hashtable<String, String> hs = getCurrentRow();
        String xi = AppUtils.nullToEmpty(hs.get("1042"));
        String name = AppUtils.nullToEmpty(hs.get("1800"));
        String state = stateOptions[stateSpinner.getSelectedItemPosition()][1];
        String code = stockCodeEdit.getText().toString();
        TradeResponse res = TradeCodes
                .createSession(String.valueOf(12304))
                .put("1042", xi)
                .put("1026", state)
                .put("1800", name)
                .put("1090", code);
        TradePacket[] packets = new TradePacket[] { new TradePacket(res.toBytes()) };
        RequestPacket requestPacket = new RequestPacket(packets,
                21000, this.screenId);
        sendRequest(requestPacket, 1);
    }

    /**
     * 获取选中行的数据
     */
    private Hashtable<String, String> getCurrentRow() {
        // 当前表格选中行
        return entrustTable.getSelectedRecord();
    }

    private void restoreEditFields() {
        // Copies code and name from the selected row and selects the spinner entry whose code
        // equals the row's state. If no entry matches, the spinner keeps its current selection.
        if (needRefresh) {
            needRefresh = false;
            // 刷新窗口部分状态
            Hashtable<String, String> hs = entrustTable.getSelectedRecord();

            String code = AppUtils.nullToEmpty(hs.get("1090"));
            String name = AppUtils.nullToEmpty(hs.get("1091"));
            String state = AppUtils.nullToEmpty(hs.get("1026"));
            stockCodeEdit.setText(code);
            stockNameEdit.setText(name);
            // 填充Spinner值
            for (int i = 0, l = stateOptions.length; i < l; i++) {
                if (state.equals(stateOptions[i][1])) {
                    stateSpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * 获取选中的记录,没有时返回null
     */
    private String[] getSelectedRecord() {
        String[] record = null;
        // Returns null when the last list was empty or the selection is outside the table; for
        // example, a selected row of -1, or one equal to the row count, yields null.
        if (rowCount != 0) {
            int selectedRow = entrustTable.getSelectedRow();
            int count = entrustTable.getRowCount();
            if (selectedRow >= 0 && selectedRow < count) {
                record = entrustTable.getRowCells().get(selectedRow);
            }
        }
        return record;
    }

    /**
     * 清除输入的保留额度
     */
    private void clearAmount() {
        if (amountEdit != null) {
            amountEdit.setText("");
        }
    }

    @Override
    public void onOptionItemSelected(int i) {

    }

    @Override
    public void buildMenu(Menu arg0) {

    }

    @Override
    public void handleResponse(ResponsePacket response) {
        // A reply with session key -1369 is ignored completely. For other keys, a missing packet
        // array is reported as a connection failure, key 0 is handled as the list and key 1 as a
        // submit result.
        entrustTable.setAutoPage(false);
        TradePacket[] tps = response.getRecords();
        if (response.getSessionKey() != -1369) {
            if (tps == null) {
                showMessage("\u3000\u3000连接失败，请重试!");
            }
            else {
                TradePacket tp = tps[0];
                if (response.getSessionKey() == 0) {
                    responded = true;
                    if (tps == null) {
                        showMessage("\u3000\u3000连接失败，请重试!");
                    }
                    else {
                        TradeResponse res = TradeResponse.parse(tp.getData());
                        if (!res.isSuccess()) {
                            showMessage(res.getErrorMessage());
                        }
                        else {
                            // 更新表格
                            rowCount = res.getRowCount();
                            if (rowCount == 0) {
                                entrustTable.clearData();
                                entrustTable.setEmptyText("-无记录-");
                                entrustTable.postInvalidate();
                            }
                            else {
                                // Cells and colours are sized rows by title count. Each cell is
                                // read by its column key and trimmed, and any exception, such as a
                                // missing value, turns that cell into "-".
                                cells = new String[rowCount][columnTitles.length];
                                cellColors = new int[rowCount][columnTitles.length];
                                if (rowCount > 0) {
                                    // 总条数
                                    totalCount = res
                                            .getInt("1289");
                                    cells = new String[rowCount][columnTitles.length];

                                    for (int i = 0; i < rowCount; i++) {
                                        for (int j = 0; j < columnTitles.length; j++) {
                                            try {
                                                cells[i][j] = res.getValue(i,
                                                        columnKeys[j]).trim();
                                            } catch (Exception e) {
                                                cells[i][j] = "-";
                                            }
                                        }
                                    }
                                    // 存储现在的响应数据
                                    tradeResult = res;

                                    bindRowColors(res);

                                    entrustTable.setTotalRows(totalCount);
                                    entrustTable.setStartIndex(pageStart);
                                    entrustTable.setFieldCodes(columnKeys);
                                    entrustTable.setData(1, cells, cellColors);
                                    entrustTable.setResponse(1, res);
                                    entrustTable.setAutoPage(false);

                                    // If the start moved forward and the table already holds at
                                    // least 50 rows, the next page is shown; if it moved back, the
                                    // previous page is shown. lastPageStart is then updated so the
                                    // same move is not replayed on the next reply.
                                    if (pageStart != lastPageStart) {
                                        if (pageStart > lastPageStart) {
                                            if (entrustTable.getRowCount() >= 50) {
                                                entrustTable.loadNextPage();
                                            }
                                        }
                                        else {
                                            entrustTable.loadPrevPage();
                                        }
                                    }
                                    lastPageStart = pageStart;
                                }
                                // This is reached only for a successful, non-empty list. Because
                                // needRefresh is cleared inside, the edit fields are filled from
                                // the table just once after initViews.
                                restoreEditFields();
                            }
                        }
                    }
                }
                else if (response.getSessionKey() == 1) {
                    final TradeResponse res = TradeResponse.parse(tp.getData());
                    if (!res.isSuccess()) {
                        showMessage(res.getErrorMessage());
                    }
                    else {
                        // On success, the first row's 1208 value is shown in an alert.
                        showAlert(res.getValue(0, "1208"), true);
                    }
                }
            }
        }
    }

    /**
     * 绑定行的颜色
     * 
     * @param res
     */
    protected void bindRowColors(TradeResponse res) {
        // Every cell gets TradeCodes.getWarnColor(row, column) and res is not read; cellColors
        // must already be sized to rowCount by title count, as handleResponse does before calling
        // this.
        for (int i = 0; i < rowCount; i++) {
            cellColors[i][0] = TradeCodes.getWarnColor(i, 0);
            for (int j = 1; j < columnTitles.length; j++) {
                cellColors[i][j] = TradeCodes.getWarnColor(i, j);
            }
        }
    }

    @Override
    public void handleError(Exception arg0) {
        // Only records that a reply or error has arrived; no message is shown to the user.
        if (!responded) {
            responded = true;
        }
    }

    /**
     * Builds lines of label, tab and value, joined by newlines, for account, currency and amount,
     * and ends with the confirmation question.
     */
    public String buildAmountMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("客户号:\t");
        sb.append(accountEdit.getText().toString());
        sb.append("\n");
        sb.append("币种:\t");
        sb.append(moneyTypeEdit.getText().toString());
        sb.append("\n");
        sb.append("保留额度:\t");
        sb.append(amountEdit.getText().toString());
        sb.append("\n");
        sb.append("是否确认设置？");
        return sb.toString();
    }

    /**
     * The state label comes from stateOptions at the spinner position, so it reflects the current
     * spinner choice rather than the table row.
     */
    public String buildProductMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("产品代码:\t");
        sb.append(stockCodeEdit.getText().toString());
        sb.append("\n");
        sb.append("产品名称:\t");
        sb.append(stockNameEdit.getText().toString());
        sb.append("\n");
        sb.append("合约状态:\t");
        sb.append(stateOptions[stateSpinner.getSelectedItemPosition()][0]);
        sb.append("\n");
        return sb.toString();
    }

    /**
     * 列标题
     */
    public String[] getColumnTitles() {
        // Falls back to a one-column title when TradeFormHelper.optionNames5 is null.
        // getColumnKeys falls back the same way, and the two arrays must stay the same length
        // because handleResponse reads columnKeys[j] for every j below columnTitles.length.
        String[] titles = TradeFormHelper.optionNames5;
        if (titles == null) {
            titles = new String[] {
                "证券代码*"
            };
        }
        return titles;
    }

    public String[] getColumnKeys() {
        String[] keys = TradeFormHelper.optionValues5;
        if (keys == null) {
            keys = new String[] {
                "1036"
            };

        }

        return keys;
    }

    @Override
    public void initViews() {
        // Without extras, mark stays 0 and the title null, so the general layout is used and
        // initByMark configures nothing.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mark = b.getInt("id_Mark");
            titleText = b.getString("name_Mark");
        }
        columnTitles = getColumnTitles();
        columnKeys = getColumnKeys();
        if (mark == 12308) {
            setContentView(R.layout.trade_cashbao_handler_12308_new);
        }
        else {
            setContentView(R.layout.trade_cashbao_handler);
        }

        titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle(titleText);
        stockCodeEdit = (EditText) findViewById(R.id.StockCodeEdit);
        stockNameEdit = (EditText) findViewById(R.id.StockNameEdit);
        amountEdit = (EditText) findViewById(R.id.AmountEdit);
        dateEdit = (EditText) findViewById(R.id.DateEdit);
        stateSpinner = (Spinner) findViewById(R.id.StateEdit);
        accountEdit = (EditText) findViewById(R.id.account);
        moneyTypeEdit = (EditText) findViewById(R.id.money_type);
        // The currency field always starts with the same fixed text; it is only read back into the
        // confirmation message.
        moneyTypeEdit.setText("人民币");

        amountRow = (TableRow) findViewById(R.id.AmountRow);
        dateRow = (TableRow) findViewById(R.id.DateRow);
        stateRow = (TableRow) findViewById(R.id.StateRow);
        entrustTable = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);

        entrustTable.setColumnTitles(columnTitles);
        entrustTable.setHighlightFlags((boolean[]) null);
        entrustTable.setTitle(columnTitles[0]);
        entrustTable.setFixedFirstColumn(false);
        // Must be set before requestQuery so that the first successful list reply fills the edit
        // fields from the table.
        needRefresh = true;
        initByMark();
        requestQuery();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void release() {
    }

    @Override
    public void onTablePageChanged(int direction) {
        // Direction 2 pages back: the new start is the first visible row minus 10, clamped at 0,
        // so 25 gives 15 and 7 gives 0. Paging back does nothing when pageStart is already 0. The
        // pending request is removed first so only the new reply is applied.
        if (direction == 2) {
            if (pageStart != 0) {
                removeRequest(lastRequest);
                pageSize = 10;
                pageStart = (entrustTable.getFirstVisible() - pageSize) > 0 ? entrustTable
                        .getFirstVisible()
                        - pageSize : 0;
                requestQuery();
            }
        }
        else if (direction == 3) {
            // Direction 3 pages forward only when the table has rows and reports more; the new
            // start follows the last visible row, so 49 gives 50.
            if (entrustTable.getRowCells() != null && entrustTable.hasMoreRows()) {
                removeRequest(lastRequest);
                pageStart = entrustTable.getLastVisible() + 1;
                pageSize = 10;
                requestQuery();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Id 1 builds the date picker seeded from year, month and day; any other id returns null.
        switch (id) {
        case 1:
            dialog = new DatePickerDialog(
                    this,
                    dateSetListener,
                    year,
                    month,
                    day);
            dialog.setTitle("请选择 保留日期");
            break;

        default:
            break;
        }
        return dialog;
    }

    @Override
    public void onPreDestroy() {
        // When a row is selected, the amount is cleared and the code and name fields are refilled
        // from that row; the spinner is left unchanged.
        String[] selectedRecord = getSelectedRecord();
        if (selectedRecord != null) {
            clearAmount();
            // 刷新窗口部分状态
            Hashtable<String, String> hs = getCurrentRow();
            String code = AppUtils.nullToEmpty(hs.get("1090"));
            String name = AppUtils.nullToEmpty(hs.get("1091"));
            stockCodeEdit.setText(code);
            stockNameEdit.setText(name);
            // 这里需要把Spinner值改变为该行状态---暂没做
        }
    }
}
