/*
 * Shows the rows of a 12092 account query in a TableLayoutTrade. The column titles and field keys
 * come from TradeLogin's 12093 arrays. initViews configures the table and sends the query under
 * session key 2. handleResponse turns each row into per-column text and colour arrays and hands
 * them to the table. handleError and loadData pass a timeout notice through the needRefresh flag.
 * The menu item calls onPreDestroy, which formats the selected row as text and opens TradeText
 * with it.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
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

/**
 * 资金归集 - 资金账号明细
 * 
 */
public class CapitalMergeTable extends WindowsManagerTrade {
    private CustomTitle title;
    private TableLayoutTrade table;
    private int pageSize = AppState.defaultPageSize;
    /**
     * Compared with lastScrollPosition after each load to decide whether the table pages forward
     * or back; resetQuery puts both back to 0.
     */
    private int scrollPosition = 0;
    private int lastScrollPosition = 0;
    private byte requestType = 1;
    /**
     * Parallel arrays: column j shows columnNames[j] as its title, and its cells come from field
     * key columnKeys[j].
     */
    private String columnNames[] = TradeLogin.titles12093;
    private String columnKeys[] = TradeLogin.ids12093;
    protected boolean visible = true;
    protected int recordCount = 0;
    protected int selectedRow = 0;
    protected int selectedColumn = 0;
    public String cellTexts[][] = null;
    public int cellColors[][] = null;
    /**
     * Set by handleError when a request was in flight, and consumed by loadData to show the
     * timeout toast once.
     */
    private boolean needRefresh = false;
    private boolean requesting = false;
    protected TradeResponse lastResponse;

    @Override
    public void onOptionItemSelected(int index) {
        // The menu item opens the selected row's text view through onPreDestroy.
        switch (index) {
        case R.id.bargaintableh_menuitem1:
            onPreDestroy();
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
    public void handleResponse(ResponsePacket packet) {
        // Replies under session key -1369 are ignored, and a reply with no records only shows a
        // "connection failed" toast. Only session key 2, sent by loadAccountList, fills the table.
        table.setAutoPage(false);
        TradePacket[] responsePackets = packet.getRecords();
        if (packet.getSessionKey() == -1369) {
            return;
        }
        if (responsePackets == null) {
            Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        if (packet.getSessionKey() == 2) {
            if (responsePackets == null) {
                Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            TradeResponse response = TradeResponse.parse(responsePackets[0].getData());
            this.requesting = false;
            if (!response.isSuccess()) {
                showAlert(response.getErrorMessage());
                return;
            }
            recordCount = response.getRowCount();
            // Zero rows shows a "-no records-" placeholder and leaves any earlier cell data
            // untouched.
            if (recordCount == 0) {
                table.setEmptyText("-无记录-");
                table.postInvalidate();
                return;
            }
            // CustomTitle.forceRefresh is a static flag. It clears the table and its scroll and is
            // then reset, so only the next reply after it is set does this.
            if (CustomTitle.forceRefresh) {
                table.clearData();
                table.resetScroll();
                table.postInvalidate();
                CustomTitle.forceRefresh = false;
            }
            cellTexts = new String[recordCount][columnNames.length];
            cellColors = new int[recordCount][columnNames.length];
            if (recordCount > 0) {

                cellTexts = new String[recordCount][columnNames.length];
                for (int i = 0; i < recordCount; i++) {
                    for (int j = 0; j < columnNames.length; j++) {
                        // A lookup that throws, including trim on a null value, leaves "-" in the
                        // cell.
                        try {
                            cellTexts[i][j] = response
                                    .getValue(i, columnKeys[j]).trim();
                        } catch (Exception e) {
                            cellTexts[i][j] = "-";
                        }
                    }
                }
                this.lastResponse = response;
                // Needs cellColors already sized recordCount by columnNames.length, which is done
                // just above.
                fillCellColors(response);

                // Row count, start index and field codes are given to the table before setData
                // supplies the cells.
                table.setTotalRows(this.recordCount);
                table.setStartIndex(this.scrollPosition);
                table.setFieldCodes(columnKeys);
                table.setData(1, cellTexts, cellColors);
                table.setAutoPage(false);
                // When moving forward, the next page is loaded only if the table already holds at
                // least 50 rows; moving back always loads the previous page.
                if (this.scrollPosition != this.lastScrollPosition) {
                    if (this.scrollPosition > this.lastScrollPosition) {
                        if (table.getRowCount() >= 50)
                            table.loadNextPage();
                    } else {
                        table.loadPrevPage();
                    }
                }
                this.lastScrollPosition = this.scrollPosition;
            }
        }
        this.requesting = false;

    }

    /**
     * Every cell gets TradeCodes.getWarnColor(row, column); column 0 uses the same call, just
     * outside the inner loop.
     */
    protected void fillCellColors(TradeResponse response) {
        for (int i = 0; i < recordCount; i++) {
            cellColors[i][0] = TradeCodes.getWarnColor(i, 0);
            for (int j = 1; j < columnNames.length; j++)
                cellColors[i][j] = TradeCodes.getWarnColor(i, j);
        }
    }

    @Override
    public void handleError(Exception exception) {
        // Only an error during a pending query marks the screen for a timeout toast.
        if (requesting) {
            this.needRefresh = true;
            this.requesting = false;
        }

    }

    /**
     * Resets paging state to defaults, then re-sends the query.
     */
    public void resetQuery() {
        this.pageSize = AppState.defaultPageSize;
        this.scrollPosition = 0;
        this.lastScrollPosition = 0;
        loadAccountList();
    }

    /**
     * Session key 2 matches the branch in handleResponse; requesting is set after queuing and
     * cleared when the reply is parsed or an error arrives.
     */
    public void loadAccountList() {
        TradeResponse request = TradeCodes.createSession("12092");
        TradePacket[] requestPackets = new TradePacket[] { new TradePacket(
                request.toBytes()) };
        RequestPacket requestPacket = new RequestPacket(requestPackets, 21000,
                this.screenId);
        enqueueRequestWithType(requestPacket, 2);
        requesting = true;
    }

    @Override
    public void initViews() {
        // screenId is set before loadAccountList passes it into the RequestPacket.
        screenId = 3056;
        setContentView(R.layout.trade_entrustable_taday);
        title = (CustomTitle) findViewById(R.id.entrustTable_mainmenu_upbar);
        title.setLeftMode(5);
        title.setRightMode(5);
        title.setTitle("资金账号明细");
        table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);

        table.setColumnTitles(columnNames);
        table.setHighlightFlags((boolean[]) null);
        table.setTitle(columnNames[0]);
        table.setFixedFirstColumn(false);

        loadAccountList();
    }

    @Override
    public void loadData() {
        // The timeout toast is shown once per error, because the flag is cleared right after.
        if (needRefresh) {
            showMessageRes(1);
            needRefresh = false;
        }
        if (table != null)
            table.postInvalidate();
    }

    @Override
    public void release() {

    }

    @Override
    public void showMessageRes(int type) {
        // Types 0, 1 and 2 show the waiting, timeout and no-data toasts; any other value shows
        // nothing.
        if (type == 0) {
            Toast toast = Toast.makeText(CapitalMergeTable.this, "正在查询请等待......",
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (type == 1) {
            Toast toast = Toast.makeText(CapitalMergeTable.this,
                    "  网络连接超时请重试......", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        if (type == 2) {
            Toast toast = Toast.makeText(CapitalMergeTable.this, "没有取到数据 ", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // The search key opens SearchStockScreen and is still passed to super.
        case KeyEvent.KEYCODE_SEARCH:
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
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean canRefresh() {
        return false;
    }

    @Override
    public void onPreDestroy() {
        // Does nothing when there are no records or the table's selected row is outside its row
        // range.
        if (this.recordCount != 0) {
            int selectedRow = this.table.getSelectedRow();
            int recordCount = this.table.getRowCount();
            if ((selectedRow < 0) || (selectedRow >= recordCount))
                return;
            String[] rowTexts = table.getRowCells().get(selectedRow);
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < rowTexts.length; i++) {
                String str = rowTexts[i];
                if (str == null)
                    str = "-";
                // Each cell becomes a line "title: value" preceded by a newline, so the text
                // starts with "\n". Null cells show "-", and the result goes to TradeText under
                // the key "str".
                text.append("\n").append(this.columnNames[i])
                        .append(": ").append(str);
            }
            Bundle bundle = new Bundle();
            bundle.putString("str", text.toString());
            openScreenWithData(TradeText.class, bundle);
        }
    }
}
