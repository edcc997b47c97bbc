/*
 * Queries income records for a start and end date written as yyyyMMdd strings, shows them in a
 * paged table, and lets the user re-query or page. initViews builds the layout and sends a first
 * 12630 request with only the two dates. refreshData and onTablePageChanged resend through
 * queryByState with offset 1206 and page size 1277. handleResponse fills cellValues and cellColors
 * for session key 2 and hands them to resultTable. dataLoaded, requestPending and timeoutPending
 * carry state between handleResponse, handleError, refreshData and loadData, so a new query or a
 * timeout toast waits for the earlier request to finish.
 */
package com.android.guangda.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.util.Calendar;
import java.util.Date;

/**
 * 收益详情列表
 */
public class IncomeDetail extends WindowsManagerTrade {

  /**
   * Last parsed reply that had rows, set at the end of the row-filling branch of handleResponse.
   */
  protected TradeResponse response;

  EditText startDateEdit;
  EditText endDateEdit;

  /**
   * Set only when onTablePageChanged sends a page and cleared at the end of handleResponse;
   * handleError turns a still-set flag into timeoutPending.
   */
  private boolean requestPending = false;

  /**
   * Read and cleared by loadData, which shows the timeout toast once per failed page request.
   */
  private boolean timeoutPending = false;

  /**
   * Paired by index: column j shows field fieldCodes[j]. Any lookup that throws, including one
   * past the end of fieldCodes, leaves the cell as "-".
   */
  private String[] headerTitles = TradeLogin.titles12631;
  private String[] fieldCodes = TradeLogin.ids12631;

  protected int recordOffset = 0;

  /**
   * 0 makes bindViews fill both edits with the default seven-day range; any other value makes it
   * keep what the edits already hold.
   */
  int initialized = 0;

  /**
   * Index of the first record asked for, sent as field 1206. handleResponse compares it with
   * previousOffset to decide whether the table moves to the next or the previous page.
   */
  private int currentOffset = 0;

  private int previousOffset = 0;

  protected int recordCount = 0;

  /**
   * Sent as field 1277. It starts at the app default and becomes 10 once the user pages.
   */
  private int pageSize = AppState.defaultPageSize;

  public String[][] cellValues = null;
  public int[][] cellColors = null;

  /**
   * When useHighlight is set, every cell of a row gets this colour; a value of 0 is first replaced
   * by a fixed fallback.
   */
  int highlightColor;
  private boolean useHighlight = false;

  private static Calendar today = Calendar.getInstance();

  /**
   * Returns a new Calendar set to the date and time held in the static today, which is read again
   * from the current clock on each call.
   */
  public static Calendar currentCalendar() {
    today = Calendar.getInstance();
    Calendar cal = Calendar.getInstance();
    // Only the fields from year to second are copied. The millisecond field keeps the value cal
    // got from its own getInstance.
    int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
    for (int i = 0; i < fields.length; i++) {
      cal.set(fields[i], today.get(fields[i]));
    }
    return cal;
  }

  /**
   * Seven whole days before now, formatted by dateOffsetString.
   */
  private String defaultStartDate() {
    return dateOffsetString(-7);
  }

  private String defaultEndDate() {
    return dateOffsetString(0);
  }

  @Override
  public void onOptionItemSelected(int itemId) {

  }

  @Override
  public void buildMenu(Menu menu) {

  }

  /** Load the empty table layout, then bind the views */
  public void initView() {
    // 3072 is the only id queryByState acts on, so this value is what lets refreshData and paging
    // send requests.
    screenId = 3072;
    setContentView(R.layout.income_detail);
    title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
    title.setTitle("收益详情");

    // Fallback used only when TradeLogin supplies no titles: four column titles are built here.
    if (headerTitles == null) {
      headerTitles = new String[4];
      headerTitles[0] = "\u6536\u76ca\u65e5\u671f";
      headerTitles[1] = "\u5f53\u65e5\u6536\u76ca";
      headerTitles[2] = "\u7d2f\u8ba1\u6536\u76ca";
      headerTitles[3] = "\u4ea7\u54c1\u4ee3\u7801";
    }

    searchLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
    resultTable = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
    currencyRow = (TableRow) findViewById(R.id.selectCurrency);
    resultTable.resetScroll();
    resultTable.setColumnTitles(headerTitles);
    resultTable.setHighlightFlags((boolean[]) null);
    resultTable.setTitle(headerTitles[0]);
    resultTable.setFixedFirstColumn(false);

    bindViews();
  }

  // 绑定视图组件
  public void bindViews() {
    startDateLabel = (TextView) findViewById(R.id.sd_btn);
    endDateLabel = (TextView) findViewById(R.id.ed_btn);
    startDateEdit = (EditText) findViewById(R.id.historysearch_et1);
    endDateEdit = (EditText) findViewById(R.id.historysearch_et2);
    queryButton = (Button) findViewById(R.id.historysearch_button1);

    // The first bind writes the default range into the edits. Later binds read the edits back, so
    // a range the user picked survives a rebuild.
    if (initialized == 0) {// 初始日期为七天前至今天
      startDate = defaultStartDate();
      endDate = defaultEndDate();
      startDateEdit.setText(startDate);
      endDateEdit.setText(endDate);
    } else {
      startDate = startDateEdit.getText().toString();
      endDate = endDateEdit.getText().toString();

    }
    startDateEdit.setOnClickListener(new IncomeDetailStartDateClick(this));
    endDateEdit.setOnClickListener(new IncomeDetailEndDateClick(this));
    queryButton.setOnClickListener(new IncomeDateRangeListener(this));

    // Parses the start edit as yyyyMMdd: characters 0–4 are the year, 4–6 the month minus 1
    // (0-based as DatePicker expects; "03" gives 2), and 6–8 the day. Text shorter than eight
    // characters throws here.
    startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0, 4));
    startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4, 6)) - 1;
    startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6, 8));
    // The end picker is seeded with today, not with the text in the end edit.
    Calendar c = Calendar.getInstance();
    endYear = c.get(Calendar.YEAR);
    endMonth = c.get(Calendar.MONTH);
    endDay = c.get(Calendar.DAY_OF_MONTH);

  }

  public void refreshData() {
    // Runs only after a reply or an error has set dataLoaded. It resets both offsets so the query
    // restarts at record 0, re-reads the dates from the edits, and clears the flag after sending,
    // so repeated calls send nothing until that request answers.
    if (dataLoaded) {
      currentOffset = 0;
      previousOffset = 0;
      resultTable.resetScroll();
      resultTable.clearData();
      resultTable.postInvalidate();
      startDate = startDateEdit.getText().toString();
      endDate = endDateEdit.getText().toString();
      queryByState();// 刷新界面
      dataLoaded = false;
    }
  }

  /**
   * Only screen 3072 maps to a function; any other screenId sends nothing.
   */
  private void queryByState() {
    switch (screenId) {
      case 3072: {
        sendRequest("12630");
        break;
      }
    }
  }

  private void requestIncomeDetail() {
    // The first request carries only the two dates (1022, 1023) with no offset or page size. It
    // uses the same session key 2 as sendRequest, so handleResponse treats both replies alike.
    TradeResponse request = TradeCodes.createSession("12630").put("1022", startDate).put("1023", endDate);

    TradePacket[] packets = { new TradePacket(request.toString()) };
    submitRequest(new RequestPacket(packets, 21000, screenId), 2);
  }

  private boolean dataLoaded;

  // 发送请求
  private void sendRequest(String options) {
    TradeResponse request = TradeCodes.createSession(options).put("1022", startDate).put("1023", endDate)
        .put("1206", currentOffset).put("1277", pageSize);
    TradePacket[] packets = { new TradePacket(request.toString()) };
    submitRequest(new RequestPacket(packets, 21000, this.screenId), 2);
  }

  private String startDate;

  private String endDate;

  private LinearLayout searchLayout;

  private TableLayoutTrade resultTable;

  private TextView startDateLabel;

  private TextView endDateLabel;

  private Button queryButton;

  private CustomTitle title;

  private TableRow currencyRow;

  /**
   * Moves the current time by delta whole days in milliseconds. It then builds year*10000 +
   * month*100 + day as one number; for March 5 that is year*10000 + 300 + 5, so the string ends in
   * "0305". Month and day get their zero padding from this arithmetic.
   */
  private String dateOffsetString(int delta) {
    Calendar date = currentCalendar();
    // 24L keeps the product a long; delta -7 gives -604800000 ms.
    long offset = delta * 24L * 3600L * 1000L;
    Date newDate = new Date(date.getTime().getTime() + offset);
    date.setTime(newDate);
    int tempDate = date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100;
    return String.valueOf(date.get(Calendar.DATE) + tempDate);
  }

  /**
   * Adds a leading zero below 10 (7 gives "07"); a four-digit year passes through unchanged.
   */
  private static String padTwo(int n) {
    return (n >= 10) ? String.valueOf(n) : ("0" + String.valueOf(n));
  }

  final void updateStartDateText() {
    // Rebuilds yyyyMMdd from the picker fields, with the month put back to 1-based by +1.
    startDateEdit.setText(new StringBuilder().append(padTwo(startYear)).append(padTwo(startMonth + 1)).append(padTwo(startDay)));
  }

  final void updateEndDateText() {
    endDateEdit.setText(new StringBuilder().append(padTwo(endYear)).append(padTwo(endMonth + 1)).append(padTwo(endDay)));
  }

  // 响应处理
  @Override
  public void handleResponse(final ResponsePacket response) {
    // Paths by session key: -1369 is ignored with no state change. No packets means a
    // connection-failure message and dataLoaded set. Key 2 fills the table. Every other non-null
    // key only clears requestPending.
    resultTable.setAutoPage(false);

    TradePacket[] packets = response.getRecords();

    if (response.getSessionKey() == -1369) {
      return;
    } else if (packets == null) {
      dataLoaded = true;
      showMessage("　　连接失败，请重试!");
      return;
    } else if (response.getSessionKey() == 2) {
      dataLoaded = true;
      TradeResponse trade_response = TradeResponse.parse(packets[0].getData());
      // A server-side failure shows the server's message and returns before the table or
      // requestPending is touched.
      if (!trade_response.isSuccess()) {
        showMessage(trade_response.getErrorMessage());
        return;
      }
      recordCount = trade_response.getRowCount();
      // 首先对返回的内容进行判定

      if (recordCount == 0) {
        resultTable.setEmptyText("-无记录-");
        resultTable.postInvalidate();
        return;
      }

      cellValues = new String[recordCount][headerTitles.length];
      cellColors = new int[recordCount][headerTitles.length];

      if (recordCount > 0) {
        cellValues = new String[recordCount][headerTitles.length];
        TradeResponse tr = trade_response;
        for (int i = 0; i < recordCount; i++) {
          for (int j = 0; j < headerTitles.length; j++) {
            try {
              cellValues[i][j] = tr.getValue(i, fieldCodes[j]).trim();
            } catch (Exception ex) {
              cellValues[i][j] = "-";
            }
          }
          // 设置全部上色
          if (useHighlight) {
            for (int j = 0; j < headerTitles.length; j++) {
              if (highlightColor == 0)
                highlightColor = -14671840;
              cellColors[i][j] = highlightColor;
            }
            useHighlight = false;

          } else {
            // 否则按默认颜色设置
            for (int j = 0; j < headerTitles.length; j++) {
              cellColors[i][j] = TradeCodes.getWarnColor(i, j);
            }
          }
        }
        this.response = tr;
        // The total of the range (1289), not this page's rows, so that the table pages on.
        resultTable.setTotalRows(trade_response.getInt("1289"));
        resultTable.setStartIndex(currentOffset);
        resultTable.setFieldCodes(fieldCodes);
        resultTable.setData(1, cellValues, cellColors);// 更新表格
        resultTable.setAutoPage(false);
        // Equal offsets, as on the first load or after refreshData, leave the table where it is. A
        // larger offset calls loadNextPage only when the table already holds at least 50 rows. A
        // smaller one always calls loadPrevPage.
        if (currentOffset != previousOffset) {
          if (currentOffset > previousOffset) {
            if (resultTable.getRowCount() >= 50)
              resultTable.loadNextPage();
          } else {
            resultTable.loadPrevPage();
          }
        }
        previousOffset = currentOffset;
      }
    }
    requestPending = false;

  }

  @Override
  public void handleError(Exception e) {
    // A page request that fails becomes a timeout for loadData to report. dataLoaded is set so
    // that refreshData can run again.
    if (requestPending) {
      timeoutPending = true;
      requestPending = false;
    }
    if(!dataLoaded)
      dataLoaded = true;
  }

  @Override
  public void release() {

  }

  @Override
  public void loadData() {
    if (timeoutPending) {
      showNetworkToast(1);
      timeoutPending = false;
    }
  }

  @Override
  public void initViews() {
    // The view must be bound first, because the request reads startDate and endDate, which
    // bindViews sets.
    initView();
    requestIncomeDetail();
  }

  @Override
  public void onTablePageChanged(int selectedIndex) {

    // 2 pages back by 10 from the first visible index, clamped at 0: first index 25 gives 15,
    // first index 8 gives 0. 3 continues after the last index only while the table reports more
    // rows. requestPending is set only when a page is sent.
    if (selectedIndex == 2) {
      if (currentOffset != 0) {
        removeRequest(lastRequest);
        pageSize = 10;
        if (resultTable.getFirstVisible() - pageSize > 0) {
          currentOffset = resultTable.getFirstVisible() - pageSize;
        } else {
          currentOffset = 0;
        }
        queryByState();// 刷新界面
        requestPending = true;
      }
    } else if (selectedIndex == 3 && resultTable.getRowCells() != null && resultTable.hasMoreRows()) {
      removeRequest(lastRequest);
      // The next page starts at the row right after the last visible one.
      this.currentOffset = resultTable.getLastVisible() + 1;
      pageSize = 10;
      queryByState();
      requestPending = true;
    }
  }


  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
      case 0:
        dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
        ((DatePickerDialog) dialog).setTitle("请选择开始日期");
        break;
      case 1:
        dialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
        ((DatePickerDialog) dialog).setTitle("请选择结束日期");
        break;
    }
    return dialog;

  }

  /**
   * Months here are 0-based as in Calendar; updateStartDateText and updateEndDateText add 1 when
   * writing the edits.
   */
  int startYear, startMonth, startDay;
  int endYear, endMonth, endDay;

  /** 开始时间选择 */
  private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
      startYear = year;
      startMonth = month;
      startDay = day;
      // 更新Edit的内容
      updateStartDateText();

    }
  };

  /** 结束时间选择 */
  private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
      endYear = year;
      endMonth = month;
      endDay = day;
      // 更新Edit的内容
      updateEndDateText();
    }
  };

  /**
   * 0 means both dates are empty, 1 means a date is incomplete, and any other value means the
   * start is later than the end.
   */
  public void showDateError(int flag) {
    if (flag == 0) {// 0表示日期都为空
      showMessage("　　起始日期和结束日期都必须填写。");
    } else if (flag == 1) {
      showMessage("　　起始日期、结束日期未填写完整。");
    } else {
      showMessage("　　起始日期,不能比结束日期晚。");
    }
  }

  // 显示网络异常的toast提示,type为0表示未取到数据,为1表示超时
  public void showNetworkToast(int type) {
    if (type == 0) {
      Toast toast = Toast.makeText(this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
      toast.show();
    }
    if (type == 1) {
      Toast toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
      toast.show();
    }
  }

}
