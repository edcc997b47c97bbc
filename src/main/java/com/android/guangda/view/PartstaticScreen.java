/*
 * Shows one market list as a sortable, paged table, with a gallery for switching lists and a task
 * bar for jumping to other screens. initViews resolves screenIndex from the incoming screenId,
 * lays out the views and calls requestData. handleResponse decodes the reply into the parallel
 * arrays codes, cellTexts, cellColors and numericValues, then hands the texts and colours to
 * tableLayout. Type 107 lists longer than 50 codes are fetched in two halves, tagged by poll ids
 * 1001 and 1002. Column clicks, page changes and rotation adjust offset, pageSize or layout bounds
 * and then request data again or redraw.
 */
package com.android.guangda.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;
import com.android.guangda.widget.TitleView;

import java.util.Vector;

/**
 * screenId, orientation, savedState and lastRequest are used here but not declared in this class,
 * so they come from the WindowsManager hierarchy.
 */
public class PartstaticScreen extends WindowsManager {
	private TableLayout tableLayout;
	/**
	 * Holds 0 or 1 and flips in onTableColumnClick. It is sent as a byte in generic requests and
	 * passed to tableLayout.setSortMode before each request.
	 */
	private byte sortOrder;

	private TaskBar taskBar;
	private BottomButton bottomButton;

	private com.android.guangda.util.MarketTypeConfig screenConfig;
	private com.android.guangda.adapter.GridImageAdapter dataAdapter = null;

	/**
	 * Index into the parallel arrays of screenConfig (getTypes, getCodes, getNames). It is chosen
	 * once in initViews and selects the request layout used throughout.
	 */
	private int screenIndex;


	/**
	 * Rows asked for by generic requests. It starts at AppState.defaultPageSize and becomes 10
	 * while scrolling page by page.
	 */
	private int pageSize;
	/**
	 * Offset of the last response applied to the table. handleResponse compares it with offset to
	 * choose between replacing and paging, and it is restored into offset when parsing fails.
	 */
	private int lastOffset;

	/**
	 * Second short of every type 107 and 106 request, and of generic requests on every screen
	 * except 20105.
	 */
	private int fieldFlagsA = 1152;

	private int fieldFlagsB = 1024;

	private com.android.guangda.ctrl.GalleryController quotePanel;
	/**
	 * Row-by-column texts kept across the two halves of a type 107 list. The generic path fills a
	 * local array of the same name instead.
	 */
	private String[][] cellTexts;

	String[] tableHeaders = null;

	private int[][] cellColors;
	/**
	 * Per-cell sort keys. onTableColumnClick sorts on these locally for screens 20106 and 20107.
	 */
	private long[][] numericValues;
	/**
	 * Server-side sort column id, not the table column index. The mapping from one to the other is
	 * done in onTableColumnClick.
	 */
	private int sortColumn = 5;
	/**
	 * Passed unchanged to tableLayout.setHighlightFlags in initViews.
	 */
	boolean[] columnVisible = new boolean[] { false, true, true, true, true,
			true, true };
	/**
	 * Codes sent in type 107 requests. It is filled from AppState.selectedCodes in initViews and
	 * rebuilt in sorted order after a local sort on screen 20107.
	 */
	private Vector<String> watchList = new Vector<String>();
	/**
	 * Index of the first row the pending request asks for. In the type 107 path it is set from the
	 * poll id of the response.
	 */
	private int offset;
	private String[] codes;

	/**
	 * Key currently held down: set in onKeyDown and reset to 0 in onKeyUp.
	 */
	int keyCode;
	private String[] names;
	/**
	 * Total row count reported by the last generic response. It is distinct from
	 * AppState.totalCount, which the type 107 path uses.
	 */
	private int totalCount;

	/**
	 * Builds one packet 2955 whose fields depend on the screen type and queues it through
	 * enqueueRequestQuiet. Unlike getFirstFragment, it does not store the request in lastRequest.
	 */
	private void requestData(boolean useDialog) {
		tableLayout.setSortMode(sortOrder);
		com.android.guangda.net.RequestPacket2[] packets = new com.android.guangda.net.RequestPacket2[1];
		if (screenConfig.getTypes()[screenIndex] == 107) {
			packets[0] = new com.android.guangda.net.RequestPacket2(
					2955);
			packets[0].writeShort(107);
			packets[0].writeShort(fieldFlagsA);
			// Only the first 50 codes go out here. For example, with 80 codes this sends 0..49,
			// and requestWatchList later asks for the range starting at 50.
			if (watchList.size() > 50) {
				packets[0].writeStringArray(watchList, 0, 50);
			} else {
				packets[0].writeStringArray(watchList);
			}
		} else if (screenConfig.getTypes()[screenIndex] == 106) {
			packets[0] = new com.android.guangda.net.RequestPacket2(
					2955);
			packets[0].writeShort(106);
			packets[0].writeShort(fieldFlagsA);
			packets[0].writeStringArray(AppState.blockCodes);
		} else {
			packets[0] = new com.android.guangda.net.RequestPacket2(
					2955);
			packets[0].writeShort(screenConfig.getTypes()[screenIndex]);

			// Screen 20105 sends fieldFlagsB. For that screen handleResponse reads an extra short
			// per row and skips the flag byte, so the two sides must stay in step.
			if (screenId == 20105)
				packets[0].writeShort(fieldFlagsB);
			else
				packets[0].writeShort(fieldFlagsA);

			// The generic layout carries sorting and paging, so the server returns one sorted
			// window of rows.
			packets[0].writeByte(sortColumn); // sort column ID
			packets[0].writeByte(sortOrder);
			packets[0].writeShort(offset); // offset
			packets[0].writeShort(pageSize); // page size
		}
		com.android.guangda.net.RequestPacket request = new com.android.guangda.net.RequestPacket(
				packets, screenId);
		// Poll id 1001 marks the first half, so handleResponse places those rows at offset 0.
		if (screenConfig.getTypes()[screenIndex] == 107 && watchList.size() > 50) {
			request.setPollId(1001);
		}
		enqueueRequestQuiet(request, useDialog);
	}

	@Override
	public void onOptionItemSelected(int index) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleResponse(com.android.guangda.net.ResponsePacket packet) {
		try {
			// A null payload skips decoding, but the serverHour check at the end still runs.
			byte[] data = packet.getPayload(2955);
			if (data != null
					&& screenConfig.getTypes()[screenIndex] == 107) {
				com.android.guangda.net.PacketReader2 reader = new com.android.guangda.net.PacketReader2(
						data);
				// The first short echoes the list type and the second is skipped. A reply of
				// another type is ignored.
				int stk_type = reader.readShort();

				reader.readShort();
				if (stk_type != 107) {
					return;
				} else {
					// The poll id decides where the rows land: 1001 starts at 0 and 1002 at 50.
					// Other ids keep the current offset.
					if (packet.getPollId() == 1001)
						offset = 0;
					else if (packet.getPollId() == 1002)
						offset = 50;
					int type = reader.readShort();
					int size = reader.readShort();
					// Clamps the row count to the list size. For example, with totalCount 80,
					// offset 50 and size 40, size becomes 30 and rows 50..79 are filled.
					if (offset + size > AppState.totalCount)
						size = AppState.totalCount - offset;
					// Arrays are sized only when the first half arrives, so the second half writes
					// into the same arrays from index 50 on.
					if (offset == 0) {
						cellTexts = new String[AppState.totalCount][tableHeaders.length];
						numericValues = new long[AppState.totalCount][tableHeaders.length];
						codes = new String[AppState.totalCount];
						names = new String[AppState.totalCount];
						cellColors = new int[AppState.totalCount][tableHeaders.length];
					}
					// Each record is read sequentially: code, column 0 text, two factor bytes and
					// six ints, then a short (screen 20105) or a flag byte (other screens), then
					// diff, rate, vol and amount. Skipping any read would shift every later field.
					for (int i = offset; i < offset + size; i++) {
						codes[Math.abs(i - 0)] = reader.readString();
						cellTexts[Math.abs(i - 0)][0] = reader.readString();
						cellColors[Math.abs(i - 0)][0] = 0xffff9c00;
						numericValues[Math.abs(i - 0)][0] = 0;
						int priceFac = reader.readByte();
						int volFac = reader.readByte();
						int time = reader.readInt();
						int year = reader.readInt();
						int close = reader.readInt();
						int open = reader.readInt();
						int high = reader.readInt();
						int low = reader.readInt();
						int type2 =0;	
						if (screenId == 20105)
							type2 = reader.readShort();
						int flag = 0;
						if (screenId != 20105)
							flag = reader.readByte();
						int diff = reader.readInt();
						int rate = reader.readInt();
						int vol = reader.readInt();
						int amount = reader.readInt();

						// diff, rate, vol and amount are each passed as value + 10000 against a
						// base of 10000, so a raw 0 lands exactly on the base.
						cellTexts[Math.abs(i - 0)][1] = NumberFormatter
								.formatChangeRate(diff + 10000, 10000);
						cellColors[Math.abs(i - 0)][1] = NumberFormatter.colorOf(
								diff + 10000, 10000);
						numericValues[Math.abs(i - 0)][1] = NumberFormatter.toSortValue(
								diff + 10000, 10000);

						cellTexts[Math.abs(i - 0)][2] = NumberFormatter
								.formatChangeRate(rate + 10000, 10000);
						// Columns 2 and 4 use a fixed colour and drop a leading "+", while columns
						// 1 and 3 take their colour from colorOf.
						cellColors[Math.abs(i - 0)][2] = 0xff00ffff;
						if (cellTexts[Math.abs(i - 0)][2].startsWith("+"))
							cellTexts[Math.abs(i - 0)][2] = cellTexts[i - 0][2]
									.substring(1);
						numericValues[Math.abs(i - 0)][2] = NumberFormatter.toSortValue(
								rate + 10000, 10000);

						cellTexts[Math.abs(i - 0)][3] = NumberFormatter
								.formatChangeRate(vol + 10000, 10000);
						cellColors[Math.abs(i - 0)][3] = NumberFormatter.colorOf(
								vol + 10000, 10000);
						numericValues[Math.abs(i - 0)][3] = vol;

						cellTexts[Math.abs(i - 0)][4] = NumberFormatter
								.formatChangeRate(amount + 10000, 10000);
						cellColors[Math.abs(i - 0)][4] = 0xff00ffff;
						if (cellTexts[Math.abs(i - 0)][4].startsWith("+"))
							cellTexts[Math.abs(i - 0)][4] = cellTexts[i - 0][4]
									.substring(1);
						numericValues[Math.abs(i - 0)][4] = amount;

						cellTexts[Math.abs(i - 0)][5] = NumberFormatter
								.formatPrice(close, priceFac);
						cellColors[Math.abs(i - 0)][5] = NumberFormatter.colorOf(
								close, time);
						// The sort key divides by 10^priceFac. For example, priceFac 2 gives a
						// divisor of 100.
						numericValues[Math.abs(i - 0)][5] = NumberFormatter
								.toSortValue(close, (int) Math.pow(10, priceFac));

						cellTexts[Math.abs(i - 0)][6] = NumberFormatter.formatChangeRate(
								close, time);
						// Column 6 reuses the colour of column 5, so the two cells always share a
						// colour.
						cellColors[Math.abs(i - 0)][6] = cellColors[i - 0][5];
						numericValues[Math.abs(i - 0)][6] = NumberFormatter.toSortValue(
								close, time);

						// Flag 1 turns column 0 white instead of the default 0xffff9c00. Screen
						// 20105 never reads the flag, so it stays 0 there.
						if (flag == 1)
							cellColors[Math.abs(i - 0)][0] = 0xffffffff;

						cellTexts[Math.abs(i - 0)][7] = codes[Math.abs(i - 0)];
						cellColors[Math.abs(i - 0)][7] = 0xffffff00;
						numericValues[Math.abs(i - 0)][7] = 0;

					}
					// The table is drawn only once every row is present: after the second half
					// (offset > 0), or when the list fits in one request.
					if (offset > 0 || AppState.totalCount <= 50) {
						com.android.guangda.util.AppUtils.logDebug("tableCtrl set data");
						int b = 0;
						if (cellTexts != null) {
							tableLayout.setTotalRows(cellTexts.length);
						}
						tableLayout.setStartIndex(b);
						// b picks the setData mode: 1 when the table has no rows yet, which also
						// triggers getFirstFragment below, and 0 otherwise.
						if (tableLayout.getRowCount() > 0)
							b = 0;
						else
							b = 1;
						com.android.guangda.util.AppUtils.logDebug("type = " + b);
						tableLayout.setData(b, cellTexts, cellColors);
						tableLayout.setAutoPage(false);
						tableLayout.setTotalRows(tableLayout.getRowCount()); // header
						// 中显示的总数
						lastOffset = offset;
						if (b == 1)
							getFirstFragment();
					} else if (size < AppState.totalCount
							&& AppState.totalCount > 50) {
						// if we have more rows, then request more rows merging
						// in dataTable

						if (tableLayout.getRowCount() > 0)
							requestWatchList(false);
						else
							requestWatchList(true);
					}
				}
			} else if (data != null) {
				// Generic path: one window of rows starting at offset.
				com.android.guangda.net.PacketReader2 reader = new com.android.guangda.net.PacketReader2(
						data);
				int act_type = reader.readShort();
				reader.readShort();
				// The echoed type must equal the current screen type, otherwise the reply is
				// dropped before any state changes.
				if (screenConfig.getTypes()[screenIndex] == 107) {
					if (act_type != 107)
						return;
				} else if (screenConfig.getTypes()[screenIndex] == 106) {
					if (act_type != 106)
						return;
				} else if (act_type != screenConfig.getTypes()[screenIndex])
					return;
				totalCount = reader.readShort();
				// These locals shadow the fields of the same name, so this path leaves the type
				// 107 arrays untouched. codes and numericValues, however, are replaced.
				String[][] cellTexts = null;
				int[][] cellColors = null;
				int row = reader.readShort();
				cellTexts = new String[row][tableHeaders.length];
				codes = new String[row];
				cellColors = new int[row][tableHeaders.length];
				numericValues = new long[row][tableHeaders.length];
				int index = row - 1;
				// Rows remain below this window when totalCount exceeds row + offset. For example,
				// 120 > 20 + 40 turns the bottom shadow on.
				boolean hasMoreRows = totalCount > row + offset;
				tableLayout.setShadowVisible(hasMoreRows); // shadow on bottom
				// of table
				tableLayout.setTotalRows(totalCount); // header 中显示的总数
				// i counts down from row - 1 while Math.abs(i - index) counts up, so rows are
				// stored in arrival order. For example, with row 3, i = 2, 1, 0 maps to slots 0,
				// 1, 2.
				for (int i = index; i >= 0; i--) {
					codes[Math.abs(i - index) + 0] = reader.readString();
					cellTexts[Math.abs(i - index) + 0][0] = reader.readString();
					cellColors[Math.abs(i - index) + 0][0] = 0xffff9c00;
					numericValues[Math.abs(i - index)][0] = 0;
					int priceFac = reader.readByte();
					int volFac = reader.readByte();
					int time = reader.readInt();
					int year = reader.readInt();
					int close = reader.readInt();
					int open = reader.readInt();
					int high = reader.readInt();
					int low = reader.readInt();
					int type2 = 0;
					if (screenId == 20105)
						type2 = reader.readShort();
					int flag =0;
					if (screenId != 20105)
						flag = reader.readByte();
					int diff = reader.readInt();
					int rate = reader.readInt();
					int vol = reader.readInt();
					int amount = reader.readInt();

					cellTexts[Math.abs(i - index) + 0][1] = NumberFormatter
							.formatChangeRate(diff + 10000, 10000);
					cellColors[Math.abs(i - index) + 0][1] = NumberFormatter
							.colorOf(diff + 10000, 10000);
					numericValues[Math.abs(i - index) + 0][1] = NumberFormatter
							.toSortValue(diff + 10000, 10000);

					cellTexts[Math.abs(i - index) + 0][2] = NumberFormatter
							.formatChangeRate(rate + 10000, 10000);
					cellColors[Math.abs(i - index) + 0][2] = 0xff00ffff;
					if (cellTexts[Math.abs(i - index) + 0][2].startsWith("+"))
						cellTexts[Math.abs(i - index) + 0][2] = cellTexts[Math.abs(i - index) + 0][2]
								.substring(1);
					numericValues[Math.abs(i - index) + 0][2] = NumberFormatter
							.toSortValue(rate + 10000, 10000);

					cellTexts[Math.abs(i - index) + 0][3] = NumberFormatter.formatChangeRate(
							vol + 10000, 10000);
					cellColors[Math.abs(i - index) + 0][3] = NumberFormatter
							.colorOf(vol + 10000, 10000);
					numericValues[Math.abs(i - index) + 0][3] = vol;

					cellTexts[Math.abs(i - index) + 0][4] = NumberFormatter.formatChangeRate(
							amount + 10000, 10000);
					cellColors[Math.abs(i - index) + 0][4] = 0xff00ffff;
					if (cellTexts[Math.abs(i - index) + 0][4].startsWith("+"))
						cellTexts[Math.abs(i - index) + 0][4] = cellTexts[Math.abs(i
								- index) + 0][4].substring(1);
					numericValues[Math.abs(i - index) + 0][4] = amount;

					cellTexts[Math.abs(i - index) + 0][5] = NumberFormatter.formatPrice(
							close, priceFac);
					cellColors[Math.abs(i - index) + 0][5] = NumberFormatter.colorOf(
							close, time);
					numericValues[Math.abs(i - index) + 0][5] = NumberFormatter
							.toSortValue(close, (int) Math.pow(10, priceFac));

					cellTexts[Math.abs(i - index) + 0][6] = NumberFormatter.formatChangeRate(
							close, time);
					cellColors[Math.abs(i - index) + 0][6] = cellColors[Math.abs(i - index) + 0][5];
					numericValues[Math.abs(i - index) + 0][6] = NumberFormatter
							.toSortValue(close, time);

					if (flag == 1)
						cellColors[Math.abs(i - index) + 0][0] = 0xffffffff;

					cellTexts[Math.abs(i - index) + 0][7] = codes[Math.abs(i
							- index) + 0];
					cellColors[Math.abs(i - index) + 0][7] = 0xffffff00;
					numericValues[Math.abs(i - index) + 0][7] = 0;
				}
				// Mode 1 replaces the table when the window moved or the table is empty. Mode 0
				// updates it in place.
				tableLayout.setStartIndex(offset);
				int type;
				if (offset != lastOffset || tableLayout.getRowCount() <= 0)
					type = 1;
				else
					type = 0;
				tableLayout.setData(type, cellTexts, cellColors);
				tableLayout.setAutoPage(false);
				// A forward move loads the next page only once the table already holds at least 50
				// rows, while a backward move always loads the previous page.
				if ((offset != lastOffset)) {
					if (offset > lastOffset) {
						if (tableLayout.getRowCount() >= 50)
							tableLayout.loadNextPage();
					} else
						tableLayout.loadPrevPage();
				}
				lastOffset = offset;
				// A full replace is followed by getFirstFragment, which re-asks for the visible
				// rows and becomes lastRequest.
				if (type == 1) {
					getFirstFragment();
				}
			}
			// lastRequest is posted only outside 9:00–15:30 server time. For example, 15:29 does
			// not post and 15:30 does.
			if (AppState.serverHour < 9 || AppState.serverHour > 15 || (AppState.serverHour == 15 && AppState.serverMinute >= 30))
			postRequest(lastRequest);
		} catch (Exception e) {
			e.printStackTrace();
			// Rolling offset back keeps the next paging step relative to the last window actually
			// shown.
			offset = lastOffset;
			tableLayout.setAutoPage(false);
		}
	}

	@Override
	public void handleError(Exception e) {}

	/**
	 * Same packet layouts as requestData, except that the generic branch asks for the table's
	 * current window: from getFirstVisible for getRowCount rows. It queues with enqueueRequest and
	 * saves the request as lastRequest, which handleResponse and onTablePageChanged hand to
	 * postRequest.
	 */
	public void getFirstFragment() {
		tableLayout.setSortMode(sortOrder);
		com.android.guangda.net.RequestPacket2[] packets = new com.android.guangda.net.RequestPacket2[1];
		if (screenConfig.getTypes()[screenIndex] == 107) {
			packets[0] = new com.android.guangda.net.RequestPacket2(
					2955);
			packets[0].writeShort(107);
			packets[0].writeShort(fieldFlagsA);
			if (watchList.size() > 50) {
				packets[0].writeStringArray(watchList, 0, 50);
			} else {
				packets[0].writeStringArray(watchList);
			}
		} else if (screenConfig.getTypes()[screenIndex] == 106) {
			packets[0] = new com.android.guangda.net.RequestPacket2(
					2955);
			packets[0].writeShort(106);
			packets[0].writeShort(fieldFlagsA);
			packets[0].writeStringArray(AppState.blockCodes);
		} else {
			packets[0] = new com.android.guangda.net.RequestPacket2(
					2955);
			packets[0].writeShort(screenConfig.getTypes()[screenIndex]);
			if (screenId == 20105)
				packets[0].writeShort(fieldFlagsB);
			else
				packets[0].writeShort(fieldFlagsA);
			packets[0].writeByte(sortColumn);
			packets[0].writeByte(sortOrder);
			packets[0].writeShort(tableLayout.getFirstVisible()); // offset
			packets[0].writeShort(tableLayout.getRowCount());
		}
		com.android.guangda.net.RequestPacket request = new com.android.guangda.net.RequestPacket(
				packets, screenId);
		if (screenConfig.getTypes()[screenIndex] == 107 && watchList.size() > 50) {
			request.setPollId(1001);
		}
		enqueueRequest(request);
		lastRequest = request;
	}

	@Override
	public void onScreenChanged(int index) {
		switch (index) {
		case 1:
			AppState.decisionRightGranted = false;
			// Bit 13 of permissionFlags grants the decision right. Together with
			// loggedIn, it picks one of four screen ids.
			if ((int) ((AppState.permissionFlags >>> 13) & 0x01) == 1)
				AppState.decisionRightGranted = true;
			Bundle decisionBundle = new Bundle();
			// For example, loggedIn true with the bit clear gives 1004, and false with the bit set
			// gives 1003.
			if (AppState.loggedIn && AppState.decisionRightGranted) {
				decisionBundle.putInt("screenId", 1001);
			} else if (!AppState.loggedIn && AppState.decisionRightGranted) {
				decisionBundle.putInt("screenId", 1003);
			} else if (AppState.loggedIn && !AppState.decisionRightGranted) {
				decisionBundle.putInt("screenId", 1004);
			} else {
				decisionBundle.putInt("screenId", 1002);
			}
			finishOtherScreens(1000);
			openScreenWithData(DecisionSystem.class, decisionBundle);
			break;
		case 0:
			finishOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			openScreenWithData(StockListScreen.class, bundle);
			break;
		case 4:
			finishOtherScreens(1000);
			Bundle fundBundle = new Bundle();
			fundBundle.putInt("screenId", 2601);
			fundBundle.putBoolean("isStock", true);
			openScreenWithData(FundListScreen.class, fundBundle);
			break;
		case 2:
			finishOtherScreens(1000);
			Bundle fiveBundle = new Bundle();
			fiveBundle.putInt("screenId", 4052);
			openScreenWithData(FiveMinuteListScreen.class, fiveBundle);
			break;
		case 3:
			finishOtherScreens(1000);
			Bundle futuresBundle = new Bundle();
			futuresBundle.putInt("screenId", 4100);
			futuresBundle.putInt("datakey", 3001);
			openScreenWithData(MyFutruesScreen.class, futuresBundle);
			break;
		case 5:
			// Case 5 opens its screen only when checkPageAccess(1, this) allows it. Otherwise
			// nothing changes.
			if (AppUtils.checkPageAccess(1, this)) {
				finishOtherScreens(1000);
				Bundle worldBundle = new Bundle();
				worldBundle.putInt("screenId", 20109);
				openScreenWithData(WorldMarketScreen.class, worldBundle);
			}
			break;
		case 6:
			finishOtherScreens(1000);
			openScreen(HKMarketScreen.class);
			break;
		case 7:
			finishOtherScreens(1000);
			Bundle bondBundle = new Bundle();
			bondBundle.putInt("screenId", 20013);
			openScreenWithData(BondScreen.class, bondBundle);
			break;
		}
	}

	/**
	 * Asks for the second half of a long type 107 list: up to 50 codes from index 50, tagged with
	 * poll id 1002 so handleResponse stores them from offset 50.
	 */
	public void requestWatchList(boolean useDialog) {
		tableLayout.setSortMode(sortOrder);
		com.android.guangda.net.RequestPacket2 packet = new com.android.guangda.net.RequestPacket2(2955);
		packet.writeShort(107);
		packet.writeShort(fieldFlagsA);
		packet.writeStringArray(watchList, 50, 50);
		com.android.guangda.net.RequestPacket request = new com.android.guangda.net.RequestPacket(
				packet, screenId);
		request.setPollId(1002);
		enqueueRequestQuiet(request, useDialog);
	}

	@Override
	public void initViews() {
		watchList.addAll(AppState.selectedCodes);

		screenId = getIntent().getExtras().getInt("screenId");
		tableHeaders = getResources().getStringArray(
				R.array.partstatic_table_header);
		RmsAdapter rms = RmsAdapter.getInstance();
		try {
			// If loading throws, the exception is only printed and initialisation continues.
			screenConfig = com.android.guangda.util.MarketConfigLoader.loadMarketConfig(rms, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rms.commit();

		if (savedState != null) {
			screenId = savedState.getInt("screenId");
		}

		dataAdapter = new com.android.guangda.adapter.GridImageAdapter(this, 2,
				AppConstants.menuIconIds, AppConstants.menuNames);
		// A positive id is searched in getCodes. If no code matches, screenIndex keeps its default
		// of 0. Otherwise the configured selected index supplies both values.
		if (screenId > 0) {
			for (int i = 0; i < screenConfig.getCodes().length; i++) {
				if (screenConfig.getCodes()[i] == screenId) {
					screenIndex = i;
					break;
				}
			}
		} else {
			screenIndex = screenConfig.getSelectedIndex();
			screenId = screenConfig.getCodes()[screenIndex];
		}

		offset = 0;
		lastOffset = 0;

		setContentView(R.layout.table_layout);
		setMainView(findViewById(R.id.table_layout));

		TitleView menuBar = (TitleView) findViewById(R.id.table_upbar);

		menuBar.setTitle(getString(R.string.jdtj));
		tableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		tableLayout.setColumnTitles(tableHeaders);
		tableLayout.setHighlightFlags(columnVisible);

		RelativeLayout.LayoutParams paramsss = new RelativeLayout.LayoutParams(
				AppState.tableBounds.getWidth(), AppState.tableBounds.getHeight());

		paramsss.setMargins(AppState.tableBounds.getLeft(), AppState.tableBounds.getTop(), 0, 0);
		tableLayout.setLayoutParams(paramsss);

		// orientation 0 is portrait and shows 4 columns, while other values show 5, the same
		// choice onConfigurationChanged makes.
		if (orientation == 0)
			tableLayout.setColumnCount(4);
		else
			tableLayout.setColumnCount(5);
		// Screens 20106 and 20107 start on column 0 in plain mode with server sort id 0. Other
		// screens start on column 1 with sort id 5.
		if (screenId == 20107 || screenId == 20106) {
			tableLayout.setSelectedCol(0);
			sortColumn = 0;
			tableLayout.setPlainMode(true);
		} else {
			tableLayout.setSelectedCol(1);
			sortColumn = 5;
			tableLayout.setPlainMode(false);
		}
		pageSize = AppState.defaultPageSize; 

		tableLayout.setTitle(screenConfig.getNames()[screenIndex]);

		bottomButton = (BottomButton) findViewById(R.id.table_button);

		
		taskBar = (TaskBar) findViewById(R.id.table_btnbar);
		taskBar.setBarType(14);
		taskBar.setSelectedIndex(5);
		LinearLayout container = (LinearLayout) findViewById(R.id.table_row_2);
		quotePanel = new com.android.guangda.ctrl.GalleryController(this,
				screenConfig.getNames());
		quotePanel.attachContainer(container);
		quotePanel.setBounds(AppState.galleryBounds);
		quotePanel.showItems();
		// Selecting the current entry keeps the gallery in step with this screen. Picking another
		// entry arrives in onSelectionChanged.
		quotePanel.selectItem(screenIndex);

		if (orientation != 0) {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
		}
		requestData(true);
		AppUtils.recordCode("",1006);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {

	}

	@Override
	public void onTableColumnClick(int id) {
		com.android.guangda.util.AppUtils.logDebug("seqtable id = " + id);
		int i = 0;
		switch (id) {
		case 0:
			i = 0;
			break;
		case 1:
			i = 5;
			break;
		case 2:
			i = 6;
			break;
		case 3:
			i = 7;
			break;
		case 4:
			i = 8;
			break;
		case 5:
			i = 4;
			break;
		case 6:
			i = 1;
			break;
		}
		// A new column resets sortOrder to 0, and clicking the same column again flips it. For
		// example, two clicks on column 2 give sort id 6 with order 0, then order 1.
		if (i != sortColumn) {
			sortOrder = 0;
		} else {
			sortOrder = sortOrder == 0 ? (byte) 1 : (byte) 0;
		}
		sortColumn = i;
		// These two screens also sort locally with a bubble sort on numericValues, indexed by the
		// table column id, and swap codes alongside. The reordered codes then become the next
		// request list: blockCodes for 20106 and watchList for 20107. With sortOrder 1, 20106
		// moves larger values first. With sortOrder 0, 20107 does.
		if (screenId == 20107 || screenId == 20106) {
			if(screenId == 20106){
				for (int index = 0; index < this.numericValues.length - 1; index++) {
					// 外层循环，循环数组长度减一的次数
					for (int j = 0; j < this.numericValues.length - index - 1; j++) {
						// 内层循环，循环减去下次循环的次数

						if ((sortOrder == 1 && this.numericValues[j][id] < this.numericValues[j + 1][id]) || 
								(sortOrder == 0 && this.numericValues[j][id] > this.numericValues[j + 1][id])) {
							// 比较相邻元素，顺序不符时交换两个元素值
							long temp = this.numericValues[j][id];
							this.numericValues[j][id] = this.numericValues[j + 1][id];
							this.numericValues[j + 1][id] = temp;
							String tt = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = tt;
						}
					}
				}
				AppState.blockCodes = new Vector<String>();
				for(int index = 0; index < this.codes.length; index ++){
					AppState.blockCodes.add(this.codes[index]);
				}
			}else{
				for (int index = 0; index < this.numericValues.length - 1; index++) {
					// 外层循环，循环数组长度减一的次数
					for (int j = 0; j < this.numericValues.length - index - 1; j++) {
						// 内层循环，循环减去下次循环的次数

						if ((sortOrder == 0 && this.numericValues[j][id] < this.numericValues[j + 1][id]) || 
								(sortOrder == 1 && this.numericValues[j][id] > this.numericValues[j + 1][id])) {
							// 比较相邻元素，顺序不符时交换两个元素值
							long temp = this.numericValues[j][id];
							this.numericValues[j][id] = this.numericValues[j + 1][id];
							this.numericValues[j + 1][id] = temp;
							String tt = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = tt;
						}
					}
				}
				this.watchList.clear();
				for(int index = 0; index < this.codes.length; index ++){
					this.watchList.add(this.codes[index]);
				}
			}
		}
		// Paging restarts from the top and the table is emptied before the new request, so old
		// rows never mix with the new order.
		offset = 0;
		lastOffset = 0;
		pageSize = AppState.defaultPageSize;
		tableLayout.resetOffsetY();
		tableLayout.clearData();
		requestData(true);
	}

	@Override
	public void onSelectionChanged(int index) {
		if(screenId != screenConfig.getCodes()[index]){
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", screenConfig.getCodes()[index]);
			if(AppState.currentScreenId == screenId){
				AppState.currentScreenId = screenConfig.getCodes()[index];
			}
			openScreenWithData(PartstaticScreen.class, bundle);
			finish();
		}
	}

	@Override
	public void onTablePageChanged(int index) {
		// 2: 加载上一页, 3: 加载下一页
		if (screenConfig.getTypes()[screenIndex] != 107) {
			if (index == 2) {
				// An offset of 0 means the first page is already shown, so no request is made.
				if (offset != 0) {
					postRequest(lastRequest);
					int pageSize0 = 10;
					offset = tableLayout.getFirstVisible() - pageSize0 > 0 ? tableLayout
							.getFirstVisible() - pageSize0 : 0;
					this.pageSize = pageSize0;
					this.requestData(false);
				}
			} else if (index == 3) {
				if (tableLayout.getRowCells() != null
						&& tableLayout.hasMoreRows()) {
					postRequest(lastRequest);
					offset = tableLayout.getLastVisible() + 1;
					pageSize = 10;
					this.requestData(false);
				}
			}
		}
	}

	@Override
	public void onAdReady(int type) {
		super.onAdReady(type);
		if (type == 1) {
			updateRefreshTimeWithDelay();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// ORIENTATION_PORTRAIT is 1 and ORIENTATION_LANDSCAPE is 2, so portrait maps to 0 and
		// landscape to 1, the values the other methods test.
		orientation = newConfig.orientation - Configuration.ORIENTATION_PORTRAIT;
		com.android.guangda.util.AppUtils.logDebug("orientation = " + orientation);

		
		// onSetupExtra must run before galleryBounds and tableBounds are read below, because
		// it recomputes both for the new orientation.
		updateMetrics();
		onSetupListeners();
		onSetupExtra();
		hidePopupWindow();
		
		// Portrait shows the button and task bar with 4 columns. Landscape hides both with 5
		// columns, matching initViews.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
			taskBar.setVisibility(View.VISIBLE);
			tableLayout.setColumnCount(4);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
			taskBar.setVisibility(View.INVISIBLE);
			tableLayout.setColumnCount(5);
		}
		quotePanel.setBounds(AppState.galleryBounds);

		RelativeLayout.LayoutParams paramsss = new RelativeLayout.LayoutParams(
				AppState.tableBounds.getWidth(), AppState.tableBounds.getHeight());

		paramsss.setMargins(AppState.tableBounds.getLeft(), AppState.tableBounds.getTop(), 0, 0);
		tableLayout.setLayoutParams(paramsss);
		
		// The table takes the recomputed bounds, scrolls back to the top, redraws its rows and
		// recomputes its scroll limits.
		tableLayout.setTableArea(AppState.tableBounds);
		tableLayout.resetOffsetY();
		tableLayout.refreshData();
		tableLayout.updateScrollLimits();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			openScreen(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_BACK:
			if (AppState.screenStack.size() <= 1) {
				openScreen(MainScreen.class);
			}
			AppState.screenStack.remove(this);
			finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			this.showPopupWindow();
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		com.android.guangda.util.AppUtils.logDebug("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onSetupListeners() {

	}

	@Override
	public void showPopupWindow() {
		this.setPopupConfig(
				AppState.screenWidth,
				(int) (2 * AppState.rowHeight * AppState.density) + 1,dataAdapter);
		super.showPopupWindow();
	}

	@Override
	public void onSetupExtra() {
		if (AppState.taskBarHeight == 0) {
			AppState.taskBarHeight = (int) (NumberFormatter.textHeight
					* AppState.textScale + 4 * AppState.density);
		}

		// In portrait, the table height is the screen minus 30% of contentHeight, the bottom
		// button, the task bar and the title bar. For example, 800 - 240 - 60 - 40 - 50 = 410.
		// Landscape leaves out the button and task bar because they are hidden.
		if (orientation == 0)
			AppState.tableBounds = new com.android.guangda.Bounds(0, AppState.titleBarHeight,
					AppState.screenWidth, AppState.screenHeight
							- AppState.contentHeight * 30 / 100 - AppState.bottomButtonHeight
							- AppState.taskBarHeight - AppState.titleBarHeight);
		else {
			AppState.tableBounds = new com.android.guangda.Bounds(0,
					AppState.titleBarHeight, AppState.screenWidth, AppState.screenHeight
							- AppState.contentHeight * 30 / 100
							- AppState.titleBarHeight);
		}

		// The gallery starts right below the table and takes 30% of contentHeight. With the
		// numbers above it starts at y 460 and is 240 high.
		AppState.galleryBounds = new com.android.guangda.Bounds(
				0,
				AppState.tableBounds.getTop() + AppState.tableBounds.getHeight(),
				AppState.screenWidth,
				AppState.contentHeight * 30
						/ 100);
	}

	@Override
	public void onPreDestroy() {
		int row;
		int selectedRow;
		String code;
		Vector<String> keys = tableLayout.getRowKeys();
		if (keys != null) {
			selectedRow = tableLayout.getSelectedRow();
			row = keys.size();
			if (selectedRow >= 0 && selectedRow < row) {
				code = keys.elementAt(selectedRow);
				String name = ((String[]) tableLayout.getRowCells().elementAt(selectedRow))[0];
				AppState.stockIndex = selectedRow;
				AppState.stockCodes = new String[row];
				for (int i = 0; i < keys.size(); i++) {
					AppState.stockCodes[i] = keys.elementAt(i);
				}
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("name", name);
				this.openScreenWithData(MinuteScreen.class, bundle);
				MinuteScreen.attachManager(this);
			}
		}
	}

}
