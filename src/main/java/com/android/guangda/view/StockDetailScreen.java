/*
 * Shows quote details for one code and, for non-index codes, a paged list of tick records.
 * initViews picks a layout from AppUtils.isIndexCode and sends the first batch; requestData
 * bundles 2939, 2206, 2940 and 2942, plus 2941 for a stock, into one packet. handleResponse reads
 * each payload present into a 19-slot stock array and a 14-slot index array, and the type byte of
 * 2939 decides which one is shown. offset, offsetStep, initialOffset and totalRecords are shared
 * by requestData, changePage and showTicks, so a page change takes effect only with the next 2941
 * reply.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;

/**
 * Detail screen for one code, the activity form of StockDetailFragment (extras code and screenId:
 * 2030 from the K-line menus, 2040 for an index). Index codes get the fixed index layout; all
 * others get the column table plus a paged list of tick records (2941).
 */
public class StockDetailScreen extends WindowsManager {

	private String code;
	/** 0 for an index, 1 for a stock; the 2939 reply overwrites it. */
	private int type;
	private int turnover;
	private int riseCount;
	private int fallCount;
	/**
	 * Signed page step sent with request 2941: -20 on the first or reset page, 20 after paging
	 * back.
	 */
	private int offsetStep = -20;
	/** -1 (or any value <= 0) makes the next 2941 reply adopt the server's offset and total. */
	private int offset = -1;
	/**
	 * Offset from the latest 2941 reply; direction 3 in changePage returns to it.
	 */
	private int initialOffset;
	/**
	 * Set only by a reply that arrives while offset is 0 or less; changePage wraps once offset
	 * reaches it.
	 */
	private int totalRecords;
	private View rootView;
	private ListView listView;
	private StockDetailRowAdapter adapter;
	LinearLayout.LayoutParams rowParams;
	/** 3 returns to the newest ticks (next), 2 pages back to older ones (previous). */
	int pageDirection;

	@Override
	public void initViews() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, code stays null and screenId is not set here.
			screenId = extras.getInt("screenId", 2030);
			code = extras.getString("code");
		}
		// This type is only a first guess from the code. The 2939 reply replaces it, and that
		// value, not the layout chosen here, decides which views handleResponse fills.
		if (AppUtils.isIndexCode(code)) {
			type = 0;
			rootView = inflateView(R.layout.stocklistdetail_layout1);
			setContentView(rootView);
			setMainView(rootView.findViewById(R.id.stocklist_list));
		} else {
			type = 1;
			rootView = inflateView(R.layout.stocklistdetail_layout2);
			setContentView(rootView);
			setMainView(rootView.findViewById(R.id.stocklist_list2));
			// Only the stock layout has the list, the header and the page buttons. For an index,
			// listView, adapter and rowParams stay null.
			listView = (ListView) rootView.findViewById(R.id.stockliststock_list);
			buildHeader((LinearLayout) rootView.findViewById(R.id.stockliststock_headlayout));
			addPageButtons();
		}
		rootView.setBackgroundColor(0xFF000000);
		requestData();
	}

	private void buildHeader(LinearLayout headerLayout) {
		String[] headers = getResources().getStringArray(R.array.stockdetail_table_header);
		// Each header cell gets an equal share of the content width, and integer division drops
		// the remainder; for example 480 px over 4 headers gives 120 px each.
		int width = AppState.contentWidth / headers.length;
		// Height fits two text lines plus 8 px. Header cells are 8 px shorter, while rowParams
		// keeps the full height.
		int height = AppState.textSize * 2 + 8;
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(width, height - 8);
		rowParams = new LinearLayout.LayoutParams(width, height);
		for (int i = 0; i < headers.length; i++) {
			TextView textView = new TextView(this);
			textView.setTextColor(0xFF00FFFF);
			textView.setText(headers[i]);
			// setTextSize takes scaled pixels, so the pixel size is divided by the density.
			textView.setTextSize(AppState.textSize / AppState.density);
			textView.setLayoutParams(cellParams);
			// 17 is Gravity.CENTER, which is CENTER_HORIZONTAL (1) combined with CENTER_VERTICAL
			// (16).
			textView.setGravity(17);
			headerLayout.addView(textView);
		}
	}

	private void addPageButtons() {
		adapter = new StockDetailRowAdapter(this);
		LinearLayout footer = new LinearLayout(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The two buttons share these params with
		// weight 1, so they split the footer width evenly.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
		params.weight = 1.0F;
		Button previousPageButton = new Button(this);
		previousPageButton.setText(getString(R.string.previouspage));
		previousPageButton.setLayoutParams(params);
		Button nextPageButton = new Button(this);
		nextPageButton.setText(getString(R.string.nextpage));
		nextPageButton.setLayoutParams(params);
		footer.addView(previousPageButton);
		footer.addView(nextPageButton);
		// The footer is added here, before showTicks first calls setAdapter, the order older
		// ListView versions require for footer views.
		listView.addFooterView(footer);
		nextPageButton.setOnClickListener(new ScreenNextPageListener(this));
		previousPageButton.setOnClickListener(new ScreenPreviousPageListener(this));
	}

	/**
	 * Every request carries the code; a stock adds 2941 for the paged ticks with the current
	 * offset and step. The packet is kept for the timed refresh.
	 */
	private void requestData() {
		// An index sends four requests and a stock adds 2941 as the fifth. After the first reply,
		// type comes from the 2939 type byte.
		RequestPacket2[] requests = new RequestPacket2[type == 1 ? 5 : 4];
		requests[0] = new RequestPacket2(2939);
		requests[0].writeString(code);
		requests[1] = new RequestPacket2(2206);
		requests[1].writeString(code);
		requests[2] = new RequestPacket2(2940);
		requests[2].writeString(code);
		requests[3] = new RequestPacket2(2942);
		requests[3].writeString(code);
		requests[3].writeShort(AppState.tradeDate);
		if (type == 1) {
			requests[4] = new RequestPacket2(2941);
			requests[4].writeString(code);
			// On the first request offset is -1 and the step is -20. showTicks then adopts the
			// offset the server sends back.
			requests[4].writeInt(offset);
			requests[4].writeShort(offsetStep);
		}
		// The previous lastRequest goes to postRequest before the field is overwritten; swapping
		// these two lines would pass the new packet instead.
		postRequest(lastRequest);
		lastRequest = new RequestPacket(requests, screenId);
		enqueueRequestWait(lastRequest);
		enqueueRequest(lastRequest);
	}

	/**
	 * Direction 3 goes back to the server's starting offset; any other direction moves on by the
	 * step's size, wrapping to the start past the last record.
	 */
	public boolean changePage() {
		if (pageDirection == 3) {
			// Example: with initialOffset 500 the next request asks from 500 with step -20, the
			// same as the first page.
			offset = initialOffset;
			offsetStep = -20;
		} else {
			// Example: offset 500 with step -20 gives 520 and step 20. With totalRecords 510 that
			// is past the end, so offset becomes -1 and the next reply is treated as a first page.
			offset += Math.abs(offsetStep);
			offsetStep = 20;
			if (offset >= totalRecords) {
				offset = -1;
				offsetStep = -20;
			}
		}
		requestData();
		return false;
	}

	@Override
	public void handleResponse(ResponsePacket packet) {
		// Without a 2939 payload, decimals stays 2 and preClose and preVolume stay 0, so changes
		// and colors are measured against zero.
		int decimals = 2;
		String[] ret = new String[19];
		int[] retColor = new int[19];
		String[] retSimp = new String[14];
		int[] retSimpColor = new int[14];
		// Slot 0 of either array is filled only from 2940. showIndexes and showColumns test it for
		// emptiness and do nothing when 2940 was absent.
		java.util.Arrays.fill(ret, "");
		java.util.Arrays.fill(retSimp, "");
		int preClose = 0;
		int preVolume = 0;
		byte[] bytes = packet.getPayload(2939);
		if (bytes != null) {
			PacketReader2 reader = new PacketReader2(bytes);
			reader.readString();
			reader.readString();
			// The server's type byte replaces the guess made in initViews and chooses the display
			// at the end of this method.
			type = reader.readByte();
			decimals = reader.readByte();
			reader.readShort();
			preClose = reader.readInt();
			// These three are fields, so a reply without 2939 reuses the values from the last
			// reply that had it.
			riseCount = reader.readInt();
			fallCount = reader.readInt();
			preVolume = reader.readInt();
			turnover = reader.readInt();
		}
		bytes = packet.getPayload(2940);
		if (bytes != null) {
			PacketReader2 reader = new PacketReader2(bytes);
			// Flag 1 means three more ints follow the average price. They are read only to move
			// the reader past them.
			int flag = reader.readByte();
			int price = reader.readInt();
			int open = reader.readInt();
			int high = reader.readInt();
			int low = reader.readInt();
			long volume = NumberFormatter.unpackLong(reader.readInt());
			long amount = NumberFormatter.unpackLong(reader.readInt());
			int innerVolume = reader.readInt();
			int currentVolume = reader.readInt();
			int averagePrice = reader.readInt();
			if (flag == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			int bidCount = reader.readShort();
			int neutral = 0xFF52FFFF;
			// The amount comes in ten thousands.
			ret[11] = NumberFormatter.formatVolume(amount) + "万";
			retColor[11] = neutral;
			// The index view gets the amount multiplied back into units for formatAmount, while
			// ret[11] keeps it in ten thousands with a 万 suffix.
			retSimp[12] = AppUtils.formatAmount(amount * 10000L);
			retSimpColor[12] = neutral;
			ret[0] = NumberFormatter.formatPrice(open, decimals);
			retColor[0] = NumberFormatter.colorOf(open, preClose);
			retSimp[0] = NumberFormatter.formatPrice(price, decimals);
			retSimpColor[0] = NumberFormatter.colorOf(price, preClose);
			ret[1] = NumberFormatter.formatPrice(averagePrice, decimals);
			retColor[1] = NumberFormatter.colorOf(averagePrice, preClose);
			ret[2] = NumberFormatter.formatChange(price, preClose, decimals);
			retColor[2] = NumberFormatter.colorOf(price, preClose);
			retSimp[2] = ret[2];
			retSimpColor[2] = retColor[2];
			ret[3] = NumberFormatter.formatPrice(preClose, decimals);
			retColor[3] = neutral;
			retSimp[1] = ret[3];
			retSimpColor[1] = neutral;
			ret[4] = NumberFormatter.formatChangePercent(price, preClose);
			retColor[4] = retColor[2];
			retSimp[4] = ret[4];
			retSimpColor[4] = retColor[4];
			retSimp[3] = ret[0];
			retSimpColor[3] = retColor[0];
			ret[7] = NumberFormatter.formatVolume(volume);
			retColor[7] = neutral;
			retSimp[10] = AppUtils.formatAmount(volume);
			retSimpColor[10] = neutral;
			ret[9] = NumberFormatter.formatVolume(currentVolume);
			retColor[9] = neutral;
			// Passing volume + preVolume against preVolume makes the difference between the two
			// arguments equal to volume; the cast drops any long range. A leading '+' is removed.
			ret[6] = NumberFormatter.formatChangePercent((int) volume + preVolume, preVolume);
			if (ret[6].startsWith("+")) {
				ret[6] = ret[6].substring(1);
			}
			retColor[6] = neutral;
			// bidCount always uses two decimals, whatever the security's own decimals are.
			ret[12] = NumberFormatter.formatPrice(bidCount, 2);
			retColor[12] = neutral;
			retSimp[8] = ret[12];
			retSimpColor[8] = neutral;
			ret[8] = NumberFormatter.formatPrice(high, decimals);
			retColor[8] = NumberFormatter.colorOf(high, preClose);
			retSimp[5] = ret[8];
			retSimpColor[5] = retColor[8];
			ret[10] = NumberFormatter.formatPrice(low, decimals);
			retColor[10] = NumberFormatter.colorOf(low, preClose);
			retSimp[7] = ret[10];
			retSimpColor[7] = retColor[10];
			// Unlike the other percentages, this one compares high with low, not with preClose.
			ret[5] = NumberFormatter.formatChangePercent(high, low);
			retColor[5] = neutral;
			retSimp[6] = ret[5];
			retSimpColor[6] = neutral;
			ret[13] = NumberFormatter.formatPrice(riseCount, decimals);
			retColor[13] = 0xFFFF0000;
			ret[14] = NumberFormatter.formatPrice(fallCount, decimals);
			retColor[14] = 0xFF00FF00;
			ret[15] = NumberFormatter.formatVolume(innerVolume);
			retColor[15] = 0xFF00FF00;
			// Volume minus inner volume is shown in red beside the green inner volume.
			ret[16] = NumberFormatter.formatVolume((int) (volume - innerVolume));
			retColor[16] = 0xFFFF0000;
			// Integer arithmetic runs left to right and divides first. For example, turnover 25000
			// and price 1234 give 2 * 1234 / 100 = 24.
			ret[17] = turnover / 10000 * price / 100 + "";
			retColor[17] = retColor[0];
			// preVolume / 10000 * price gets no further scaling. A 2206 payload further down
			// overwrites this slot.
			ret[18] = preVolume / 10000 * price + "";
			retColor[18] = retColor[0];
		}
		bytes = packet.getPayload(2206);
		if (bytes != null) {
			PacketReader2 reader = new PacketReader2(bytes);
			// Rising, unchanged and falling counts.
			retSimp[9] = reader.readShort() + "";
			retSimp[11] = reader.readShort() + "";
			retSimp[13] = reader.readShort() + "";
			retSimpColor[9] = 0xFFFF0000;
			retSimpColor[11] = 0xFF52FFFF;
			retSimpColor[13] = 0xFF00FF00;
			// Two ints are skipped, and the third replaces the ret[18] value set from 2940.
			reader.readInt();
			reader.readInt();
			ret[18] = NumberFormatter.formatVolume(reader.readInt());
			retColor[18] = retColor[0];
		}
		// Type 0 fills the index views and any other value fills the stock columns. The views are
		// looked up in whichever layout initViews inflated.
		if (type == 0) {
			showIndexes(retSimp, retSimpColor);
		} else {
			showColumns(ret, retColor);
		}
		bytes = packet.getPayload(2941);
		// adapter exists only for the stock layout, so a 2941 payload is ignored for an index.
		if (bytes != null && adapter != null) {
			showTicks(new PacketReader2(bytes), decimals, preClose, bytes.length);
		}
	}

	/**
	 * The first record only seeds the arrow of the next one; rows are filled newest first.
	 */
	private void showTicks(PacketReader2 reader, int decimals, int preClose, int length) {
		int flag = reader.readByte();
		initialOffset = reader.readInt();
		// An offset of 0 or less marks a first or reset page. The server's offset becomes both the
		// current offset and totalRecords, the bound changePage checks.
		if (offset <= 0) {
			totalRecords = initialOffset;
			offset = initialOffset;
		}
		// A negative count becomes 0, and no count can exceed the payload's byte length.
		int count = Math.max(0, Math.min(reader.readShort(), length));
		// Each row needs the record before it for its arrow, so there is one row fewer than
		// records; 0 or 1 records give an empty list.
		int rows = Math.max(count - 1, 0);
		String[][] texts = new String[rows][3];
		int[][] colors = new int[rows][3];
		int lastValue = 0;
		for (int index = 0; index < count; index++) {
			int time = reader.readInt();
			int value = reader.readInt();
			// The sign bit carries the direction, the rest is the price.
			int status = value >> 31;
			value &= 0x7FFFFFFF;
			int tickVolume = reader.readInt();
			// Flag 1 records carry a fourth int, which is skipped.
			if (flag == 1) {
				reader.readInt();
			}
			if (index > 0) {
				// Example: with 4 records rows is 3, so index 1 goes to row 2 and index 3 to row
				// 0, and the last record ends up on top.
				int row = Math.abs(index - rows);
				texts[row][0] = NumberFormatter.formatTime(time);
				colors[row][0] = 0xFFFFFFFF;
				String text = NumberFormatter.formatPrice(value, decimals);
				// The arrow compares with the previous record's price, not with preClose; an equal
				// price gets no arrow.
				if (value > lastValue) {
					text += "↑";
				} else if (value < lastValue) {
					text += "↓";
				}
				texts[row][1] = text;
				colors[row][1] = NumberFormatter.colorOf(value, preClose);
				texts[row][2] = String.valueOf(tickVolume);
				// Status 0, a clear sign bit, shows green; a set sign bit shows red.
				colors[row][2] = status == 0 ? 0xFF00FF00 : 0xFFFF0000;
			}
			lastValue = value;
		}
		adapter.setData(colors, texts);
		listView.setAdapter(adapter);
	}

	/** The 14 index values go to stocklistindex_text1 to 14. */
	private void showIndexes(String[] values, int[] colors) {
		// When no 2940 data arrived, the index views keep their previous text.
		if (values[0].length() == 0) {
			return;
		}
		int[] ids = { R.id.stocklistindex_text1, R.id.stocklistindex_text2, R.id.stocklistindex_text3,
				R.id.stocklistindex_text4, R.id.stocklistindex_text5, R.id.stocklistindex_text6,
				R.id.stocklistindex_text7, R.id.stocklistindex_text8, R.id.stocklistindex_text9,
				R.id.stocklistindex_text10, R.id.stocklistindex_text11, R.id.stocklistindex_text12,
				R.id.stocklistindex_text13, R.id.stocklistindex_text14 };
		for (int i = 0; i < ids.length; i++) {
			TextView textView = (TextView) rootView.findViewById(ids[i]);
			if (textView != null) {
				textView.setText(values[i]);
				textView.setTextColor(colors[i]);
			}
		}
	}

	/** The 19 stock values go to stockinfo_record1 to 19 (consecutive ids). */
	private void showColumns(String[] values, int[] colors) {
		if (values[0].length() == 0) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			// An id that finds no view is skipped, so the other records still get their values.
			TextView textView = (TextView) rootView.findViewById(R.id.stockinfo_record1 + i);
			if (textView != null) {
				textView.setText(values[i]);
				textView.setTextColor(colors[i]);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back removes this screen from AppState.screenStack before finishing and consumes the
		// key. Other keys go to WindowsManager.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppState.screenStack.removeElement(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleError(Exception err) {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int code) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}
}
