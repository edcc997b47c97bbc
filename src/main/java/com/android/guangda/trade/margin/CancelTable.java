/*
 * Lists records from a paged query in a table and sends a cancel (撤单) or modify (改单) request for
 * the selected row. initViews picks column titles and keys by login type, moves the 1036 column
 * first and sends the first query. handleResponse then fills cellValues and cellFlags from a
 * session-key-2 reply, or shows the outcome of a session-key-3 submission. Paging callbacks set
 * pageOffset and pageSize and query again, and the reply compares pageOffset with lastPageOffset
 * to load the next or previous page. A receiver registered in onPause sets refreshOnResume, and
 * onResume then restarts from the first page.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.lang.reflect.Array;

public class CancelTable extends WindowsManagerTrade {
  int keyCode;
  TableLayoutTrade tableLayout;
  protected TradeResponse lastResponse;
  private CustomTitle title;
  /**
   * Per row, the trimmed 1800 value from the last query reply, or an empty string when that row
   * lacks it.
   */
  private String[] contractNos;
  private EntrustAndRefreshBroadCast refreshReceiver;
  boolean refreshOnResume;
  /**
   * Rows asked for per query: AppState.defaultPageSize on a fresh start, 10 while paging.
   */
  int pageSize = AppState.defaultPageSize;
  /**
   * Offset (1206) sent with the next query. lastPageOffset holds the offset of the page last
   * shown, and handleResponse compares the two to choose loadNextPage or loadPrevPage.
   */
  int pageOffset = 0;
  int lastPageOffset = 0;
  private byte flag = 1;
  private String[] columnNames = null;
  private String[] columnKeys = null;
  protected boolean initialized = true;
  protected int recordCount = 0;
  protected int spare = 0;
  protected int totalCount = 0;
  public String[][] cellValues = null;
  public int[][] cellFlags = null;
  boolean pendingRefresh = false;
  /**
   * "0" when the screen opened with screenId 3054, "1" otherwise. It picks the confirm question
   * and the modify path, and for foreign login it is sent as 1208 in the query.
   */
  private String mode = "0";
  /**
   * True while a refresh query is out; the reply that ends it clears the table and scroll position
   * before the new rows are set.
   */
  private boolean refreshing = false;
  private int selectedRow = -1;
  private boolean loadFailed = false;
  /**
   * Set by each query and cleared by its reply; handleError only reacts while it is set.
   */
  private boolean requestPending = false;

  /**
   * Builds the confirmation text for the selected row and shows it with ConfirmCancelListener and
   * DismissCancelListener on its buttons. Nothing happens when no row in range is selected. The
   * text starts with the contract number from the 1042 column, or an empty string when there is no
   * such column. It then lists the first six column titles with their values, so the table needs
   * at least six columns.
   */
  private void showCancelConfirm() {
    int selected = this.tableLayout.getSelectedRow();
    int rowCount = this.tableLayout.getRowCount();
    if(selected >= 0 && selected < rowCount) {
      String[] row = this.tableLayout.getRowCells().get(selected);
      StringBuffer message = new StringBuffer();
      int keyCount = this.columnKeys.length;
      int contractIndex = -1;
      int index = 0;

      // Scans columnKeys for 1042. On a hit, index is pushed to keyCount, so the ++ takes it past
      // the end and the next pass builds the message. Example: keys [1036, 1042, ...] give
      // contractIndex 1.
      while(true) {
        if(index >= keyCount) {
          String contractNo;
          if(contractIndex != -1) {
            contractNo = row[contractIndex];
          } else {
            contractNo = "";
          }

          message.append("合 同 号: ").append(contractNo);

          for(int column = 0; column < 6; ++column) {
            message.append("\n").append(this.columnNames[column]).append(": ").append(row[column]);
          }

          if(this.mode.equals("0")) {
            message.append("\r\n是否确认撤单？");
          } else {
            message.append("\r\n是否确认改单？");
          }

          if(this.tableLayout != null && this.tableLayout.getRowCells() != null) {
            int titleId;
            // Foreign login (loginType 2) uses its own dialog title.
            if(TradeLogin.loginType == 2) {
              titleId = R.string.ifwantcancel_foreign;
            } else {
              titleId = R.string.ifwantcancel;
            }

            (new AlertDialog.Builder(this)).setTitle(titleId).setMessage(message).setPositiveButton(R.string.confirm, new ConfirmCancelListener(this)).setNegativeButton(R.string.cancel, new DismissCancelListener(this)).show();
          }
          break;
        }

        if("1042".equals(this.columnKeys[index])) {
          contractIndex = index;
          index = keyCount;
        }

        ++index;
      }
    }

  }

  /**
   * Sends a cancel request (11114, with 1212 set to 1) for the selected row. It does nothing when
   * the last query had no rows or no row in range is selected. Each field is found by its key in
   * columnKeys, so a key that is not a column is sent as an empty string.
   */
  final void submitCancel() {
    if(this.recordCount != 0) {
      int selected = this.tableLayout.getSelectedRow();
      int rowCount = this.tableLayout.getRowCount();
      if(selected >= 0 && selected < rowCount) {
        String[] row = this.tableLayout.getRowCells().get(selected);
        // The reply record kept with the row itself (setResponse), whichever page brought it.
        String extra = AppUtils.nullToEmpty(this.tableLayout.getSelectedRecord().get("1800")).trim();

        String value1036 = "";
        String value1037 = "";
        String value1026 = "";
        String value1042 = "";
        String value1003 = "";
        String value1019 = "";
        int index1003 = -1;
        int index1021 = -1;
        int index1019 = -1;
        int index1042 = -1;
        int index1026 = -1;
        int index1037 = -1;
        int index1036 = -1;
        int keyCount = this.columnKeys.length;

        // Each column matches at most one key; if a key appears in two columns, the later column
        // wins.
        for(int index = 0; index < keyCount; ++index) {
          if(this.columnKeys[index].equals("1036")) {
            index1036 = index;
          } else if(this.columnKeys[index].equals("1037")) {
            index1037 = index;
          } else if(this.columnKeys[index].equals("1026")) {
            index1026 = index;
          } else if(this.columnKeys[index].equals("1042")) {
            index1042 = index;
          } else if(this.columnKeys[index].equals("1019")) {
            index1019 = index;
          } else if(this.columnKeys[index].equals("1021")) {
            index1021 = index;
          } else if(this.columnKeys[index].equals("1003")) {
            index1003 = index;
          }
        }

        if(index1036 != -1) {
          value1036 = row[index1036];
        }

        if(index1037 != -1) {
          value1037 = row[index1037];
        }

        if(index1026 != -1) {
          // The 1026 cell goes through TradeCodes.convert1026 before it is sent, while the other
          // cells are sent as shown.
          value1026 = TradeCodes.convert1026(row[index1026]);
        }

        if(index1042 != -1) {
          value1042 = row[index1042];
        }

        if(index1019 != -1) {
          value1019 = row[index1019];
        }

        // Account type comes from the first source present: the converted 1021 column, else the
        // raw 1003 column, else a type derived from the 1019 holder code. That is why 1019 is read
        // first.
        if(index1021 != -1) {
          value1003 = TradeCodes.convertAccountType(row[index1021]);
        } else if(index1003 != -1) {
          value1003 = row[index1003];
        } else {
          value1003 = TradeCodes.typeFromHolderCode(value1019);
        }

        TradeResponse request = TradeCodes.createSession("11114").put("1212", "1").put("1036", value1036).put("1037", value1037).put("1026", value1026).put("1042", value1042).put("1019", value1019).put("1003", value1003).put("1800", extra);
        TradePacket[] packets = new TradePacket[]{new TradePacket(request.toBytes())};
        // Queued with type 3, the value handleResponse checks as the session key of a submission
        // reply; that branch shows the result dialog.
        this.enqueueRequestWithType(new RequestPacket(packets, 21000, this.screenId), 3);
      }
    }
  }

  /**
   * Reads the selected row like submitCancel, plus 1041, 1040 and 1208. In mode 1 it sends nothing
   * and opens EntrustForeign with those values in a Bundle, with screenId 2. Otherwise it sends a
   * 15008 request with 1208 fixed to "0" rather than the row's value.
   */
  final void modifySelected() {
    if(this.recordCount != 0) {
      int selected = this.tableLayout.getSelectedRow();
      int rowCount = this.tableLayout.getRowCount();
      if(selected >= 0 && selected < rowCount) {
        String[] row = this.tableLayout.getRowCells().get(selected);
        String extra = AppUtils.nullToEmpty(this.tableLayout.getSelectedRecord().get("1800")).trim();

        String value1036 = "";
        String value1037 = "";
        String value1026 = "";
        String value1042 = "";
        String value1003 = "";
        String value1019 = "";
        String value1041 = "";
        String value1040 = "";
        String value1208 = "";
        int index1036 = -1;
        int index1037 = -1;
        int index1026 = -1;
        int index1042 = -1;
        int index1019 = -1;
        int index1021 = -1;
        int index1003 = -1;
        int index1041 = -1;
        int index1040 = -1;
        int index1208 = -1;
        int keyCount = this.columnKeys.length;

        for(int index = 0; index < keyCount; ++index) {
          if(this.columnKeys[index].equals("1036")) {
            index1036 = index;
          } else if(this.columnKeys[index].equals("1037")) {
            index1037 = index;
          } else if(this.columnKeys[index].equals("1026")) {
            index1026 = index;
          } else if(this.columnKeys[index].equals("1042")) {
            index1042 = index;
          } else if(this.columnKeys[index].equals("1019")) {
            index1019 = index;
          } else if(this.columnKeys[index].equals("1021")) {
            index1021 = index;
          } else if(this.columnKeys[index].equals("1003")) {
            index1003 = index;
          } else if(this.columnKeys[index].equals("1041")) {
            index1041 = index;
          } else if(this.columnKeys[index].equals("1040")) {
            index1040 = index;
          } else if(this.columnKeys[index].equals("1208")) {
            index1208 = index;
          }
        }

        if(index1036 != -1) {
          value1036 = row[index1036];
        }

        if(index1037 != -1) {
          value1037 = row[index1037];
        }

        if(index1026 != -1) {
          value1026 = TradeCodes.convert1026(row[index1026]);
        }

        if(index1042 != -1) {
          value1042 = row[index1042];
        }

        if(index1019 != -1) {
          value1019 = row[index1019];
        }

        // Same precedence as in submitCancel: 1021 converted, then 1003, then a type derived from
        // 1019.
        if(index1021 != -1) {
          value1003 = TradeCodes.convertAccountType(row[index1021]);
        } else if(index1003 != -1) {
          value1003 = row[index1003];
        } else {
          value1003 = TradeCodes.typeFromHolderCode(value1019);
        }

        if(index1041 != -1) {
          value1041 = row[index1041];
        }

        if(index1040 != -1) {
          value1040 = row[index1040];
        }

        if(index1208 != -1) {
          value1208 = row[index1208];
        }

        if(this.mode.equals("1")) {
          Bundle data = new Bundle();
          data.putInt("screenId", 2);
          data.putString("1003", value1003);
          data.putString("1019", value1019);
          data.putString("1036", value1036);
          data.putString("1042", value1042);
          data.putString("1026", value1026);
          data.putString("1040", value1040);
          data.putString("1041", value1041);
          data.putString("1208", value1208);
          this.openScreenWithData(EntrustForeign.class, data);
        } else {
          TradeResponse request = TradeCodes.createSession("15008").put("1036", value1036).put("1026", value1026).put("1040", value1040).put("1041", value1041).put("1042", value1042).put("1019", value1019).put("1003", value1003).put("1208", "0");
          TradePacket[] packets = new TradePacket[]{new TradePacket(request.toBytes())};
          this.enqueueRequestWithType(new RequestPacket(packets, 21000, this.screenId), 3);
        }
      }
    }
  }

  @Override
  public void onOptionItemSelected(int itemId) {
  }

  @Override
  public void buildMenu(Menu menu) {
  }

  @Override
  public void onTapEvent(MotionEvent event) {
  }

  /**
   * Dispatches replies by session key: 2 is a query reply that refills the table, and 3 is a
   * submission reply that shows its result. Key -1369 is ignored outright and leaves
   * requestPending as it was. A reply with no packets shows a retry toast and also leaves
   * requestPending set.
   */
  @Override
  public void handleResponse(ResponsePacket responsePacket) {
    // Auto paging is turned off on entry and again after new data is set.
    this.tableLayout.setAutoPage(false);
    TradePacket[] packets = responsePacket.getRecords();
    if(responsePacket.getSessionKey() != -1369) {
      if(packets == null) {
        Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      } else {
        if(responsePacket.getSessionKey() == 2) {
          this.requestPending = false;
          if(packets == null) {
            Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
          }

          TradeResponse response = TradeResponse.parse(packets[0].getData());
          // A failed query ends any refresh, so loadData can start another one.
          if(!response.isSuccess()) {
            CustomTitle.forceRefresh = false;
            this.refreshing = false;
            this.showError(response.getErrorMessage());
            return;
          }

          // With zero rows the table is emptied and a refresh in progress ends, as when rows arrive.
          this.recordCount = response.getRowCount();
          if(this.recordCount == 0) {
            this.tableLayout.clearData();
            CustomTitle.forceRefresh = false;
            this.refreshing = false;
            this.tableLayout.setEmptyText("-无记录-");
            this.tableLayout.postInvalidate();
            return;
          }

          // The grid is sized rows × columns, and a field missing from a row becomes "-". Example:
          // 3 rows and 8 columns give a 3×8 grid.
          if(this.recordCount > 0) {
            this.contractNos = new String[this.recordCount];
            this.cellValues = (String[][])Array.newInstance(String.class, new int[]{this.recordCount, this.columnNames.length});
            this.cellFlags = (int[][])Array.newInstance(Integer.TYPE, new int[]{this.recordCount, this.columnNames.length});
            // The table's total row count comes from 1289, not from recordCount, so it can be
            // larger than the rows in this reply.
            this.totalCount = response.getInt("1289");

            for(int row = 0; row < this.recordCount; ++row) {
              for(int column = 0; column < this.columnNames.length; ++column) {
                try {
                  this.cellValues[row][column] = response.getValue(row, this.columnKeys[column]).trim();
                } catch (Exception e) {
                  this.cellValues[row][column] = "-";
                }

                try {
                  this.contractNos[row] = response.getValue(row, "1800").trim();
                } catch (Exception e) {
                  this.contractNos[row] = "";
                }
              }
            }

            this.lastResponse = response;
            this.fillCellFlags(response);
            // On a forced or own refresh, the old rows and scroll position are dropped before the
            // new page is set, so the table shows only the fresh reply.
            if(CustomTitle.forceRefresh || this.refreshing) {
              this.tableLayout.clearData();
              this.tableLayout.resetScroll();
              this.tableLayout.postInvalidate();
              CustomTitle.forceRefresh = false;
              this.refreshing = false;
            }

            this.tableLayout.setTotalRows(this.totalCount);
            this.tableLayout.setStartIndex(this.pageOffset);
            this.tableLayout.setFieldCodes(this.columnKeys);
            this.tableLayout.setData(1, this.cellValues, this.cellFlags);
            this.tableLayout.setResponse(1, response);
            this.tableLayout.setAutoPage(false);
            // A reply for a later offset than the last page shown loads the next page, but only
            // once the table holds 50 or more rows; an earlier offset loads the previous page.
            // Example: lastPageOffset 0 and pageOffset 20 call loadNextPage if getRowCount() is at
            // least 50.
            if(this.pageOffset != this.lastPageOffset) {
              if(this.pageOffset > this.lastPageOffset) {
                if(this.tableLayout.getRowCount() >= 50) {
                  this.tableLayout.loadNextPage();
                }
              } else {
                this.tableLayout.loadPrevPage();
              }
            }

            // Recording the offset here makes the next reply compare against the page just shown.
            this.lastPageOffset = this.pageOffset;
          }
        }

        if(responsePacket.getSessionKey() == 3) {
          if(packets == null) {
            Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
          }

          TradeResponse response = TradeResponse.parse(packets[0].getData());
          if(response.isSuccess()) {
            // Foreign login shows the first row's 1042 value after a success prefix; otherwise the
            // dialog shows the first row's bare 1208 value.
            String resultKey = "1208";
            String prefix = "";
            if(TradeLogin.loginType == 2) {
              resultKey = "1042";
              prefix = "　　委托请求提交成功。\n　　合同号为：";
            }

            (new AlertDialog.Builder(this)).setTitle(R.string.warn).setMessage(prefix + response.getValue(0, resultKey)).setPositiveButton(R.string.confirm, new ResultConfirmListener(this)).setOnCancelListener(new ResultCancelListener(this)).show();
          } else {
            this.showError(response.getErrorMessage());
          }
        }

        // Reached for every reply of key 2 or 3 that had packets, except the early returns above.
        this.requestPending = false;
      }
    }
  }

  /**
   * Sets each cell of cellFlags to TradeCodes.getWarnColor for its row and column. It must run
   * after cellFlags has been sized to recordCount rows, as handleResponse does before calling it.
   */
  protected void fillCellFlags(TradeResponse response) {
    for(int row = 0; row < this.recordCount; ++row) {
      this.cellFlags[row][0] = TradeCodes.getWarnColor(row, 0);

      for(int column = 1; column < this.columnNames.length; ++column) {
        this.cellFlags[row][column] = TradeCodes.getWarnColor(row, column);
      }
    }

  }

  /**
   * Only acts while a query is pending: it marks the load failed and ends any refresh, so a later
   * loadData can send a new one. Errors that arrive with no query out change nothing.
   */
  @Override
  public void handleError(Exception error) {
    if(this.requestPending) {
      this.loadFailed = true;
      this.requestPending = false;
      CustomTitle.forceRefresh = false;
      this.refreshing = false;
    }

  }

  /**
   * Starts over at offset 0 with the default page size and an empty table. It then sends the query
   * for the current login type with progress shown.
   */
  public void resetAndQuery() {
    this.pageSize = AppState.defaultPageSize;
    this.pageOffset = 0;
    this.lastPageOffset = 0;
    this.tableLayout.clearData();
    if(TradeLogin.loginType == 2) {
      this.queryForeign(true);
    } else {
      this.queryDomestic(true);
    }

  }

  /**
   * Sends the 11132 query for pageSize rows from pageOffset, with 1036 empty and 1026 set to "2".
   * It is queued with type 2, so handleResponse treats the reply as table data. requestPending is
   * set after queuing so handleError can tell a query is out.
   */
  public void queryDomestic(boolean showProgress) {
    TradeResponse request = TradeCodes.createSession("11132").put("1206", this.pageOffset).put("1277", this.pageSize).put("1036", "").put("1026", "2");
    TradePacket[] packets = new TradePacket[]{new TradePacket(request.toBytes())};
    this.enqueueRequestFlagged(new RequestPacket(packets, 21000, this.screenId), 2, showProgress);
    this.requestPending = true;
  }

  /**
   * Foreign-login counterpart of queryDomestic. The 15012 query carries mode as 1208, so the
   * cancel and modify screens send different requests.
   */
  public void queryForeign(boolean showProgress) {
    TradeResponse request = TradeCodes.createSession("15012").put("1206", this.pageOffset).put("1277", this.pageSize).put("1208", this.mode);
    TradePacket[] packets = new TradePacket[]{new TradePacket(request.toBytes())};
    this.enqueueRequestFlagged(new RequestPacket(packets, 21000, this.screenId), 2, showProgress);
    this.requestPending = true;
  }

  /**
   * The default screen is 3054 (cancel). When extras exist, screenId comes from them;
   * Bundle.getInt returns 0 for a missing key, which selects modify mode.
   */
  @Override
  public void initViews() {
    this.screenId = 3054;
    Bundle extras = this.getIntent().getExtras();
    if(extras != null) {
      this.screenId = extras.getInt("screenId");
    }

    this.setContentView(R.layout.trade_canceltable2);
    // These are the arrays TradeLogin holds, assigned without copying, so the swap below changes
    // them there too. A later opening finds 1036 already first and leaves the order as it is.
    if(TradeLogin.loginType == 2) {
      this.columnNames = TradeLogin.titles15013;
      this.columnKeys = TradeLogin.ids15013;
    } else {
      this.columnNames = TradeLogin.titles11133;
      this.columnKeys = TradeLogin.ids11133;
    }

    // break moveCodeColumnFirst leaves the block when no column is 1036, skipping the swap.
    moveCodeColumnFirst: {
      this.title = (CustomTitle)this.findViewById(R.id.mainmenu_upbar);
      if(this.screenId == 3054) {
        this.title.setTitle("撤单");
        this.mode = "0";
      } else {
        this.title.setTitle("改单");
        this.mode = "1";
      }

      this.tableLayout = (TableLayoutTrade)this.findViewById(R.id.funkstock_tableLayout);
      this.tableLayout.setColumnTitles(this.columnNames);
      this.tableLayout.setHighlightFlags((boolean[])null);
      // Swap the "1036" column into the first position.
      if(this.columnKeys != null && this.columnKeys.length > 0) {
        int index = 0;

        while(true) {
          if(index >= this.columnKeys.length) {
            break moveCodeColumnFirst;
          }

          // Titles move with their keys so each pair stays matched. Example: keys [1042, 1036,
          // 1019] become [1036, 1042, 1019].
          if(this.columnKeys[index].equals("1036")) {
            if(index != 0) {
              String firstKey = this.columnKeys[0];
              this.columnKeys[0] = "1036";
              this.columnKeys[index] = firstKey;
              String firstName = this.columnNames[0];
              this.columnNames[0] = this.columnNames[index];
              this.columnNames[index] = firstName;
            }
            break;
          }

          ++index;
        }
      }
    }

    // The table title is the first column's name, which is the 1036 column when one exists.
    this.tableLayout.setTitle(this.columnNames[0]);
    this.tableLayout.setFixedFirstColumn(false);
    if(TradeLogin.loginType == 2) {
      this.queryForeign(true);
    } else {
      this.queryDomestic(true);
    }

  }

  /**
   * Clears loadFailed and redraws the table. When a refresh is pending and none is running, it
   * starts one without a progress view.
   */
  @Override
  public void loadData() {
    if(this.loadFailed) {
      this.loadFailed = false;
    }

    if(this.tableLayout != null) {
      this.tableLayout.postInvalidate();
    }

    // Only one refresh runs at a time; refreshing is cleared when its reply (rows, none or an
    // error) arrives or an error is handled.
    if(this.pendingRefresh && !this.refreshing) {
      this.refreshing = true;
      if(TradeLogin.loginType == 2) {
        this.queryForeign(false);
      } else {
        this.queryDomestic(false);
      }

      this.pendingRefresh = false;
    }

  }

  /**
   * Direction 2 steps back and 3 steps forward, each asking for 10 rows, and lastRequest is posted
   * again first. Back sets the offset to firstVisible minus 10, floored at 0, and sends nothing
   * when already at offset 0; firstVisible 25 gives 15, and 8 gives 0. Forward needs rows and
   * hasMoreRows and sets the offset to lastVisible plus 1; lastVisible 19 gives 20.
   */
  @Override
  public void onTablePageChanged(int direction) {
    if(direction == 2) {
      if(this.pageOffset != 0) {
        this.postRequest(this.lastRequest);
        this.pageSize = 10;
        if(this.tableLayout.getFirstVisible() - this.pageSize > 0) {
          this.pageOffset = this.tableLayout.getFirstVisible() - this.pageSize;
        } else {
          this.pageOffset = 0;
        }

        if(TradeLogin.loginType == 2) {
          this.queryForeign(false);
        } else {
          this.queryDomestic(false);
        }
      }
    } else if(direction == 3 && this.tableLayout.getRowCells() != null && this.tableLayout.hasMoreRows()) {
      this.postRequest(this.lastRequest);
      this.pageOffset = this.tableLayout.getLastVisible() + 1;
      this.pageSize = 10;
      if(TradeLogin.loginType == 2) {
        this.queryForeign(false);
      } else {
        this.queryDomestic(false);
      }
    }

  }

  /**
   * Unregisters the receiver that onPause registers.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    this.unregisterReceiver(this.refreshReceiver);
  }

  /**
   * The search key opens SearchStockScreen and still goes on to the superclass. The back case has
   * no break, so it finishes the screen and falls through to the superclass call.
   */
  @Override
  public boolean onKeyDown(int code, KeyEvent event) {
    this.keyCode = code;
    if(code == KeyEvent.KEYCODE_SEARCH) {
      this.openScreen(SearchStockScreen.class);
    }

    switch(this.keyCode) {
      case KeyEvent.KEYCODE_BACK:
        this.finish();
      default:
        return super.onKeyDown(code, event);
    }
  }

  @Override
  public boolean onKeyUp(int code, KeyEvent event) {
    return super.onKeyUp(code, event);
  }

  @Override
  public boolean canRefresh() {
    return false;
  }

  @Override
  public void release() {
  }

  /**
   * Any earlier receiver is unregistered before a new one is made, so at most one listens for
   * "buyOrSellOrTransfer". It stays registered after resume until the next pause or onDestroy.
   */
  @Override
  public void onPause() {
    super.onPause();
    if(this.refreshReceiver != null) {
      this.unregisterReceiver(this.refreshReceiver);
    }
    this.refreshReceiver = new EntrustAndRefreshBroadCast(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("buyOrSellOrTransfer");
    this.registerReceiver(this.refreshReceiver, filter);
  }

  /**
   * After the receiver set refreshOnResume, paging restarts from offset 0 with the default size,
   * and refreshing makes the next reply replace the table. Only foreign login sends the query
   * here.
   */
  @Override
  public void onResume() {
    super.onResume();
    if(this.refreshOnResume) {
      this.refreshing = true;
      this.pageOffset = 0;
      this.lastPageOffset = 0;
      this.pageSize = AppState.defaultPageSize;
      if(TradeLogin.loginType == 2) {
        this.queryForeign(false);
      }
    }

  }

  /**
   * Reports every touch as handled.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }

  /**
   * When the last query returned rows, shows the confirmation dialog for the selected row.
   */
  @Override
  public void onPreDestroy() {
    if(this.recordCount != 0) {
      this.showCancelConfirm();
    }

  }

  /**
   * Sets refreshOnResume on its owner when the broadcast arrives; the reload itself waits for
   * onResume.
   */
  public static class EntrustAndRefreshBroadCast extends BroadcastReceiver {
    final CancelTable owner;

    public EntrustAndRefreshBroadCast(CancelTable table) {
      super();
      this.owner = table;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      owner.refreshOnResume = true;
    }
  }
}
