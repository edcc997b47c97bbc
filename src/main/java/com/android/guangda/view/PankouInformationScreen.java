/*
 * Shows the quote panel and trade-by-trade list for one stock, whose code and name come from the
 * intent extras. getFirstFragment bundles five sub-requests (2939, 2206, 2940, 2942, 2941) into
 * one RequestPacket under screenId 2104. handleResponse reads each payload it finds with
 * PacketReader2, strictly in wire order, and pushes twenty formatted cells with colours plus the
 * trade rows into PankouInformationView. The position and step fields page the trade list: the
 * response adopts a starting position, and canRefresh moves the window and requests again.
 * bindHeader fills the header popup, choosing the add or delete icon by whether
 * AppUtils.containsStock reports the code.
 */
package com.android.guangda.view;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.adapter.PopupListAdapter;
import com.android.guangda.ctrl.PankouInformationView;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.CustomImageHeader;
import com.android.guangda.widget.ImageHeaderCallback;
import com.android.guangda.widget.PopupMenuConfig;
import com.android.guangda.widget.PopupMenuListener;

public class PankouInformationScreen extends WindowsManager implements
		ImageHeaderCallback {
	/**
	 * Compared only with 3 in canRefresh, where it selects a jump back to baseValue rather than
	 * paging forward.
	 */
	int sortMode;

	/**
	 * The price field of the latest 2941 payload, overwritten on every trade response.
	 */
	private int baseValue;

	/**
	 * Set only on the first trade response (position <= 0); canRefresh wraps the window once
	 * position reaches it.
	 */
	private int limitValue;

	private int statusCode;

	/**
	 * Sent as the trade request's start; while it is -1 or 0 the next 2941 response replaces it
	 * with that payload's price field.
	 */
	private int position = -1; // 默认从-1开始

	/**
	 * Signed page size sent with the trade request; canRefresh sets -20 when resetting and 20 when
	 * moving forward.
	 */
	private int step = -20;

	/**
	 * Together with riseCount and fallCount, filled from payload 2939 and kept across responses.
	 */
	private int totalShares = 0;

	private int riseCount = 0;

	private int fallCount = 0;

	private PankouInformationView informationView;

	private ScrollView scrollView;
	
	private PopupMenuListener popupListener = new PankouToolbarListener(this);

	private AdapterView.OnItemClickListener stockMenuListener = new PankouItemClickListener(
			this);

	private AdapterView.OnItemClickListener kLineMenuListener = new PankouMenuClickListener(
			this);

	private Button prevButton;

	private Button nextButton;

	CustomImageHeader header;
    @Override
    public void onOptionItemSelected(int menuId)
    {
        
    }

	@Override
	public void bindHeader(Context context, PopupMenuConfig config) {
		// A blank name gives a popup title of just the code; otherwise the name and code appear on
		// two lines.
		if (subTitle.trim().equals("")) {
			config.title = titleText;
		} else {
			config.title = subTitle + "\n" + titleText;
		}

		String[] dataStrings = getResources().getStringArray(
				R.array.pop_stock_list);
		config.listAdapter = new PopupListAdapter(context, null, dataStrings);
		config.listItemListener = stockMenuListener;
		config.listener = popupListener;
		// Both branches pair eight icons with a name array and differ only in the first icon and
		// the array used.
		if (AppUtils.containsStock(titleText)) {
			int[] imagesID = { R.drawable.popmenu_deletestock,
					R.drawable.popmenu_warning, R.drawable.popmenu_refresh,
					R.drawable.popmenu_message, R.drawable.popmenu_minute,
					R.drawable.popmenu_buy, R.drawable.popmenu_sell,
					R.drawable.popmenu_repeal };
			String[] namesStrings = getResources().getStringArray(
					R.array.stock_kline_menu_array2);

			config.gridAdapter = new PopupGridAdapter(context, null, imagesID, namesStrings);
		} else {
			int[] imagesID = { R.drawable.popmenu_addstock,
					R.drawable.popmenu_warning, R.drawable.popmenu_refresh,
					R.drawable.popmenu_message, R.drawable.popmenu_minute,
					R.drawable.popmenu_buy, R.drawable.popmenu_sell,
					R.drawable.popmenu_repeal };
			String[] namesStrings = getResources().getStringArray(
					R.array.stock_kline_menu_array1);

			config.gridAdapter = new PopupGridAdapter(context, null, imagesID, namesStrings);
		}
		config.gridItemListener = kLineMenuListener;
	}

    @Override
    public void buildMenu(Menu menu)
    {
        
    }

	@Override
	public void handleResponse(ResponsePacket packet) {

		// Cells start as empty strings, so any value not filled below shows blank rather than
		// null.
		String[] tabOneValue = new String[20];
		int[] tabOneColor = new int[20];
		String[] tabTwoValue = new String[14];
		int[] tabTwoColor = new int[14];
		for (int i = 0; i < tabOneValue.length; i++) {
			tabOneValue[i] = "";
		}

		for (int i = 0; i < tabTwoValue.length; i++) {
			tabTwoValue[i] = "";
		}

		int lastPrice = 0;
		int currentPrice = 0;
		// Two decimals apply when payload 2939 is absent.
		int priceDigit = 2;
		int recentClose = 0;
		int floatShare = 0;
		// Field order here must match the wire format: two strings and a short are read only to
		// skip them.
		byte[] data = packet.getPayload(2939);
		if (data != null) {
			PacketReader2 reader = new PacketReader2(data);
			reader.readString();
			reader.readString();
			statusCode = reader.readByte();
			priceDigit = reader.readByte();
			reader.readShort();
			lastPrice = reader.readInt();
			riseCount = reader.readInt();
			fallCount = reader.readInt();
			floatShare = reader.readInt();
			totalShares = reader.readInt();
		}

		// The three extra ints when mType is 1, and the count pairs of ints after that, are read
		// only to move past them.
		data = packet.getPayload(2940);
		if (data != null) {
			PacketReader2 reader = new PacketReader2(data);
			int mType = reader.readByte();
			int opening = reader.readInt();
			int highest = reader.readInt();
			int lowest = reader.readInt();
			recentClose = reader.readInt();
			// The current price shown in cell 0 is the first price field of this payload, the one
			// read into opening.
			currentPrice = opening;
			long totalShare = NumberFormatter.unpackLong(reader.readInt());
			long totoalValue = NumberFormatter.unpackLong(reader.readInt());
			int volumeChange = reader.readInt();
			int rangePercent = reader.readInt();
			int avgPrice = reader.readInt();
			if (mType == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}

			int dataInvalid = reader.readShort();
			int count = reader.readShort();
			for (int i = 0; i < count; i++) {
				reader.readInt();
				reader.readInt();
			}

			tabOneValue[0] = NumberFormatter.formatPrice(currentPrice, priceDigit);
			tabOneColor[0] = NumberFormatter.colorOf(currentPrice, lastPrice);

			tabOneValue[1] = NumberFormatter.formatPrice(avgPrice, priceDigit);
			tabOneColor[1] = NumberFormatter.colorOf(avgPrice, lastPrice);

			tabOneValue[2] = NumberFormatter.formatChange(currentPrice, lastPrice,
					priceDigit);
			tabOneColor[2] = NumberFormatter.colorOf(currentPrice, lastPrice);

			tabOneValue[3] = NumberFormatter.formatChangePercent(currentPrice, lastPrice);
			tabOneColor[3] = NumberFormatter.colorOf(currentPrice, lastPrice);

			tabOneValue[4] = NumberFormatter.formatPrice(highest, priceDigit);
			tabOneColor[4] = NumberFormatter.colorOf(highest, lastPrice);

			tabOneValue[5] = NumberFormatter.formatPrice(lastPrice, priceDigit);
			tabOneColor[5] = -11337729;

			tabOneValue[6] = NumberFormatter.formatVolume(totalShare);
			tabOneColor[6] = -11337729;

			tabOneValue[7] = NumberFormatter.formatVolume(rangePercent);
			tabOneColor[7] = -11337729;

			// Any leading "+" is stripped so this cell shows an unsigned percentage.
			tabOneValue[8] = NumberFormatter.formatChangePercent((int) totalShare + floatShare,
					floatShare);
			if (tabOneValue[8].startsWith("+")) {
				tabOneValue[8] = tabOneValue[8].substring(1);
			}
			tabOneColor[8] = -11337729;

			tabOneValue[9] = NumberFormatter.formatChangePercent(lowest, recentClose);
			tabOneColor[9] = -11337729;

			tabOneValue[10] = NumberFormatter.formatVolume(totoalValue) + "万";
			tabOneColor[10] = -11337729;

			tabOneValue[11] = NumberFormatter.formatPrice(dataInvalid, 2);
			tabOneColor[11] = -11337729;

			tabOneValue[12] = NumberFormatter.formatVolume(volumeChange);
			tabOneColor[12] = -16711936;

			tabOneValue[13] = NumberFormatter.formatVolume((int) (totalShare - volumeChange));
			tabOneColor[13] = -65536;

			// Integer arithmetic in this order truncates early: totalShares 1,234,567 gives 123
			// after /10000, times currentPrice 1050 is 129,150, and /100 leaves 1291.
			long value = totalShares / 10000 * currentPrice / 100;
			tabOneValue[14] = value + "";
			tabOneColor[14] = tabOneColor[0];

			// The same calculation without the final /100, so with floatShare 500,000 and price
			// 1050 it gives 50 * 1050 = 52,500.
			value = floatShare / 10000 * currentPrice;
			tabOneValue[15] = value + "";
			tabOneColor[15] = tabOneColor[0];

			tabOneValue[16] = NumberFormatter.formatPrice(lowest, priceDigit);
			tabOneColor[16] = NumberFormatter.colorOf(lowest, lastPrice);

			tabOneValue[17] = NumberFormatter.formatPrice(recentClose, priceDigit);
			tabOneColor[17] = NumberFormatter.colorOf(recentClose, lastPrice);

			tabOneValue[18] = NumberFormatter.formatPrice(riseCount, priceDigit);
			tabOneColor[18] = -65536;

			tabOneValue[19] = NumberFormatter.formatPrice(fallCount, priceDigit);
			tabOneColor[19] = -16711936;

			informationView.setValues(tabOneValue, tabOneColor);
		}

		// The three shorts fill alternate cells 9, 11 and 13 of the second table; of the three
		// ints that follow, only the third is formatted into cell 18.
		data = packet.getPayload(2206);
		if (data != null) {
			PacketReader2 reader = new PacketReader2(data);
			int small = reader.readShort();
			int mid = reader.readShort();
			int big = reader.readShort();

			tabTwoValue[9] = small + "";
			tabTwoValue[11] = mid + "";
			tabTwoValue[13] = big + "";

			tabTwoColor[9] = -65536;
			tabTwoColor[11] = -11337729;
			tabTwoColor[13] = -16711936;

			reader.readInt();
			reader.readInt();
			int over = reader.readInt();
			tabOneValue[18] = NumberFormatter.formatVolume(over);
			tabOneColor[18] = tabOneColor[0];
		}

		// The header bytes and short are skipped; a negative row count is clamped to zero, and the
		// third and fourth ints of each row go into columns 3 and 2.
		data = packet.getPayload(2942);
		if (data != null) {
			PacketReader2 reader = new PacketReader2(data);
			reader.readByte();
			reader.readByte();
			reader.readByte();
			reader.readShort();
			int[][] content = new int[Math.max(0, reader.readShort())][4];
			for (int i = 0; i < content.length; i++) {
				content[i][0] = reader.readInt();
				content[i][1] = reader.readInt();
				content[i][3] = reader.readInt();
				content[i][2] = reader.readInt();
			}

		}

		// When the direction byte is 1, each record carries one extra int that is skipped. The
		// price field becomes baseValue, and on the first response also limitValue and position.
		data = packet.getPayload(2941);
		if (data != null) {
			PacketReader2 reader = new PacketReader2(data);
			int direct = reader.readByte();
			int readyPrice = reader.readInt();
			baseValue = readyPrice;
			if (this.position <= 0) {
				limitValue = readyPrice;
				this.position = readyPrice;
			}
			int count = Math.max(0, reader.readShort());
			int[] cPrice = new int[count];
			String[] times = new String[count];
			// Record 0 only serves as the baseline for the first arrow, so count - 1 rows are
			// shown; a count of 0 or 1 gives none.
			int display = count - 1 > 0 ? count - 1 : 0;
			String[][] datas = new String[display][3];
			int[][] colors = new int[display][3];
			int intervalOffset = 0;
			for (int i = 0; i < count; i++) {
				int timestamp = reader.readInt();
				int price = reader.readInt();
				// 最高位为方向标志，其余位为价格
				int volumeDown = price >> 31;

				// The arithmetic shift leaves -1 when the top bit is set and 0 otherwise, and the
				// mask keeps the lower 31 bits: 0x80000064 gives volumeDown -1 and price 100.
				price = price & 0x7FFFFFFF;
				cPrice[i] = price;

				int volume = reader.readInt();

				if (direct == 1) {
					reader.readInt();
				}
				if (i > 0) {
					// Rows are filled in reverse: with count 5 and display 4, record 1 lands in
					// row 3 and record 4 in row 0; i never exceeds display, so the offset stays
					// within 0..display-1.
					intervalOffset = Math.abs(i - display);
					times[i] = NumberFormatter.formatTime(timestamp);
					datas[intervalOffset][0] = times[i];
					colors[intervalOffset][0] = -11842741;

					datas[intervalOffset][1] = NumberFormatter.formatPrice(price,
							priceDigit);
					colors[intervalOffset][1] = NumberFormatter.colorOf(price,
							lastPrice);
					// 较前一价格的变化情况
					int delt = cPrice[i] - cPrice[i - 1];
					if (delt > 0) {
						datas[intervalOffset][1] += "↑";
					} else if (delt < 0) {
						datas[intervalOffset][1] += "↓";
					}

					datas[intervalOffset][2] = String.valueOf(volume);

					// The sign taken from the top bit picks one of the two volume colours.
					if (volumeDown == 0) {
						colors[intervalOffset][2] = -13064884;
					} else {
						colors[intervalOffset][2] = -56541;
					}
				}
			}
			informationView.setTrades(datas, colors);
		}
	}
	
	public void getFirstFragment() {
		// The five sub-requests all carry the stock code. The minute request also sends
		// AppState.tradeDate, and the trade request also sends position and step.
		RequestPacket2[] packets = {
				new RequestPacket2(2939),
				new RequestPacket2(2206),
				new RequestPacket2(2940),
				new RequestPacket2(2942),
				new RequestPacket2(2941) };

		packets[0].writeString(titleText);
		packets[1].writeString(titleText);
		packets[2].writeString(titleText);
		packets[3].writeString(titleText);
		packets[3].writeShort(AppState.tradeDate);
		packets[4].writeString(titleText);
		// position and step are read when the packet is built, so canRefresh must set them before
		// calling this method.
		packets[4].writeInt(position);
		packets[4].writeShort(step);
		RequestPacket request = new RequestPacket(packets, screenId);
		enqueueRequestQuiet(request,true);
        enqueueRequest(request);

	}

	@Override
	public void handleError(Exception error) {

	}

	@Override
	public void initViews() {
		// Must be set before getFirstFragment, which tags the request with screenId.
		screenId = 2104;
		setContentView(R.layout.pankou_information_screen);
		informationView = (PankouInformationView) findViewById(R.id.pankou_information_view);
		scrollView = (ScrollView) findViewById(R.id.pankou_scrollview);
		informationView.setScrollView(scrollView);
		prevButton = (Button) findViewById(R.id.previous_page_btn);
		nextButton = (Button) findViewById(R.id.next_page_btn);
		prevButton.setOnClickListener(new PankouSwitchToTabTwoListener(this));
		nextButton.setOnClickListener(new PankouSwitchToTabThreeListener(this));
		Intent intent = getIntent();
		// titleText holds the stock code that every sub-request and the popup header use.
		subTitle = intent.getStringExtra("name");
		titleText = intent.getStringExtra("code");
		header = (CustomImageHeader) findViewById(R.id.pankou_head);
		header.setHeaderData(this, this);
		header.setLeftBackground(R.drawable.kling_header_left_btn);

		// Sent only after informationView exists, since every response writes into it.
		getFirstFragment();
	}

    @Override
    public void loadData()
    {
        
    }

	@Override
	public void onHeaderBound(CustomImageHeader header) {

	}

    @Override
    public void release()
    {
        
    }

    @Override
    public boolean canRefresh()
    {
    	// Mode 3 returns to baseValue and pages backward by 20. Otherwise the window moves forward
    	// by |step| with step 20, and reaching limitValue restarts from -1/-20. Example:
    	// limitValue 1000, position 990, step -20 gives 1010, so it resets. It returns false on
    	// both branches.
    	if (sortMode == 3) 
    	{
			position = baseValue;
			step = -20;
			getFirstFragment();
		} else {
			position += Math.abs(step);
			step = 20;
			if (position >= limitValue) {
				position = -1;
				step = -20;
			}
			getFirstFragment();
		}
        return false;
    }
}
