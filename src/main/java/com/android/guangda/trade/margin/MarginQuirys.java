/*
 * Shows margin-trading query results as a paged table, with one layout serving many screens chosen
 * by the integer mark read in initViews(). The mark picks a pair of parallel arrays, column titles
 * and field codes, and the query helper that builds a TradeResponse session, wraps its string form
 * in a TradePacket and sends it with session key 2 for lists or 3 for cancel requests.
 * handleResponse() turns a list reply into cellValues and cellColors for the table, and a cancel
 * reply into a result dialog. Paging, date-range, tab and per-code queries all change
 * requestStart, dayStep or the column arrays and then re-run the same helpers. Cancel and detail
 * actions read the selected row back from the table or from lastResponse.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TableLayoutTrade;

import java.util.Calendar;
import java.util.Hashtable;

public class MarginQuirys extends WindowsManagerTrade {
	private byte sortFlag = 1;
	/**
	 * The last list reply whose rows were put into the table. cancelEntrust() reads fields from it
	 * by key, using the same page offset as rowIds. It is set only after a non-empty reply has
	 * been fully converted.
	 */
	protected TradeResponse lastResponse;
	protected boolean canQuery = true;
	/**
	 * rowCount is the row count of the latest successful reply, for either session key. The
	 * cancel, detail and entrust actions return at once while it is zero.
	 */
	protected int rowCount = 0, selectedIndex = 0;
	/**
	 * Total row count reported by the server in field "1289", passed to the table so it knows how
	 * far paging can go.
	 */
	protected int totalCount = 0;
	/**
	 * Static, so every instance reads the same mark. The last initViews() that finds extras sets
	 * it, and without extras an instance keeps the previous value.
	 */
	public static int tradingMark;
	/**
	 * 1 or 2 on screen 509, and it picks the function code in queryByTab() and queryCodeB(). Any
	 * other value leaves that code as "".
	 */
	public int tabIndex;
	int startYear;
	/**
	 * Zero-based, as Calendar and DatePickerDialog expect. applyStartDate() adds 1 back before
	 * writing the text.
	 */
	int startMonth;
	int startDay;
	/**
	 * The end fields start from today's calendar date, not from the end text field, so the end
	 * picker always opens on today at first.
	 */
	int endYear;
	int endMonth;
	int endDay;
	private CustomTitle titleBar;
	/**
	 * Set by every session-2 reply and by handleError(). refreshIfNeeded() only re-queries while
	 * it is true and clears it afterwards.
	 */
	private boolean pendingQuery;
	TableLayoutTrade table;
	/**
	 * Parallel to columnKeys: cell j of a row is labelled columnTitles[j] and read from field
	 * columnKeys[j]. handleResponse() loops over columnTitles.length and indexes columnKeys with
	 * the same j, so columnKeys must be at least as long.
	 */
	private String[] columnTitles;
	private String[] columnKeys;
	/**
	 * Date-range row, made visible only for marks 7001 to 7005.
	 */
	private TableLayout historySelect;
	EditText startDateEdit;
	EditText endDateEdit;
	private Button queryButton;
	private LinearLayout biaoLayout;
	Button rongziButton;
	ImageView rongziIndicator;
	Button rongquanButton;
	ImageView rongquanIndicator;
	private LinearLayout inputCodeLayout;
	EditText inputCodeEdit;
	private Button inputCodeButton;
	/**
	 * When true, a reply with one row opens as text instead of filling the table, and an empty
	 * reply shows a message instead of the table's empty text.
	 */
	boolean detailMode;
	/**
	 * Range bounds sent as "1022" and "1023". initDateFields() parses them as four year digits,
	 * two month digits and two day digits.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Page size sent as "1277". Reset to AppState.defaultPageSize on reload, and set to 10 by
	 * onTablePageChanged().
	 */
	private int dayStep = AppState.defaultPageSize;
	/**
	 * First row index asked for, sent as "1206". It is 0 after every reset and moves only through
	 * onTablePageChanged().
	 */
	int requestStart = 0;
	/**
	 * requestStart of the reply last put into the table. handleResponse() compares the two to
	 * choose a page direction, and the cancel methods subtract it to find a row's index within the
	 * last reply.
	 */
	int lastStart = 0;
	public String[][] cellValues = null; // TableLayoutTrade串
	public int[][] cellColors = null; // TableLayoutTrade颜色
	/**
	 * While 0, initDateFields() fills both date fields with defaults. Otherwise it keeps whatever
	 * text the fields already hold.
	 */
	int dateOverride = 0;
	/**
	 * Handed to the start-date DatePickerDialog built in onCreateDialog() for id 0. The end
	 * listener below serves id 1.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new MarginQuirysStartDateSetListener(
			this);
	private DatePickerDialog.OnDateSetListener endDateListener = new MarginQuirysEndDateSetListener(
			this);
	/**
	 * Raised inside the column loop when a "1027" cell on screens 503, 504, 7001 or 7002 holds a
	 * value other than "--". The row loop then paints that whole row in rowColor and lowers the
	 * flag before the next row.
	 */
	private boolean colorRowPending = false;
	/**
	 * The "1800" value of each row in the last reply, or "" where reading it failed. Indexed the
	 * same way as lastResponse rows.
	 */
	private String[] rowIds;
	/**
	 * Raised at the end of every onTablePageChanged() call and lowered at the end of
	 * handleResponse().
	 */
	private boolean loading = false;

	/**
	 * Each label and code array takes the TradeLogin array when it is non-null, else the built-in
	 * default. The choice is made once per instance when it is constructed, so a later
	 * reassignment of a TradeLogin field does not reach an open screen.
	 */
	private String[] capitalLabels = TradeLogin.titles12133 == null ? new String[] {
			"\u8d44\u91d1\u4f59\u989d", "\u53ef\u7528\u8d44\u91d1",
			"\u878d\u5238\u5356\u51fa\u8d44\u91d1\u5f53\u524d\u4f59\u989d",
			"\u878d\u5238\u5356\u51fa\u91d1\u989d\u53ef\u7528", "\u6d6e\u52a8\u76c8\u4e8f", "\u8d44\u91d1\u5e10\u53f7",
			"\u5e01\u79cd"
	} : TradeLogin.titles12133;

	private String[] creditLabels = TradeLogin.titles12131 == null ? new String[] {
			"\u5e01\u79cd", "\u5e10\u53f7\u7c7b\u522b", "\u4ea4\u6613\u6240\u540d\u79f0",
			"\u80a1\u4e1c\u4ee3\u7801", "\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0",
			"\u6301\u4ed3\u6570\u91cf", "\u8bc1\u5238\u6570\u91cf", "\u53ef\u5356\u6570\u91cf",
			"\u80a1\u4efd\u53ef\u7528\u51bb\u7ed3\u6570", "\u6210\u672c\u4ef7\u683c", "\u6d6e\u52a8\u76c8\u4e8f",
			"\u5b9e\u73b0\u76c8\u4e8f", "\u6700\u65b0\u5e02\u503c", "\u5f53\u524d\u4ef7", "\u767e \u5143\u5229\u606f"
	} : TradeLogin.titles12131;

	private String[] dealLabels = TradeLogin.titles12139 == null ? new String[] {
			"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801", "\u4e70\u5356\u8bf4\u660e",
			"\u72b6\u6001\u8bf4\u660e", "\u59d4\u6258\u6570\u91cf", "\u59d4\u6258\u4ef7\u683c",
			" \u6210\u4ea4\u6570\u91cf", "\u6210\u4ea4\u4ef7\u683c", "\u64a4\u5355\u6570\u91cf",
			"\u59d4\u6258\u65f6\u95f4", "\u6210\u4ea4\u65f6\u95f4", "\u59d4\u6258\u91d1\u989d",
			"\u6210\u4ea4\u91d1\u989d", "\u59d4\u6258\u7f16\u53f7", "\u8d44\u91d1\u5e10\u53f7", "\u5e01\u79cd",
			"\u4ea4\u6613\u6240\u540d\u79f0", "\u80a1\u4e1c\u4ee3\u7801", "\u53ef\u5426\u64a4\u5355"
	} : TradeLogin.titles12139;

	private String[] detailLabels = TradeLogin.titles12143 == null ? new String[] {
			"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801", "\u4e70\u5356\u8bf4\u660e",
			"\u6210\u4ea4\u4ef7\u683c", "\u6210\u4ea4\u6570\u91cf", "\u64a4\u5355\u6570\u91cf",
			"\u6210\u4ea4\u91d1\u989d", "\u59d4\u6258\u65f6\u95f4", "\u6210\u4ea4\u65f6\u95f4",
			"\u59d4\u6258\u7f16\u53f7", "\u6210\u4ea4\u7f16\u53f7", "\u64a4\u5355\u6570\u91cf",
			"\u59d4\u6258\u6570\u91cf", "\u59d4\u6258\u4ef7\u683c", "\u8d44\u91d1\u5e10\u53f7", "\u5e01\u79cd",
			"\u4ea4\u6613\u6240\u540d\u79f0", "\u80a1\u4e1c\u4ee3\u7801"
	} : TradeLogin.titles12143;

	private String[] fundLabels = TradeLogin.titles12123 == null ? new String[] {
			"\u5e01\u79cd", "\u8d44\u91d1\u5e10\u53f7", "\u7ef4\u6301\u62c5\u4fdd\u6bd4\u4f8b",
			"\u603b \u8d44 \u4ea7", "\u603b\u8d1f\u503a", "\u8d44\u91d1\u4f59\u989d", "\u53ef\u7528\u8d44\u91d1",
			"\u8d44\u91d1\u53ef\u7528\u6570\u51bb\u7ed3\u6570", "\u878d\u5238\u5356\u51fa\u8d44\u91d1",
			"\u878d\u5238\u5356\u51fa\u91d1\u989d\u53ef\u7528\u51bb\u7ed3", "\u62c5\u4fdd\u8bc1\u5238\u5e02\u503c ",
			"\u5e94\u4ed8\u878d\u8d44\u6b3e", "\u878d\u8d44\u606f\u8d39", "\u878d\u8d44\u8d1f\u503a\u5408\u8ba1",
			"\u5e94\u4ed8\u878d\u5238\u5e02\u503c", "\u878d\u5238\u606f\u8d39", "\u878d\u5238\u8d1f\u503a\u5408\u8ba1",
			"\u53ef\u53d6\u8d44\u91d1", "\u8865\u4ed3\u91d1\u989d", "\u6388\u4fe1\u989d\u5ea6",
			"\u6388\u4fe1\u53ef\u7528\u989d\u5ea6", "\u878d\u8d44\u6388\u4fe1\u989d\u5ea6",
			"\u878d\u8d44\u53ef\u7528\u989d\u5ea6 ", "\u878d\u5238\u6388\u4fe1\u989d\u5ea6",
			"\u878d\u5238\u53ef\u7528\u989d\u5ea6", "\u603b\u76c8\u4e8f"
	} : TradeLogin.titles12123;

	private String[] marginLabels = TradeLogin.titles12127 == null ? new String[] {
			"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801", "\u53d1\u751f\u65e5\u671f",
			"\u8d44\u91d1\u5e10\u53f7", "\u5e01\u79cd", "\u59d4\u6258\u7f16\u53f7", "\u4ea4\u6613\u6240\u540d\u79f0",
			"\u878d\u8d44\u80a1\u4efd\u4f59\u989d", "\u878d\u8d44\u80a1\u4efd\u53ef\u7528\u6570",
			"\u5e94\u4ed8\u878d\u8d44\u6b3e\u4f59\u989d", "\u5f53\u524d\u5e94\u4ed8\u878d\u8d44\u6b3e",
			"\u878d\u8d44\u9884\u8ba1\u5229\u606f", "\u878d\u8d44\u672a\u6210\u4ea4\u6570\u91cf",
			"\u878d\u8d44\u672a\u6210\u4ea4\u91d1\u989d", " \u6d6e\u52a8\u76c8\u4e8f"
	} : TradeLogin.titles12127;

	private String[] repayLabels = TradeLogin.titles12029 == null ? new String[] {
			"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801", "\u53d1\u751f\u65e5\u671f",
			"\u5f53\u524d\u4ef7", "\u6700\u65b0\u5e02\u503c", "\u878d\u5238\u6210\u672c", "\u6d6e\u52a8\u76c8\u4e8f",
			"\u603b\u76c8\u4e8f", "\u5e94\u8fd8\u5238\u603b\u91cf", "\u5e94\u8fd8\u5238\u5f53\u524d\u91cf",
			"\u5e94\u8fd8\u51bb\u7ed3\u91cf", "\u878d\u5238\u5356\u51fa\u8d44\u91d1\u5f53\u524d\u4f59\u989d",
			"\u878d\u5238\u5356\u51fa\u51bb\u7ed3\u8d44\u91d1 ", "\u80a1\u4e1c\u4ee3\u7801", "\u8d44\u91d1\u5e10\u53f7",
			"\u5e01\u79cd", "\u4ea4\u6613\u6240\u540d\u79f0", "\u59d4\u6258\u7f16\u53f7"
	} : TradeLogin.titles12029;

	private String[] entrustLabels = TradeLogin.titles12141 == null ? new String[] {
			"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801", "\u4e70\u5356\u8bf4\u660e",
			"\u72b6\u6001\u8bf4\u660e", "\u59d4\u6258\u6570\u91cf", "\u59d4\u6258\u4ef7\u683c",
			"\u6210\u4ea4\u6570\u91cf", "\u6210\u4ea4\u4ef7\u683c", "\u64a4\u5355\u6570\u91cf",
			"\u59d4\u6258\u65f6\u95f4", "\u6210\u4ea4\u65f6\u95f4", "\u59d4\u6258\u91d1\u989d",
			"\u6210\u4ea4\u91d1\u989d", "\u59d4\u6258\u7f16\u53f7", "\u8d44\u91d1\u5e10\u53f7", "\u5e01\u79cd",
			"\u4ea4\u6613\u6240\u540d\u79f0", "\u80a1\u4e1c\u4ee3\u7801"
	} : TradeLogin.titles12141;

	private String[] shortLabels = TradeLogin.titles12155 == null ? new String[] {
			"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0", "\u4e13\u6237\u4f59\u5238",
			"\u4ea4\u6613\u6240\u540d\u79f0"
	} : TradeLogin.titles12155;

	private String[] collateralLabels = TradeLogin.titles12153 == null ? new String[] {
			"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0", "\u80a1\u7968\u6298\u7b97\u7387",
			"\u878d\u8d44\u4fdd\u8bc1\u91d1\u6bd4\u4f8b", "\u878d\u5238\u4fdd\u8bc1\u91d1\u6bd4\u4f8b",
			" \u5907\u6ce8\u4fe1\u606f", "\u4ea4\u6613\u6240\u540d\u79f0"
	} : TradeLogin.titles12153;

	private String[] collateralRatioLabels = TradeLogin.titles12253 == null ? new String[] {
			"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0", "\u4e13\u6237\u4f59\u5238",
			"\u878d\u8d44\u5141\u8bb8", "\u878d\u5238\u5141\u8bb8", "\u878d\u8d44\u4fdd\u8bc1\u91d1\u6bd4\u4f8b",
			"\u878d\u5238\u4fdd\u8bc1\u91d1\u6bd4\u4f8b", "\u4ea4\u6613\u6240\u540d\u79f0", "\u5e10\u53f7\u7c7b\u522b"
	} : TradeLogin.titles12253;

	/**
	 * Column titles for tab 1 of screen 509, paired with holdingCodes in selectTabRongzi().
	 */
	private String[] marginTradeLabels = TradeLogin.titles12253 == null ? new String[] {
			"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801", "\u4ea4\u6613\u6240\u540d\u79f0",
			"\u6240\u6709\u878d\u8d44\u6700\u5927\u91d1\u989d", "\u4e2a\u4eba\u878d\u8d44\u6700\u5927\u91d1\u989d",
			"\u878d\u5238\u72b6\u6001", "\u878d\u8d44\u72b6\u6001", "\u878d\u5238\u4fdd\u8bc1\u91d1\u6bd4\u4f8b",
			"\u878d\u8d44\u4fdd\u8bc1\u91d1\u6bd4\u4f8b", "\u5f53\u65e5\u878d\u8d44\u72b6\u6001",
			"\u5907\u6ce8\u4fe1\u606f"
	} : TradeLogin.titles12253;

	/**
	 * Column titles for tab 2 of screen 509, paired with shortHoldingCodes in selectTabRongquan().
	 */
	private String[] marginShortLabels = TradeLogin.titles12255 == null ? new String[] {
			"\u8bc1\u5238\u540d\u79f0", "\u8bc1\u5238\u4ee3\u7801", "\u4ea4\u6613\u6240\u540d\u79f0",
			"\u6240\u6709\u878d\u5238\u6700\u5927\u91d1\u989d", "\u4e2a\u4eba\u878d\u5238\u6700\u5927\u91d1\u989d",
			"\u878d\u5238\u72b6\u6001", "\u878d\u8d44\u72b6\u6001", "\u878d\u5238\u4fdd\u8bc1\u91d1\u6bd4\u4f8b",
			"\u878d\u8d44\u4fdd\u8bc1\u91d1\u6bd4\u4f8b", "\u5f53\u65e5\u878d\u5238\u72b6\u6001",
			"\u5907\u6ce8\u4fe1\u606f"
	} : TradeLogin.titles12255;

	/**
	 * Field codes are read in parallel with a label array: code i fills the column titled by label
	 * i of the array that getTitles() returns for the same mark.
	 */
	private String[] capitalCodes = TradeLogin.ids12133 == null ? new String[] {
			"1077", "1078", "1471", "1490", "1064", "1017", "1028"
	} : TradeLogin.ids12133;
	
	private String[] entrustCodes = TradeLogin.ids12131 == null ? new String[] {
			"1028", "1021", "1004", "1019", "1036", "1037", "1132", "1060", "1061", "1559", "1062",
			"1064", "1231", "1065", "1181", "1560"
	} : TradeLogin.ids12131;
	
	private String[] dealCodes = TradeLogin.ids12139 == null ? new String[] {
			"1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054", "1039", "1046",
			"1044", "1049", "1042", "1017", "1028", "1004", "1019", "1214"
	} : TradeLogin.ids12139;
	
	private String[] creditCodes = TradeLogin.ids12143 == null ? new String[] {
			"1037", "1036", "1027", "1048", "1047", "1054", "1049", "1039", "1046", "1042", "1050",
			"1054", "1040", "1041", "1017", "1028", "1004", "1019"
	} : TradeLogin.ids12143;

	private String[] shortCodes = TradeLogin.ids12123 == null ? new String[] {
			"1028", "1017", "1496", "1087", "1497", "1077", "1078", "1479", "1492", "1491", "1480",
			"1498", "1499", "1500", "1501", "1502", "1503", "1079", "1504", "1505", "1506", "1475", "1476", "1485",
			"1486", "1467"
	} : TradeLogin.ids12123;

	private String[] fundCodes = TradeLogin.ids12127 == null ? new String[] {
			"1037", "1036", "1218", "1017", "1028", "1042", "1004", "1509", "1510", "1511", "1512",
			"1513", "1514", "1478", "1064"
	} : TradeLogin.ids12127;

	private String[] fundFlowCodes = TradeLogin.ids12029 == null ? new String[] {
			"1037", "1036", "1218", "1181", "1065", "1466", "1064", "1467", "1468", "1469", "1470",
			"1471", "1472", "1019", "1017", "1028", "1004", "1042"
	} : TradeLogin.ids12029;

	private String[] basicCodes = TradeLogin.ids12141 == null ? new String[] {
			"1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054", "1039", "1046",
			"1044", "1049", "1042", "1017", "1028", "1004", "1019"
	} : TradeLogin.ids12141;

	private String[] smsCodes = TradeLogin.ids12155 == null ? new String[] {
			"1036", "1037", "1464", "1004"
	} : TradeLogin.ids12155;

	private String[] cancelCodes = TradeLogin.ids12153 == null ? new String[] {
			"1036", "1037", "1567", "1477", "1487", "1273", "1004"
	} : TradeLogin.ids12153;

	private String[] rangeCodes = TradeLogin.ids12253 == null ? new String[] {
			"1036", "1037", "1464", "1494", "1495", "1477", "1487", "1004", "1021"
	} : TradeLogin.ids12253;

	/**
	 * Field codes for tab 1 of screen 509. They replace getCodes(509) once a tab is selected.
	 */
	private String[] holdingCodes =TradeLogin.ids12253==null? new String[] { 
			"1037", "1036", "1004", "1664", "1665", "1666", "1667", "1487", "1477", "1669", "1273"
	}:TradeLogin.ids12253;

	/**
	 * Field codes for tab 2 of screen 509.
	 */
	private String[] shortHoldingCodes =TradeLogin.ids12255==null? new String[] {
			"1037", "1036", "1004", "1662", "1663", "1666", "1667", "1487", "1477", "1668", "1273"
	}:TradeLogin.ids12255;

	private String[] orderLabels = TradeLogin.titles12145 == null ? new String[] {
			"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0", "\u4e70\u5356\u6807\u5fd7",
			"\u4e70\u5356\u8bf4\u660e", "\u72b6\u6001\u8bf4\u660e", "\u59d4\u6258\u4ef7\u683c",
			"\u59d4\u6258\u6570\u91cf", "\u6210\u4ea4\u6570\u91cf", "\u64a4\u5355\u6570\u91cf",
			"\u80a1\u4e1c\u4ee3\u7801", "\u59d4\u6258\u65e5\u671f", "\u59d4\u6258\u65f6\u95f4"
	} : TradeLogin.titles12145;

	private String[] orderCodes = TradeLogin.ids12145 == null ? new String[] {
			"1036", "1037", "1026", "1027", "1043", "1041", "1040", "1047", "1054", "1019", "1038",
			"1039"
	} : TradeLogin.ids12145;

	private String[] tradeLabels = TradeLogin.titles12147 == null ? new String[] {
			"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0", "\u4e70\u5356\u6807\u5fd7",
			"\u4e70\u5356\u8bf4\u660e", "\u6210\u4ea4\u4ef7\u683c", "\u6210\u4ea4\u6570\u91cf",
			"\u6210\u4ea4\u7c7b\u578b", "\u6210\u4ea4\u91d1\u989d", "\u5e01\u79cd", "\u6210\u4ea4\u65e5\u671f",
			"\u6210\u4ea4\u65f6\u95f4", "\u6210\u4ea4\u7f16\u53f7", "\u80a1\u4e1c\u4ee3\u7801",
			"\u4ea4\u6613\u6240\u4ee3\u7801"
	} : TradeLogin.titles12147;

	private String[] tradeCodes = TradeLogin.ids12147 == null ? new String[] {
			"1036", "1037", "1026", "1027", "1048", "1047", "1294", "1049", "1028", "1045", "1046",
			"1050", "1019", "1003"
	} : TradeLogin.ids12147;

	private String[] transactionLabels = TradeLogin.titles12149 == null ? new String[] {
			"\u6210\u4ea4\u65e5\u671f", "\u6210\u4ea4\u65f6\u95f4", "\u4e1a\u52a1\u540d\u79f0",
			"\u5e01\u79cd", "\u53d1\u751f\u91d1\u989d", "\u8d44\u91d1\u4f59\u989d", "\u80a1\u4e1c\u540d\u79f0",
			"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0", "\u6210\u4ea4\u4ef7\u683c",
			"\u6210\u4ea4\u6570\u91cf", "\u6210\u4ea4\u91d1\u989d", "\u624b\u7eed\u8d39", "\u5370\u82b1\u7a0e",
			"\u8fc7\u6237\u8d39", "\u7ed3\u7b97\u8d39", "\u4ea4\u6613\u89c4\u8d39", "\u8bc1\u7ba1\u8d39",
			"\u7ecf\u624b\u8d39", "\u4ea4\u6613\u6240\u8fc7\u6237\u8d39", "\u5176\u5b83\u8d39"
	} : TradeLogin.titles12149;

	private String[] transactionCodes = TradeLogin.ids12149 == null ? new String[] {
			"1045", "1046", "1083", "1311", "1080", "1077", "1020", "1036", "1037", "1048", "1047",
			"1049", "1076", "1070", "1067", "1069", "1341", "1342", "1343", "1344", "1345"
	} : TradeLogin.ids12149;

	private String[] transferLabels = TradeLogin.titles12181 == null ? new String[] {
			"\u8bc1\u5238\u4ee3\u7801", "\u8bc1\u5238\u540d\u79f0", "\u59d4\u6258\u7f16\u53f7",
			"\u4e1a\u52a1\u540d\u79f0", "\u59d4\u6258\u6570\u91cf", "\u6210\u4ea4\u6570\u91cf",
			"\u72b6\u6001\u8bf4\u660e", "\u5e10\u53f7\u7c7b\u522b", "\u4ea4\u6613\u6240\u540d\u79f0",
			"\u80a1\u4e1c\u4ee3\u7801", "\u8f6c\u51fa\u8d44\u91d1\u5e10\u53f7", "\u8f6c\u5165\u8d44\u91d1\u5e10\u53f7"
	} : TradeLogin.titles12181;

	private String[] transferCodes = TradeLogin.ids12181 == null ? new String[] {
			"1036", "1037", "1042", "1083", "1040", "1047", "1043", "1021", "1004", "1019", "1405",
			"1406"
	} : TradeLogin.ids12181;

	/**
	 * These have no default, so screens 512, 513 and 7004 depend on TradeLogin setting them before
	 * initViews(). initViews() reads columnTitles[0].
	 */
	private String[] bankLabels = TradeLogin.titles12323;
	private String[] bankCodes = TradeLogin.ids12323;
	private String[] capitalTransferLabels = TradeLogin.titles12325;
	private String[] capitalTransferCodes = TradeLogin.ids12325;

	private String[] signLabels = TradeLogin.titles12321;
	private String[] signCodes = TradeLogin.ids12321;
	/**
	 * Titles and codes for screen 7005, the only date screen with built-in defaults.
	 */
	private String[] dateLabels = TradeLogin.titles12413 == null ? new String[] {
		"\u4ea4\u6536\u65e5\u671f", "\u80a1\u4e1c\u4ee3\u7801"
	} : TradeLogin.titles12413;
		
	private String[] dateCodes = TradeLogin.ids12413 == null ? new String[] {
		"3126", "1019"
	} : TradeLogin.ids12413;
	
	
	// 按功能号取表头
	public String[] getTitles(int id) {
		// Returns null for any mark not listed. initViews() then indexes the result, so every mark
		// that reaches initViews() needs a case here and in getCodes().
		switch (id) {
		case 401:
			return this.entrustLabels;
		case 501:
			return capitalLabels;
		case 502:
			return creditLabels;
		case 503:
			return dealLabels;
		case 504:
			return detailLabels;
		case 505:
			return fundLabels;
		case 506:
			return marginLabels;
		case 507:
			return repayLabels;
		case 508:
			return shortLabels;
		case 509:
			return collateralRatioLabels;
		case 510:
			return collateralLabels;
		case 511:
			return transferLabels;
		case 512:
			return bankLabels;
		case 513:
			return capitalTransferLabels;
		case 7001:
			return orderLabels;
		case 7002:
			return tradeLabels;
		case 7003:
			return transactionLabels;
		case 7004:
			return signLabels;
		case 7005:
			return dateLabels;
		default:
			return null;
		}
	}

	// 按功能号取字段编号
	public String[] getCodes(int id) {
		// Keyed by the same marks as getTitles(), and the two results are used as a parallel pair.
		// Adding a screen means adding a case to both switches.
		switch (id) {
		case 401:
			return this.basicCodes;
		case 501:
			return capitalCodes;
		case 502:
			return entrustCodes;
		case 503:
			return dealCodes;
		case 504:
			return creditCodes;
		case 505:
			return shortCodes;
		case 506:
			return fundCodes;
		case 507:
			return fundFlowCodes;
		case 508:
			return smsCodes;
		case 509:
			return rangeCodes;
		case 510:
			return cancelCodes;
		case 511:
			return transferCodes;
		case 512:
			return bankCodes;
		case 513:
			return capitalTransferCodes;
		case 7001:
			return orderCodes;
		case 7002:
			return tradeCodes;
		case 7003:
			return transactionCodes;
		case 7004:
			return signCodes;
		case 7005:
			return dateCodes;
		default:
			return null;
		}
	}

	/**
	 * Colour for the row being built in handleResponse(). It is not reset between rows, so a row
	 * without its own value keeps the previous row's colour when the flag is raised.
	 */
	int rowColor;
	/**
	 * Tab text colours. They are loaded in initViews() before applyMode509(), because initTabs()
	 * uses them.
	 */
	int selectedColor, normalColor;

	@Override
	public void initViews() {
		// Without extras the static tradingMark and stockCode keep their previous values. With
		// extras but no mark key, getInt() yields 0, which getTitles() does not know.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			tradingMark = b.getInt("margin_trading_mark"); // 交易动作类型
			// Only queryShareB(), on screen 401, sends this code, as "1036".
			stockCode = b.getString("scode");
			if (stockCode == null)
				stockCode = "";
		}
		// The columns are chosen before the layout is set so the table can be given its titles
		// right away. Screen 509 replaces them again through initTabs().
		columnTitles = this.getTitles(tradingMark);
		columnKeys = this.getCodes(tradingMark);
		setContentView(R.layout.trade_marginquiry);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);

		String title = MarginTradeUtils.getTitle(tradingMark);
		titleBar.setTitle(title);
		historySelect = (TableLayout) findViewById(R.id.history_select);
		startDateEdit = (EditText) findViewById(R.id.startdate_et);
		endDateEdit = (EditText) findViewById(R.id.enddate_et);
		queryButton = (Button) findViewById(R.id.query_btn);
		biaoLayout = (LinearLayout) findViewById(R.id.biao);
		rongziButton = (Button) findViewById(R.id.rongzi);
		rongquanButton = (Button) findViewById(R.id.rongquan);
		rongziIndicator = (ImageView) findViewById(R.id.rongzi_indicator);
		rongquanIndicator = (ImageView) findViewById(R.id.rongquan_indicator);
		table = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		table.setColumnTitles(columnTitles);
		table.setHighlightFlags((boolean[]) null);
		table.setTitle(columnTitles[0]);
		table.setFixedFirstColumn(false);

		inputCodeLayout = (LinearLayout) findViewById(R.id.InputCode);
		inputCodeEdit = (EditText) findViewById(R.id.InputCodeEdt);
		inputCodeButton = (Button) findViewById(R.id.InputCodeBtn);

		// The order below matters. Colours come before the tabs that use them, and the date
		// fields, tabs and input row are all set up before queryByScreen() sends the first
		// request.
		Resources r = getResources();
		selectedColor = r.getColor(R.color.sub_title_text_selected_color);
		normalColor = r.getColor(R.color.sub_title_text_color);

		applyTitleVisibility();

		applyMode509();

		applyInputVisibility();

		queryByScreen(tradingMark); // 查询
	}

	private void applyTitleVisibility() {
		// Only the date-range screens get the date row, the default dates and title-bar mode 2 on
		// both sides. All other marks leave the layout as it is.
		switch (tradingMark) {
		case 7001:
		case 7002:
		case 7003:
		case 7004:
		case 7005:
			this.historySelect.setVisibility(View.VISIBLE);
			initDateFields();
			this.titleBar.setLeftMode(2);
			this.titleBar.setRightMode(2);
			return;
		default:
			return;
		}
	}

	private void applyMode509() {
		// Only screen 509 has the two tabs.
		switch (tradingMark) {
		case 509:
			initTabs();
			return;
		default:
			return;
		}
	}

	private void applyInputVisibility() {
		// Screens 508, 509 and 510 show the code input, whose button leads to queryByStock().
		switch (tradingMark) {
		case 508:
		case 509:
		case 510:
			this.inputCodeLayout.setVisibility(View.VISIBLE);
			bindInputButton();
			return;
		default:
			return;
		}
	}

	/**
	 * Also binds the date and query click listeners, so the date fields respond only on screens
	 * 7001 to 7005.
	 */
	private void initDateFields() {
		if (dateOverride == 0) {

			startDate = TradeCodes.getMonthAgoDate();
			endDate = TradeCodes.getToday();

			startDateEdit.setText(startDate);
			endDateEdit.setText(endDate);
		} else {
			startDate = startDateEdit.getText().toString();
			endDate = endDateEdit.getText().toString();
		}
		startDateEdit.setOnClickListener(new MarginQuirysStartDateClickListener(this));
		endDateEdit.setOnClickListener(new EndDateClickListener(this));
		queryButton.setOnClickListener(new QueryClickListener(this));
		// Needs at least eight characters in the start field, or substring() throws. For example,
		// month digits "03" give startMonth 2, because Calendar counts months from 0.
		startYear = Integer
				.valueOf(startDateEdit.getText().toString().substring(0, 4));
		startMonth = Integer.valueOf(
				startDateEdit.getText().toString().substring(4, 6)).intValue() - 1;
		startDay = Integer
				.valueOf(startDateEdit.getText().toString().substring(6, 8));

		// The end picker values come from today's date, whatever the end field holds.
		Calendar a = Calendar.getInstance();
		endYear = a.get(Calendar.YEAR);
		endMonth = a.get(Calendar.MONTH);
		endDay = a.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * The "Biao" extra picks the tab, 1 by default. A value other than 1 or 2 highlights neither
	 * tab and leaves the columns as getTitles(509) and getCodes(509) set them.
	 */
	private void initTabs() {
		this.tabIndex = 1;

		Bundle b = getIntent().getExtras();
		if (b != null) {
			int tabindex = b.getInt("Biao", -1);
			if (tabindex != -1) {
				this.tabIndex = tabindex;
			}

		}

		if (this.tabIndex == 1) {
			selectTabRongzi();
			this.rongziButton.setTextColor(this.selectedColor);
			this.rongziIndicator
					.setBackgroundResource(R.drawable.text_bg_selected_title);
			this.rongquanButton.setTextColor(this.normalColor);
			this.rongquanIndicator.setBackgroundColor(-1);

		}

		else if (this.tabIndex == 2) {
			selectTabRongquan();
			this.rongquanButton.setTextColor(this.selectedColor);
			this.rongquanIndicator
					.setBackgroundResource(R.drawable.text_bg_selected_title);
			this.rongziButton.setTextColor(this.normalColor);
			this.rongziIndicator.setBackgroundColor(-1);

		}

		this.biaoLayout.setVisibility(View.VISIBLE);
		this.rongziButton.setOnClickListener(new MarginQuirysRongziTabListener(this));
		this.rongquanButton.setOnClickListener(new MarginQuirysRongquanTabListener(this));
	}

	private void bindInputButton() {
		inputCodeButton.setOnClickListener(new InputCodeClickListener(this));
	}

	/**
	 * Switches the columns and the table header only. The caller has to send queryByTab() itself
	 * to fetch rows for the new tab.
	 */
	final void selectTabRongzi() {
		this.tabIndex = 1;
		this.columnTitles = marginTradeLabels;
		this.columnKeys = holdingCodes;
		this.table.setColumnTitles(columnTitles);
		this.table.setHighlightFlags((boolean[]) null);
		this.table.setTitle(columnTitles[0]);
		this.table.setFixedFirstColumn(false);
	}

	final void selectTabRongquan() {
		this.tabIndex = 2;
		this.columnTitles = marginShortLabels;
		this.columnKeys = shortHoldingCodes;
		this.table.setColumnTitles(columnTitles);
		this.table.setHighlightFlags((boolean[]) null);
		this.table.setTitle(columnTitles[0]);
		this.table.setFixedFirstColumn(false);
	}

	/**
	 * Runs only after a reply or an error has raised pendingQuery. It resets paging and the table,
	 * takes the dates from the text fields and sends queryCurrent(), so it serves the date
	 * screens.
	 */
	final void refreshIfNeeded() {
		if (this.pendingQuery) {
			this.requestStart = 0;
			this.lastStart = 0;
			this.table.clearData();
			this.table.resetAll();
			this.table.postInvalidate();
			startDate = startDateEdit.getText().toString();
			endDate = endDateEdit.getText().toString();
			queryCurrent();
			this.pendingQuery = false;
		}
	}
	
	/**
	 * "" when the extras lack "scode". It stays null when the intent has no extras at all.
	 */
	private String stockCode;

	/**
	 * Writes the picker values back as four year digits, two month digits and two day digits. For
	 * example, startMonth 0 and startDay 5 give "01" and "05".
	 */
	final void applyStartDate() {
		this.startDateEdit.setText(new StringBuilder()
				.append(twoDigit(this.startYear))
				.append(twoDigit(this.startMonth + 1))
				.append(twoDigit(this.startDay)));
	}

	final void applyEndDate() {
		this.endDateEdit.setText(new StringBuilder()
				.append(twoDigit(this.endYear))
				.append(twoDigit(this.endMonth + 1))
				.append(twoDigit(this.endDay)));
	}

	/**
	 * Always clears the table and resets paging and the page size, but sends a new request only
	 * for screens 401 and 511.
	 */
	final void resetAndQuery() {
		this.requestStart = 0;
		this.lastStart = 0;

		this.dayStep = AppState.defaultPageSize;
		this.table.clearData();
		this.table.resetAll();
		this.table.postInvalidate();

		switch (tradingMark) {
		case 401:
			queryShareB();
			break;
		case 511:
			queryAppointment();
			break;
		}
	}

	private void onCancelClick() {

		showCancelConfirm();
	}

	// 选中行的撤单确认框
	private void showCancelConfirm() {
		// Does nothing unless a row inside the table's range is selected.
		int selected = this.table.getSelectedRow();
		int total = this.table.getRowCount();
		if (selected < 0 || selected >= total)
			return;

		String[] row = this.table.getRowCells().get(selected);
		StringBuffer buffer = new StringBuffer();
		int keyTotal = this.columnKeys.length;
		int entrustNoIndex = -1;
		// Uses the first "1042" column, if there is one.
		for (int i = 0; i < keyTotal; i++) {
			if ("1042".equals(this.columnKeys[i])) {
				entrustNoIndex = i;
				break;
			}
		}
		// The entrust number comes from the column keyed "1042". Without that column it falls back
		// to MarginTradeUtils.emptyValue.
		String entrustNo = entrustNoIndex != -1 ? row[entrustNoIndex] : MarginTradeUtils.emptyValue;
		buffer.append("\u5408 \u540c \u53f7: ").append(entrustNo);
		// Appends the first six columns, so it expects at least six titles and six cells in the
		// row.
		for (int i = 0; i < 6; i++) {
			buffer.append("\n").append(this.columnTitles[i]).append(": ").append(row[i]);
		}
		// The dialog offers a confirm and a cancel button. Neither is reached when the table has
		// no rows.
		if (this.table != null && this.table.getRowCells() != null) {
			new AlertDialog.Builder(this).setTitle(R.string.ifwantcancel).setMessage(buffer)
					.setPositiveButton(R.string.confirm, new CancelConfirmListener(this))
					.setNegativeButton(R.string.cancel, new CancelDismissListener(this)).show();
		}
	}

	private void queryBalance() {
		// Every list helper has the same shape: a session for one function code, its fields, a
		// one-element TradePacket array and sendRequest() with session key 2, which sends the
		// reply to the list branch of handleResponse(). Like queryDealsA(), this one sends no
		// "1206" or "1277", so it always asks for the same rows.
		TradeResponse packet = TradeCodes.createSession("12132").put("1028", "0");
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryFlowA() {
		// A paged query: "1206" is the start row and "1277" the page size, both taken from the
		// current paging state.
		TradeResponse packet = TradeCodes.createSession("12130").put("1019", "").put("1036", "")
				.put("1206", requestStart).put("1277", dayStep);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryFlowB() {
		TradeResponse packet = TradeCodes.createSession("12138").put("1206", requestStart)
				.put("1277", dayStep).put("1036", "").put("1026", "2");
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryFlowC() {
		TradeResponse packet = TradeCodes.createSession("12142").put("1206", requestStart)
				.put("1277", dayStep).put("1217", "1").put("1036", "").put("1026", "2");
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryDealsA() {
		TradeResponse packet = TradeCodes.createSession("12122").put("1028", "0");
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryDealsB() {
		TradeResponse packet = TradeCodes.createSession("12126").put("1206", requestStart)
				.put("1277", dayStep).put("1028", "0");
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryHoldingA() {
		TradeResponse packet = TradeCodes.createSession("12028").put("1019", "").put("1036", "")
				.put("1206", requestStart).put("1277", dayStep);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryHoldingB() {
		TradeResponse packet = TradeCodes.createSession("12154").put("1206", requestStart)
				.put("1277", dayStep);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	// 按当前标签页查询融资或融券
	final void queryByTab() {
		// If tabIndex is neither 1 nor 2, the session is created with an empty function code.
		String funcid = "";
		switch (tabIndex) {
		case 1:
			funcid = "12252";
			break;
		case 2:
			funcid = "12254";
			break;
		}
		TradeResponse packet = TradeCodes.createSession(funcid).put("1206", requestStart)
				.put("1277", dayStep);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, this.screenId), 2);
	}

	private void queryHoldingC() {
		TradeResponse packet = TradeCodes.createSession("12152").put("1206", requestStart)
				.put("1277", dayStep);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	// 按列编号取选中行的字段，发送撤单请求
	final void cancelAppointment() {
		// Sends function "12182" under session key 3, so its reply takes the cancel-result branch
		// of handleResponse().
		if (this.rowCount == 0)
			return;
		int selected = this.table.getSelectedRow();
		int total = this.table.getRowCount();
		if (selected < 0 || selected >= total)
			return;

		String[] row = this.table.getRowCells().get(selected);
		// rowIds holds the last reply's page only. A row outside it sends "" for "1800".
		int page = this.table.getFirstVisible() + selected - this.lastStart;
		String rowId = this.rowIds != null && page >= 0 && page < this.rowIds.length ? this.rowIds[page] : "";
		int keyTotal = this.columnKeys.length;
		int exchangeIndex = -1;
		int accountTypeIndex = -1;
		int holderIndex = -1;
		int entrustNoIndex = -1;
		int bsIndex = -1;
		int nameIndex = -1;
		int codeIndex = -1;
		// Columns are found by field code. Any code with no column is sent as
		// MarginTradeUtils.emptyValue.
		for (int i = 0; i < keyTotal; i++) {
			if (this.columnKeys[i].equals("1036")) {
				codeIndex = i;
			} else if (this.columnKeys[i].equals("1037")) {
				nameIndex = i;
			} else if (this.columnKeys[i].equals("1026")) {
				bsIndex = i;
			} else if (this.columnKeys[i].equals("1042")) {
				entrustNoIndex = i;
			} else if (this.columnKeys[i].equals("1019")) {
				holderIndex = i;
			} else if (this.columnKeys[i].equals("1021")) {
				accountTypeIndex = i;
			} else if (this.columnKeys[i].equals("1003")) {
				exchangeIndex = i;
			}
		}
		String code = MarginTradeUtils.emptyValue;
		if (codeIndex != -1) {
			code = row[codeIndex];
		}
		String name = nameIndex != -1 ? row[nameIndex] : MarginTradeUtils.emptyValue;
		String bsFlag = bsIndex != -1 ? TradeCodes.convert1026(row[bsIndex]) : MarginTradeUtils.emptyValue;
		String entrustNo = entrustNoIndex != -1 ? row[entrustNoIndex] : MarginTradeUtils.emptyValue;
		String holder = MarginTradeUtils.emptyValue;
		if (holderIndex != -1) {
			holder = row[holderIndex];
		}
		// The type comes first from a converted "1021" column, then from a raw "1003" column, and
		// last from the shareholder code.
		String accountType = accountTypeIndex != -1 ? TradeCodes.convertAccountType(row[accountTypeIndex])
				: exchangeIndex != -1 ? row[exchangeIndex] : TradeCodes.typeFromHolderCode(holder);
		TradeResponse packet = TradeCodes.createSession("12182").put("1212", "1").put("1036", code)
				.put("1037", name).put("1026", bsFlag).put("1042", entrustNo).put("1019", holder)
				.put("1021", accountType).put("1800", rowId);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, this.screenId), 3);
	}

	private void queryAppointment() {
		// Screen 511's list. resetAndQuery() also re-sends it after a reset.
		TradeResponse packet = TradeCodes.createSession("12180").put("1214", "1")
				.put("1206", requestStart).put("1277", dayStep);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryCancelable() {
		// Screens 512 and 513 send a single request with no paging fields.
		TradeResponse packet = TradeCodes.createSession("12322").put("1036", "");
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryShareA() {
		TradeResponse packet = TradeCodes.createSession("12324").put("1036", "");
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryShareB() {
		// The only list query that filters by the stockCode taken from the extras.
		TradeResponse packet = TradeCodes.createSession("12140").put("1026", "2").put("1036", stockCode)
				.put("1206", requestStart).put("1277", dayStep);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	// 取选中行的字段，发送撤单请求
	final void cancelEntrust() {
		if (this.rowCount == 0)
			return;
		int selected = this.table.getSelectedRow();
		int total = this.table.getRowCount();
		if (selected < 0 || selected >= total)
			return;

		// The visible row only guards the selection. The sent fields come from lastResponse rows
		// by key, so this works even when a field has no column.
		String[] row = this.table.getRowCells().get(selected);
		int page = this.table.getFirstVisible() + selected - this.lastStart;
		String rowId = this.rowIds != null && page >= 0 && page < this.rowIds.length ? this.rowIds[page] : "";
		// Fields are read by key from the selected row of the last reply, so column order does not
		// matter here.
		Hashtable<String, String>[] replyRows = this.lastResponse.getRows();
		// When the index falls outside the last reply, an empty table is used and every field
		// below becomes "".
		Hashtable values = page >= 0 && page < replyRows.length ? replyRows[page] : new Hashtable();
		String code = AppUtils.nullToEmpty((String) values.get("1036"));
		String name = AppUtils.nullToEmpty((String) values.get("1037"));
		String bsFlag = AppUtils.nullToEmpty((String) values.get("1026"));
		String entrustNo = AppUtils.nullToEmpty((String) values.get("1042"));
		String holder = AppUtils.nullToEmpty((String) values.get("1019"));
		String accountType = AppUtils.nullToEmpty((String) values.get("1021"));
		String exchange;
		// With no "1021", the raw "1003" value is used. Otherwise "1021" is converted. The
		// shareholder code is the last resort when both are empty.
		if (accountType.length() == 0) {
			exchange = AppUtils.nullToEmpty((String) values.get("1003"));
		} else {
			exchange = TradeCodes.convertAccountType(accountType);
		}
		String market = exchange == null || exchange.length() == 0 ? TradeCodes.typeFromHolderCode(holder) : exchange;
		// Function "12136" under session key 3, the same result path as cancelAppointment().
		TradeResponse packet = TradeCodes.createSession("12136").put("1212", "1").put("1036", code)
				.put("1037", name).put("1026", bsFlag).put("1042", entrustNo).put("1019", holder)
				.put("1003", market).put("1800", rowId);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, this.screenId), 3);
	}

	private void showSelectedRow() {
		showRowText(this.table.getSelectedRow());
	}

	/**
	 * Opens MarEntrust with the selected row's "1036" cell as "scode" and its "1019" cell as
	 * "saccount", with mark 102 and screenId 1. It returns silently if either column is missing or
	 * the row is too short.
	 */
	private void openEntrustFromRow() {
		if (this.rowCount == 0)
			return;
		int selected = this.table.getSelectedRow();
		int total = this.table.getRowCount();
		if (selected < 0 || selected >= total)
			return;

		String[] row = this.table.getRowCells().get(selected);
		int keyTotal = this.columnKeys.length;
		int accountIndex = -1;
		int securityIndex = -1;
		for (int i = 0; i < keyTotal; i++) {
			if (this.columnKeys[i].equals("1036")) {
				accountIndex = i;
			} else if (this.columnKeys[i].equals("1019")) {
				securityIndex = i;
			}
		}

		if (accountIndex == -1 || securityIndex == -1)
			return;
		if (accountIndex >= row.length || securityIndex >= row.length)
			return;

		String accountValue = row[accountIndex];
		String inputValue = row[securityIndex];

		Bundle args = new Bundle();
		args.putInt("screenId", 1);
		args.putString("scode", accountValue);
		args.putString("saccount", inputValue);
		args.putInt("margin_trading_mark", 102);

		openScreenWithData(MarEntrust.class, args);
	}

	private int colorOf(String value) {
		// Compares the whole cell text. Any value other than "买" or "卖" gets the last colour.
		if ("买".equals(value))
			return -56541;
		if ("卖".equals(value))
			return -12934322;
		return -6052957;
	}

	private void openText(String text) {
		Bundle args = new Bundle();
		args.putString("str", text);
		openScreenWithData(TradeText.class, args);
	}

	/**
	 * Only screens 508, 509 and 510 respond. Each asks for one row starting at 0 for the given
	 * code, whatever the current page.
	 */
	void queryByStock(String code) {
		if (tradingMark == 508) {
			queryCodeA(code);
			return;
		}
		if (tradingMark == 509) {
			queryCodeB(code);
			return;
		}
		if (tradingMark == 510) {
			queryCodeC(code);
		}
	}

	private void queryCodeA(String code) {
		TradeResponse packet = TradeCodes.createSession(
				"12154").put("1036", code)
				.put("1206", 0).put("1277", 1);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryCodeB(String code) {
		// Picks the function code by tab, in the same way as queryByTab().
		String funcid = "";
		switch (tabIndex) {
		case 1:
			funcid = "12252";
			break;
		case 2:
			funcid = "12254";
			break;
		}
		TradeResponse packet = TradeCodes.createSession(funcid)
				.put("1036", code).put("1206", 0)
				.put("1277", 1);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryCodeC(String code) {
		TradeResponse packet = TradeCodes.createSession(
				"12152").put("1036", code)
				.put("1206", 0).put("1277", 1);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private static String twoDigit(int number) {
		// Pads single digits, for example 7 to "07". Four-digit years pass through unchanged.
		if (number >= 10) {
			return String.valueOf(number);
		}
		return "0" + String.valueOf(number);
	}

	/**
	 * Builds "\n" + title + ": " + value for each cell, with null cells shown as "-". Titles are
	 * looked up by cell position, so a row longer than columnTitles would run past it.
	 */
	private void showRowText(int index) {
		if (this.rowCount == 0)
			return;
		int total = this.table.getRowCount();
		if (index < 0 || index >= total)
			return;

		String[] row = this.table.getRowCells().get(index);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			String value = row[i];
			if (value == null)
				value = "-";
			buffer.append("\n").append(this.columnTitles[i]).append(": ")
					.append(value);
		}

		Bundle args = new Bundle();
		args.putString("str", buffer.toString());
		openScreenWithData(TradeText.class, args);
	}

	private void queryByScreen(int screenId) {
		// The argument is a trading mark. The helpers send the inherited screenId field, not this
		// value.
		switch (screenId) {
		case 501:
			queryBalance();
			break;
		case 502:
			queryFlowA();
			break;
		case 503:
			queryFlowB();
			break;
		case 504:
			queryFlowC();
			break;
		case 505:
			queryDealsA();
			break;
		case 506:
			queryDealsB();
			break;
		case 507:
			queryHoldingA();
			break;
		case 508:
			queryHoldingB();
			break;
		case 509:
			queryByTab();
			break;
		case 510:
			queryHoldingC();
			break;
		case 511:
			queryAppointment();
			break;
		case 512:
			queryCancelable();
			break;
		case 513:
			queryShareA();
			break;
		case 401:
			queryShareB();
			break;
		case 7001:
		case 7002:
		case 7003:
		case 7004:
		case 7005:
			queryCurrent();
			break;
		}
	}

	@Override
	public void onOptionItemSelected(int id) {
		// The selection is read once before the switch. Both items check it against the row count
		// and show a centred toast when no row is selected.
		int selected = this.table.getSelectedRow();
		switch (id) {

		case R.id.capitalble_menuitem2:
			if ((this.table.getRowCount() > 0)
					&& (selected < this.table.getRowCount()) && (selected >= 0))
				openEntrustFromRow();
			else {
				Toast t = Toast.makeText(this, "请选择一只股票。", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
			break;
		case R.id.capitalble_menuitem1:
			if ((this.table.getRowCount() > 0) && (selected < this.table.getRowCount())
					&& (selected >= 0))
				showRowDetail();
			else {
				Toast t = Toast.makeText(this, "请选择一只股票", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}

		}
	}

	@Override
	public void buildMenu(Menu menu) {
		super
				.inflateMenu(R.menu.capitalbletable_menu, menu);
	}

	@Override
	public void onTapEvent(MotionEvent event) {
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		// Automatic paging is switched off before any branch, including the early returns.
		this.table.setAutoPage(false);
		TradePacket[] records = packet.getRecords();
		// Replies under session key -1369 are dropped with no other effect.
		if (packet.getSessionKey() == -1369) {
			return;
		}
		if (records == null) {
			showMessage("\u3000\u3000连接失败，请重试!");
			return;
		}
		if (packet.getSessionKey() == 2) {

			// Raised before the reply is checked, so even a failed list reply lets
			// refreshIfNeeded() run the query again.
			this.pendingQuery = true;
			if (records == null) {
				showMessage("\u3000\u3000连接失败，请重试!");
				return;
			}

			TradeResponse response = TradeResponse.parse(records[0]
					.getData());
			if (!response.isSuccess()) {
				showMessage(response.getErrorMessage());
				return;
			}

			this.rowCount = response.getRowCount();

			// CustomTitle.forceRefresh is static and is consumed here once, so the first list reply
			// after it is set starts from an empty table.
			if (CustomTitle.forceRefresh) {
				this.table.clearData();
				this.table.resetAll();
				this.table.postInvalidate();
				CustomTitle.forceRefresh = false;
			}
			
			// An empty reply only sets the empty text here. The table is cleared only if
			// forceRefresh or the caller already did it, and lastResponse and rowIds keep their
			// earlier values.
			if (rowCount == 0) {
				if (this.detailMode) {
					showMessage("\u65e0\u8bb0\u5f55");
					return;
				}
				this.table.setEmptyText("-无记录-");
				this.table.postInvalidate();
				return;
			} else {
				// Every array is sized to the reply's row count and the current column count. A
				// tab switch between request and reply changes columnTitles.length.
				this.rowIds = new String[this.rowCount];
				this.cellValues = new String[this.rowCount][this.columnTitles.length];
				this.cellColors = new int[this.rowCount][this.columnTitles.length];
				StringBuilder buffer = new StringBuilder();

				if (this.rowCount > 0) {
					this.totalCount = response.getInt("1289");

					this.cellValues = new String[this.rowCount][this.columnTitles.length];
					
					for (int i = 0; i < this.rowCount; i++) {

						for (int j = 0; j < this.columnTitles.length; j++) {

							// A missing field, or any failure while reading it, becomes "-".
							try {
								this.cellValues[i][j] = response.getValue(i,
										this.columnKeys[j]).trim();

							} catch (Exception e) {
								this.cellValues[i][j] = "-";
							}

							String cellValue = this.cellValues[i][j];

							if (this.columnKeys[j].equals("1021")) {
								TradeCodes.accountTypeName(cellValue);
							}
							// Every row's text is gathered into buffer, which is used only when
							// detailMode opens a single row as text.
							buffer.append(this.columnTitles[j]).append(":\t")
									.append(this.cellValues[i][j]).append("\n");

							try {
								this.rowIds[i] = response.getValue(i, "1800")
										.trim();
							} catch (Exception e) {

								this.rowIds[i] = "";
							}

							// 按买卖方向给整行着色
							if ((tradingMark == 504
								|| tradingMark == 503 
								|| tradingMark == 7001
								|| tradingMark == 7002)
									&& this.columnKeys[j]
											.equals("1027")) {
								if (!this.cellValues[i][j].equals("--")) {
									this.rowColor = colorOf(this.cellValues[i][j]);
									this.colorRowPending = true;
								}
							}

						}

						// A flagged row gets one colour in every cell, with 0 replaced by a
						// default. Other rows take a colour per cell from
						// TradeCodes.getWarnColor(i, j).
						if (this.colorRowPending) {
							for (int j = 0; j < this.columnTitles.length; j++) {

								if (this.rowColor == 0)
									this.rowColor = -14671840;
								this.cellColors[i][j] = this.rowColor;
							}
							this.colorRowPending = false;
						} else {
							for (int j = 0; j < this.columnTitles.length; j++) {
								int color = TradeCodes.getWarnColor(
										i, j);
								this.cellColors[i][j] = color;
							}

						}
					}
					// With exactly one row, detailMode is cleared and the row opens as text. The
					// return comes before lastResponse or the table change. With more rows, paging
					// and the table are reset and the rows fill the table as usual.
					if (this.detailMode) {
						if (this.rowCount == 1) {
							this.detailMode = false;
							openText(buffer.toString());

							return;
						}
						this.requestStart = 0;
						this.lastStart = 0;
						this.table.clearData();
						this.table.resetAll();
						this.table.postInvalidate();
					}
					this.lastResponse = response;

					// The total, start index and field codes go to the table before setData(),
					// which receives the rows built above.
					this.table.setTotalRows(this.totalCount);
					this.table.setStartIndex(this.requestStart);
					this.table.setFieldCodes(this.columnKeys);
					this.table.setData(1, this.cellValues, this.cellColors);
					this.table.setAutoPage(false);

					// A request further on than the last one loads the next page only once the
					// table holds at least 50 rows. A request before it always loads the previous
					// page. Equal starts do neither. For example, lastStart 0 and requestStart 10
					// take the first path.
					if (this.requestStart != this.lastStart) {
						if (this.requestStart > this.lastStart) {
							if (this.table.getRowCount() >= 50) {
								this.table.loadNextPage();
							}
						} else {
							this.table.loadPrevPage();
						}
					}
					// Recorded only after a non-empty reply has been shown, so the page offset in
					// the cancel methods matches rowIds and lastResponse.
					this.lastStart = this.requestStart;
				}
			}

		} else if (packet.getSessionKey() == 3) {
			if (records == null) {
				showMessage("\u3000\u3000连接失败，请重试!");
				return;
			}

			TradeResponse response = TradeResponse.parse(records[0]
					.getData());
			if (!response.isSuccess()) {
				showMessage(response.getErrorMessage());
				return;
			}
			this.rowCount = response.getRowCount();

			if (this.rowCount == 0) {
				this.table.setEmptyText("-无记录-");
				this.table.postInvalidate();
				return;
			}

			// 撤单结果
			String message = response.getValue(0, "1208");

			new AlertDialog.Builder(this).setTitle("撤单").setMessage(
					message).setPositiveButton("确定",
					new CancelResultConfirmListener(this)).setOnCancelListener(
					new CancelResultCancelListener(this)).show();

		}
		// Reached only when no branch returned early. An error or empty reply leaves loading as
		// onTablePageChanged() set it.
		this.loading = false;
	}

	@Override
	public void handleError(Exception exception) {
		if (!this.pendingQuery)
			this.pendingQuery = true;
	}

	// 查看详细
	public void showRowDetail() {
		// Same output as showRowText(), but for the table's current selection.
		if (this.rowCount == 0)
			return;
		int selected = this.table.getSelectedRow();
		int total = this.table.getRowCount();
		if (selected < 0 || selected >= total)
			return;

		String[] row = this.table.getRowCells().get(selected);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < row.length; i++) {

			String value = row[i];
			if (value == null)
				value = "-";
			buffer.append("\n").append(this.columnTitles[i]).append(": ")
					.append(value);
		}
		Bundle args = new Bundle();
		args.putString("str", buffer.toString());
		openScreenWithData(TradeText.class, args);

	}

	// 刷新当前查询
	public void reloadCurrent() {
		// Resets paging and the page size, then re-sends the mark's query. The table keeps its old
		// rows until setData() runs for the reply.
		this.dayStep = AppState.defaultPageSize;
		this.requestStart = 0;
		this.lastStart = 0;
		queryByScreen(tradingMark);
	}

	// 按日期区间查询
	public void queryCurrent() {
		// Date screens send startDate and endDate as "1022" and "1023". Screen 7004 sends no
		// paging fields, and 7005 goes to its own helper.
		TradeResponse packet = null;
		switch (this.tradingMark) {
		case 7001:
			packet = TradeCodes.createSession("12144")
					.put("1022", this.startDate)
					.put("1023", this.endDate)
					.put("1206", this.requestStart)
					.put("1277", this.dayStep)
					.put("1026", "2")
					.put("1552", "1");
			break;
		case 7002:
			packet = TradeCodes.createSession("12146")
					.put("1022", this.startDate)
					.put("1023", this.endDate)
					.put("1206", this.requestStart)
					.put("1277", this.dayStep)
					.put("1026", "2")
					.put("1552", "1");
			break;
		case 7003:
			packet = TradeCodes.createSession("12148")
					.put("1022", this.startDate)
					.put("1023", this.endDate)
					.put("1206", this.requestStart)
					.put("1277", this.dayStep)
					.put("1028", 0)
					.put("1026", "")
					.put("1552", "1");
			break;
		case 7004:
			packet = TradeCodes.createSession("12320")
					.put("1022", this.startDate)
					.put("1023", this.endDate)
					.put("1552", "1");
			break;

		case 7005:
			queryEntrustByStock();
			return;

		}
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	private void queryEntrustByStock() {
		// Screen 7005's paged query over the date range.
		TradeResponse packet = TradeCodes.createSession(
				"12412").put("1022",
				this.startDate).put("1023", this.endDate).put(
				"1206", this.requestStart).put("1277",
				this.dayStep);
		TradePacket[] records = { new TradePacket(packet.toString()) };
		sendRequest(new RequestPacket(records, 21000, screenId), 2);
	}

	// 2: 前一页, 3: 后一页
	@Override
	public void onTablePageChanged(int pageNo) {
		// Previous page runs only when not already at row 0. It moves back ten rows from the first
		// visible row, or to 0 when that would not stay positive. For example, first visible 25
		// gives 15 and 8 gives 0.
		if (pageNo == 2) {
			if (this.requestStart != 0) {
				this.showProgress();
				this.dayStep = 10;
				if (this.table.getFirstVisible() - this.dayStep > 0) {
					this.requestStart = this.table.getFirstVisible()
							- this.dayStep;
				} else {
					this.requestStart = 0;
				}
				queryByScreen(tradingMark);

			}
		} else if (pageNo == 3) {
			// Next page starts just after the last visible row, for example 19 gives 20, and runs
			// only while the table reports more rows.
			if ((this.table.getRowCells()) != null && (this.table.hasMoreRows()) == true) { // 是否能成功翻页的标志位
				this.showProgress();
				this.requestStart = this.table.getLastVisible() + 1;
				this.dayStep = 10;
				queryByScreen(tradingMark);
			}
		}
		// Raised even when neither branch sent a request.
		this.loading = true;
	}

	// 选择日期提示
	@Override
	public void showMessageRes(int errorKind) {
		// Kind 0 and kind 1 have their own texts. Every other kind gets the last text.
		switch (errorKind) {
		case 0:
			showMessage("\u3000\u3000起始日期和结束日期都必须填写。");

			break;

		case 1:
			showMessage("\u3000\u3000起始日期、结束日期未填写完整。");

			break;

		default:
			showMessage("\u3000\u3000起始日期,不能比结束日期晚。");

			break;
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids 0 and 1 open the start and end pickers on the stored fields. Any other id
		// returns null. The fields are 0 unless initDateFields() has run, which happens only on
		// screens 7001 to 7005.
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, this.startDateListener,
					startYear, startMonth, startDay);
			dialog.setTitle("请选择开始日期");
			break;
		case 1:
			dialog = new DatePickerDialog(this, this.endDateListener, endYear,
					endMonth, endDay);
			dialog.setTitle("请选择结束日期");
			break;

		}
		return dialog;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returns false for every touch without calling the superclass.
		return false;
	}

	@Override
	public boolean canRefresh() {
		// Returns false on every screen.
		return false;
	}

	@Override
	public void onPreDestroy() {
		// Screens 401 and 511 show the cancel confirmation for the selected row, and screen 502
		// opens the options menu. Every other mark opens the selected row as text.
		switch (tradingMark) {
		case 401:
			onCancelClick();
			break;
		case 511:
			onCancelClick();
			break;
		case 502:
			openOptionsMenu();
			break;
		default:
			showSelectedRow();
			break;
		}
	}

}
