/*
 * Shows a paged quote table for the sub-markets of a futures market, switchable from a header
 * popup. loadMarket fills two parallel lists, each sub-market's codes in rows and its title in
 * marketCodes, so selectedIndex picks both the codes requested and the title shown. requestData
 * sends those codes, handlePacket decodes the fixed-layout reply into cell text and colours for
 * the TableLayout, and onPageReady opens a detail page for the selected row.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.R;
import com.android.guangda.adapter.PopupListAdapter;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.MarketManager;
import com.android.guangda.model.MarketVo;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.TableLayout;

import java.util.ArrayList;
import java.util.Vector;

public class FuturesFragment extends BaseFragment implements HeaderCallback {
	
	private MarketVo marketVo;
	private View rootView;
	private TableLayout tableLayout;
	private String marketName;

	private String[] rowNames = null;

	private int sortField = 8697;
	private byte sortType = 0;
	private int totalCount;

	/**
	 * curPage is the page being requested; lastPage is the one the last decoded reply showed, and
	 * is restored into curPage when decoding throws.
	 */
	private int curPage = 0;
	private int lastPage = 0;

	private CustomHeader header = null;

	/**
	 * rows.get(i) holds the codes of the sub-market whose title is marketCodes.get(i); both are
	 * rebuilt together in loadMarket.
	 */
	private ArrayList<Vector<String>> rows = new ArrayList<Vector<String>>();
	private ArrayList<String> marketCodes = new ArrayList<String>();

	private int[] colorScheme = { 0, 1 };
	String[] tableHeader;

	private int selectedIndex = 0;

	/**
	 * Rebuilds everything from the market_vo argument. With no sub-markets for its title, nothing
	 * further is set up and tableLayout stays unset. header must already be set through
	 * onHeaderBound.
	 */
	private void loadMarket() {
		marketVo = getArgs().getParcelable("market_vo");
		rows.clear();
		marketCodes.clear();
		MarketManager manager = MarketManager.getInstance();
		ArrayList<MarketVo> markets = manager
				.getMarkets(marketVo.getTitle());
		if (markets != null) {
			for (int i = 0; i < markets.size(); i++) {
				Vector<String> codes = new Vector<String>();
				ArrayList<String> temp = manager.getCodes(markets.get(i)
						.getTitle());
				codes.addAll(temp);
				rows.add(codes);
				marketCodes.add(markets.get(i).getTitle());
			}
			tableHeader = getResources().getStringArray(
					R.array.future_table_header);
			tableLayout = (TableLayout) rootView
					.findViewById(R.id.table2_tableLayout);
			tableLayout.setListener(this);

			tableLayout.setColumnCount(5);
			setupTable();
			updateTitle();
			requestData(true);
			// The header is bound after marketCodes is filled so bindHeader can build the
			// market popup.
			header.bindHeader(getActivity(), this);
		}
	}

	private void setupTable() {
		tableLayout.setColumnTitles(tableHeader);
		tableLayout.setHighlightFlags(null);
		tableLayout.setSelectedCol(2);
		tableLayout.resetAll();
		tableLayout.refreshData();
		tableLayout.updateScrollLimits();
	}

	/**
	 * Starts a sub-market from scratch: sort and paging go back to zero and the table is cleared.
	 * Example: a six-character title becomes its first four plus "..."; four or fewer are kept.
	 */
	private void updateTitle() {
		sortType = 0;
		curPage = 0;
		lastPage = 0;
		String market_name = null;
		market_name = marketCodes.get(selectedIndex);

        // long names are shortened to four characters
        if (market_name.length() > 4) {
			market_name = market_name.substring(0, 4) + "...";
		}
		tableLayout.clearData();
		tableLayout.resetAll();
		tableLayout.setTitle(market_name);
	}

	/**
	 * Re-selecting the current sub-market does nothing; any other index resets the table and
	 * requests its codes with showMask true.
	 */
	void selectMarket(int which) {
		if (selectedIndex != which) {
			selectedIndex = which;
			updateTitle();
			requestData(true);
		}
	}

	@Override
	public void loadData() {
		// A pending reload, set by prepareReload, rebuilds the sub-market lists and table before
		// requesting; otherwise only the current sub-market is fetched again.
		if (isReloadPending()) {
			loadMarket();
			pendingRefresh = false;
		} else {
			requestData(true);
		}
	}

	@Override
	public void onPageReady() {
		// Opens the detail page only when the selected row is in range and the table has one cell
		// array per row key.
		Vector<String> rowKeys = tableLayout.getRowKeys();
		if (rowKeys != null) {
			int i = tableLayout.getSelectedRow();
			int size = rowKeys.size();
			if ( i >= 0 && i < size) {
				Vector cells = tableLayout.getRowCells();
				if (cells.size() == size) {
					int pageIndex = FragmentHolder.getInstance()
							.getHomePage();
					int currentTab = FragmentHolder.getInstance()
							.tabOf(pageIndex);
					Vector<StockVo> stocks = StockListManager.getInstance().getStocks(
							currentTab);
					// The stock list of the current home tab is cleared and refilled in table
					// order, one StockVo per row from its first cell and row key, then stored with
					// the selected index.
					stocks.clear();
					for (int j = 0; j < rowKeys.size(); j++) {
						stocks.add(new StockVo(((String[]) cells.get(j))[0],
								rowKeys.get(j), 7, false));
					}
					StockListManager.getInstance().setStocks(
							currentTab, i, stocks);
					Bundle data = new Bundle();
					data.putInt("page_index", FragmentHolder.getInstance()
							.getHomePage());
					data.putBoolean("has_menu", false);
					data.putBoolean("can_back", true);
					data.putParcelable("stock_vo", stocks.get(i));
					// stock_vo is the selected row's entry in that list, so its index matches the
					// one stored above.
					navigate(2002, data);
				}
				
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.stock_mine_fragment, null);
		return rootView;
	}

	@Override
	public void prepareReload() {
		pendingRefresh = true;
	}

	/**
	 * The popup is built only once marketCodes holds titles; its item positions are indexes into
	 * marketCodes and rows, which MarketItemClickListener passes to selectMarket.
	 */
	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		config.style = 8776;
		marketName = context.getResources().getString(
				R.string.submarket_futures_1);
		config.title = marketName;
		config.hasMenu = false;
		if (marketCodes != null && marketCodes.size() > 0) {
			String[] items = new String[marketCodes.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = (marketCodes.get(i));
			}
			config.listAdapter = new PopupListAdapter(context, colorScheme,
					items);
			config.listItemListener = new MarketItemClickListener(this);
		}
	}

	@Override
	public void handlePacket(ResponsePacket packet) {
		try {
			// With no payload nothing changes, not even the paging state.
			byte[] payload = packet.getPayload(2955);

			if (payload != null) {
				PacketReader2 pr = new PacketReader2(payload);
				// Header fields: two skipped shorts, then the total row count for the table and
				// the number of rows in this reply.
				pr.readShort();
				pr.readShort();
				totalCount = pr.readShort();
				int row_cnt = pr.readShort();

				// Falls back to a second header array when loadMarket has not set one. Each row
				// writes columns 0 to 13, so the array needs at least 14 entries or the catch
				// below runs.
				if (tableHeader == null) {
					tableHeader = getResources().getStringArray(
							R.array.future_table_header_1);
				}
				String[][] items = new String[row_cnt][tableHeader.length]; // 表格所有数据
				rowNames = new String[row_cnt]; // 表格左侧名称数据
				int[][] itemColors = new int[row_cnt][tableHeader.length];
				// With row_cnt = 3, last = 2 and count runs 2, 1, 0, so Math.abs(count - last)
				// gives 0, 1, 2.
				int last = row_cnt - 1;
				this.tableLayout.setShadowVisible(false);
				this.tableLayout.setTotalRows(totalCount);

				int precision;// 精度
				int pre_close_price;// 前收盘价/结算价
				int open_price;// 今开盘
				int current_price;// 最新价
				int high_price;// 最高价
				int low_price;// 最低价
				int open_interest;
				int base_volume;
				int base_price;
				int end_volume;
				int end_price;
				// rows are stored in the order they are read
				for (int count = row_cnt - 1; count >= 0; count--) {
					// Each record is read in a fixed order; the reads whose values are dropped
					// keep the reader aligned, and removing one shifts every later field.
					String name = pr.readString();
					rowNames[Math.abs(count - last)] = name;
					items[Math.abs(count - last)][0] = pr.readString();
					itemColors[Math.abs(count - last)][0] = 0xffff9c00;

					precision = pr.readByte();
					pr.readByte();
					pre_close_price = pr.readInt();
					open_price = pr.readInt();
					current_price = pr.readInt();
					high_price = pr.readInt();
					low_price = pr.readInt();
					pr.readInt();
					pr.readShort();
					open_interest = pr.readInt();
					pr.readShort();
					pr.readShort();
					pr.readInt();
					pr.readInt();
					pr.readByte();
					pr.readShort();
					pr.readShort();
					base_volume = pr.readInt();
					base_price = pr.readInt();
					end_volume = pr.readInt();
					end_price = pr.readInt();
					items[Math.abs(count - last)][1] = NumberFormatter.formatPrice(
							current_price, precision);// 最新价

					// Columns 1 to 3 all take the colour of the latest price against the previous
					// close.
					itemColors[Math.abs(count - last)][1] = NumberFormatter.colorOf(
							current_price, pre_close_price);

					items[Math.abs(count - last)][2] = NumberFormatter.formatChangePercent(
							current_price, pre_close_price);// 涨跌额
					itemColors[Math.abs(count - last)][2] = itemColors[Math.abs(count - last)][1];
					items[Math.abs(count - last)][3] = NumberFormatter.formatChange(
							current_price, pre_close_price, precision);// 涨跌幅 %
					itemColors[Math.abs(count - last)][3] = itemColors[Math.abs(count - last)][1];

					items[Math.abs(count - last)][4] = NumberFormatter.formatDelta(
							end_volume - base_volume, 0);
					itemColors[Math.abs(count - last)][4] = 0xFFFFFFFF;
					items[Math.abs(count - last)][5] = NumberFormatter.formatVolume(open_interest);
					itemColors[Math.abs(count - last)][5] = 0xffffff00;

					items[Math.abs(count - last)][6] = AppUtils
							.formatAmountUnits(String.valueOf(end_volume));
					itemColors[Math.abs(count - last)][6] = 0xffffff00;
					items[Math.abs(count - last)][7] = NumberFormatter.formatPrice(
							end_price, precision);
					// Columns 7 and 8 are both coloured by end_price against base_price.
					itemColors[Math.abs(count - last)][7] = NumberFormatter.colorOf(
							end_price, base_price);
					items[Math.abs(count - last)][8] = NumberFormatter.formatPrice(
							base_price, precision);
					itemColors[Math.abs(count - last)][8] = NumberFormatter.colorOf(
							end_price, base_price);

					items[Math.abs(count - last)][9] = NumberFormatter.formatPrice(
							open_price, precision); // 今开
					itemColors[Math.abs(count - last)][9] = NumberFormatter.colorOf(
							open_price, pre_close_price);
					items[Math.abs(count - last)][10] = NumberFormatter.formatPrice(
							high_price, precision); // 最高
					itemColors[Math.abs(count - last)][10] = NumberFormatter.colorOf(
							high_price, pre_close_price);
					items[Math.abs(count - last)][11] = NumberFormatter.formatPrice(
							low_price, precision); // 最低
					itemColors[Math.abs(count - last)][11] = NumberFormatter.colorOf(
							low_price, pre_close_price);

					items[Math.abs(count - last)][12] = NumberFormatter.formatPrice(
							pre_close_price, precision); // 昨结
					itemColors[Math.abs(count - last)][12] = 0xffffffff;
					items[Math.abs(count - last)][13] = name; // 代码名称
					itemColors[Math.abs(count - last)][13] = 0xff00ffff;

				}

				tableLayout.setStartIndex(curPage);

				// 1 when the page changed since the last good reply or the table is empty,
				// otherwise 0; refreshing page 0 over filled rows gives 0.
				int mode = (curPage != lastPage || this.tableLayout
						.getRowCount() <= 0) ? 1 : 0;
				this.tableLayout.setData(mode, items, itemColors);
				this.tableLayout.setAutoPage(false);
				lastPage = curPage;
			}
		} catch (Exception e) {
			// Any failure while decoding or filling the table rolls curPage back and turns auto
			// paging off.
			curPage = lastPage;
			this.tableLayout.setAutoPage(false);
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		this.header = header;
	}

	/**
	 * Builds one block: two shorts, then the codes of the selected sub-market, so rows must be
	 * non-empty and selectedIndex in range.
	 */
	public void requestData(boolean showMask) {
		tableLayout.setSortMode(sortType);
		RequestPacket2[] pkts = { new RequestPacket2(2955) };
		pkts[0].writeShort(107);
		pkts[0].writeShort(sortField);
		pkts[0].writeStringArray(rows.get(selectedIndex));
		sendRequest(new RequestPacket(pkts, this.getWindowType()), showMask);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadMarket();
	}

	@Override
	public void refresh() {
		super.refresh();
	}
}
