/*
 * Shows a paged, sortable quote table for the markets grouped under the title of the "market_vo"
 * argument, with a header popup for switching between them. setupView builds the market list and
 * the table, then sends a 2938 request that carries the market code, sort order, sort type, offset
 * and page size; handlePacket decodes the reply into text and color rows for the TableLayout.
 * Sorting (onTabChanged), paging (onSubPageChanged) and market choice (ItemClickHandler) all
 * change the shared offset and sort fields and then request again. Tapping a row (onPageReady)
 * copies the loaded rows into the current tab's stock list and opens the stock page.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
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

public class DzdzFragment extends BaseFragment implements
		HeaderCallback {
	String[] headers;
	private TableLayout tableLayout;
	/**
	 * Passed to the table as highlight flags; the constructor sets only index 2.
	 */
	boolean[] visibleColumns = new boolean[13];
	private String[] rowKeys = null;
	/**
	 * Sort and paging state written into every request. lastOffset is the offset of the last page
	 * that was applied: handlePacket compares it with offset to pick the load type and scroll
	 * direction, and restores offset from it when a reply fails.
	 */
	private int sortType = 0;
	private byte sortOrder = 1;
	private int pageSize = AppState.defaultPageSize;
	private int offset = 0;
	private int lastOffset = 0;
	/**
	 * Code of the market last requested, also used as the poll id so that replies for any other
	 * market are dropped.
	 */
	private int marketCode = 0;
	private String marketName = null;
	private String[] stockNames = null;
	/**
	 * Each market's getCount value, passed to the popup adapter alongside the names.
	 */
	private int[] stockTypes = null;
	private boolean isIndexType = true;
	private View rootView;
	private CustomHeader header = null;
	private ArrayList<MarketVo> marketList = new ArrayList();
	/**
	 * Index into marketList and stockNames, package-visible so ItemClickHandler can set it before
	 * calling showSelectedMarket.
	 */
	int selectedIndex = 0;

	public DzdzFragment() {
		visibleColumns[2] = true;
	}

	/**
	 * Fills marketList, stockNames and stockTypes from the markets listed under the argument's
	 * title. When MarketManager returns null or an empty list, the argument market itself becomes
	 * the only entry, so selectedIndex 0 is always valid afterwards.
	 */
	private void loadMarketData() {
		MarketVo marketVo = getArgs().getParcelable("market_vo");
		marketName = null;
		stockNames = null;
		stockTypes = null;
		marketCode = 0;
		selectedIndex = 0;

		marketName = marketVo.getTitle();

		marketList.clear();
		marketList = MarketManager.getInstance().getMarkets(marketVo.getTitle());
		if (marketList == null) {
			marketList = new ArrayList<MarketVo>();
		}
		if (marketList.size() < 1) {
			marketList.add(marketVo);
		}
		selectedIndex = 0;
		stockNames = new String[marketList.size()];
		stockTypes = new int[marketList.size()];
		for (int i = 0; i < marketList.size(); i++) {
			stockNames[i] = marketList.get(i).getTitle();
			stockTypes[i] = marketList.get(i).getCount();
		}

	}

	private void initTable() {
		tableLayout.setColumnTitles(headers);
		tableLayout.setHighlightFlags(visibleColumns);
		tableLayout.setSelectedCol(1);
		tableLayout.setPlainMode(false);
		tableLayout.setColumnCount(5);
		tableLayout.refreshData();
		tableLayout.updateScrollLimits();

	}

	/**
	 * Resets sort and paging so the next request starts at row 0 in default order, and clears the
	 * table for the newly selected market.
	 */
	final void showSelectedMarket() {
		sortType = 0;
		sortOrder = 1;
		offset = 0;
		lastOffset = 0;
		pageSize = AppState.defaultPageSize;

		String headText = stockNames[selectedIndex];
		// Long names are cut for the title: a six-character name becomes its first four characters
		// plus "..".
		if (headText.length() > 4) {
			headText = headText.substring(0, 4);
			headText = headText + "..";
		}
		tableLayout.clearData();
		tableLayout.resetAll();
		tableLayout.setTitle(headText);
		updateTypeFlag(marketList.get(selectedIndex).getPosition());
	}

	// lets ItemClickHandler start a request
	static void requestDataFor(DzdzFragment fragment, boolean setBusy) {
		fragment.requestData(setBusy);
	}

	/**
	 * Sends the first-page request for the selected market. The market's count is the code, but
	 * for an enabled market that has child markets the first child's count is used instead.
	 */
	private void requestData(boolean setBusy) {
		RequestPacket2 packet = new RequestPacket2(2938);
		marketCode = marketList.get(selectedIndex).getCount();
		if (marketList.get(selectedIndex).isEnabled()) {
			// use the first child market
			ArrayList<MarketVo> childMarkets = MarketManager.getInstance().getMarkets(
					marketList.get(selectedIndex).getTitle());
			if (childMarkets != null && childMarkets.size() > 0) {
				marketCode = childMarkets.get(0).getCount();
			}
		}
		// writeShort takes an unsigned 16-bit code, so a negative value is masked to its low 16
		// bits, e.g. -2 becomes 65534.
		if (marketCode < 0) {
			marketCode = 0xffff & marketCode;
		}
		packet.writeShort(marketCode);
		packet.writeByte(sortOrder);
		packet.writeByte(sortType);
		packet.writeShort(offset);
		packet.writeShort(pageSize);
		RequestPacket request = new RequestPacket(packet,
				getWindowType());
		request.setPollId(this.marketCode);
		sendRequest(request, setBusy);
		// The request is kept in reqPkg; packet is closed only after the request has been built
		// and sent.
		reqPkg = request;
		packet.close();
	}

	/**
	 * Sets isIndexType to true only for positions 7, 8 and 127, and to false for every other
	 * position.
	 */
	private void updateTypeFlag(int marketName) {
		if (marketName == 7
				|| marketName == 8
				|| marketName == 127) {

			isIndexType = true;
		} else {
			isIndexType = false;
		}
	}

	/**
	 * Re-requests the rows the table already shows, using the first visible row as the offset and
	 * the current row count as the size. It reuses the stored marketCode rather than resolving it
	 * again from marketList.
	 */
	private void requestPage(boolean setBusy) {
		RequestPacket2 packet = new RequestPacket2(2938);
		int code = this.marketCode;
		if (code < 0)
			code &= 65535;
		packet.writeShort(code);
		packet.writeByte(sortOrder);
		packet.writeByte(sortType);
		packet.writeShort(tableLayout.getFirstVisible());
		packet.writeShort(tableLayout.getRowCount());
		RequestPacket request = new RequestPacket(packet,
				getWindowType());
		request.setPollId(this.marketCode);
		sendRequest(request, setBusy);
		reqPkg = request;
		packet.close();
	}

	@Override
	public void loadData() {
		// When a reload is pending the whole view is rebuilt and returns to page one; otherwise
		// only the current window of rows is refreshed.
		if (isReloadPending()) {

			setupView();
			pendingRefresh = false;
		} else {
			requestPage(true);
		}
	}

	/**
	 * Order matters: headers before initTable, loadMarketData before showSelectedMarket reads
	 * stockNames, and the request after showSelectedMarket has reset offset and sort. header must
	 * have been set by onHeaderBound.
	 */
	public void setupView() {

		headers = getResources().getStringArray(R.array.future_table_header);

		tableLayout = (TableLayout) rootView
				.findViewById(R.id.table2_tableLayout);
		tableLayout.setListener(this);

		loadMarketData();
		initTable();

		showSelectedMarket();

		requestData(true);
		header.bindHeader(getActivity(), this);
	}

	@Override
	public void onPageReady() {
		// Acts only when the selected row is in range and the number of cell rows equals the
		// number of keys; otherwise the tap is ignored.
		Vector keys = tableLayout.getRowKeys();
		if (keys == null)
			return;
		int index = tableLayout.getSelectedRow();
		int len = keys.size();
		if (index < 0 || index >= len) {
			return;
		}
		Vector stocks = null;
		Vector cells = tableLayout.getRowCells();
		if (cells.size() != len) {
			return;
		}

		int page = FragmentHolder.getInstance().getHomePage();
		int group = FragmentHolder.getInstance().tabOf(page);
		stocks = StockListManager.getInstance().getStocks(group);
		// The tab's shared list is cleared and refilled in place, which replaces whatever stock
		// list that group held before.
		stocks.clear();
		// handlePacket strips a leading "YT" from ids for titles with this prefix, so it is put
		// back here to restore the original code.
		boolean bY  = tableLayout.getTitle().startsWith("大圆银泰");
		for (int i = 0; i < len; i++) {
			stocks.add(new StockVo(((String[]) cells.get(i))[0],
					bY ? "YT"+(String) keys
					.get(i):(String) keys.get(i), 7, false));
		}
		StockListManager.getInstance().setStocks(group, index, stocks);
		Bundle bundle = new Bundle();
		bundle.putInt("page_index", FragmentHolder.getInstance().getHomePage());
		bundle.putBoolean("has_menu", false);
		bundle.putBoolean("can_back", true);

		StockVo stockVo = (StockVo) stocks.get(index);

		bundle.putParcelable("stock_vo", stockVo);

		// Page 2002 opens with the tapped stock, and the stored list lets that page move between
		// the other rows.
		navigate(2002, bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dzdz_fragment, null);
		return rootView;

	}

	@Override
	public void prepareReload() {
		pendingRefresh = true;
	}

	@Override
	public void bindHeader(Context context, HeaderConfig headerConfig) {
		// marketName is replaced by the fixed header title. The popup list is attached only after
		// loadMarketData has filled stockNames, so before that the header has no list.
		headerConfig.style = 8776;
		marketName = context.getResources().getString(R.string.dzdz);

		headerConfig.title = marketName;
		headerConfig.hasMenu = false;
		if (stockNames != null && stockNames.length > 0) {
			headerConfig.listAdapter = new PopupListAdapter(context,
					stockTypes, stockNames);
			headerConfig.listItemListener = new ItemClickHandler(this);
		}
	}

	@Override
	public void handlePacket(ResponsePacket responsePacket) {
		byte[] buffer;
		try {
			buffer = responsePacket.getPayload(2938);
			// Replies without a 2938 payload, or for another market's poll id, are ignored, so a
			// late reply after switching markets cannot overwrite the table.
			if (buffer == null || marketCode != responsePacket.getPollId()) {
				return;
			} else {
				PacketReader2 reader2 = new PacketReader2(buffer);
				int size = reader2.readShort();
				int length = reader2.readShort();
				String[][] textArrays = new String[length][headers.length];
				String[] keys = new String[length];
				rowKeys = keys;
				int[][] colorArrays = new int[length][headers.length];
				int delta = length - 1;

				// check is there more pages to load
				if (length + offset < size) {
					tableLayout.setShadowVisible(true);
				} else {
					tableLayout.setShadowVisible(false);
				}

				tableLayout.setTotalRows(size);
				// i counts down from delta, so Math.abs(i - delta) equals delta - i and runs from
				// 0 to delta, filling rows in the order they arrive.
				for (int i = delta; i >= 0; i--) {
					String id = reader2.readString();
					boolean bY  = tableLayout.getTitle()==null?false:tableLayout.getTitle().startsWith("大圆银泰");
					if(bY && id.startsWith("YT")){
						id = id.substring(2, id.length());
					}
					keys[Math.abs(i - delta)] = id;
					textArrays[Math.abs(i - delta)][0] = reader2
							.readString();
					colorArrays[Math.abs(i - delta)][0] = -25600;
					int decimalPlaces = reader2.readByte();
					reader2.readShort();
					int curPrice = reader2.readInt();
					int prevClose = reader2.readInt();
					int volume = reader2.readInt();
					int high = reader2.readInt();
					int low = reader2.readInt();
					int open = reader2.readInt();
					reader2.readInt();
					int bidPrice = reader2.readInt();
					int askPrice = reader2.readInt();
					int last = reader2.readInt();
					int curVol = reader2.readInt();
					// Change, percent and colors are measured against the ask price, or against
					// the previous close when the ask is 0. For example, with ask 0, prevClose
					// 1000 and curPrice 1050, the change is taken against 1000.
					int refPrice;
					if (askPrice == 0)
						refPrice = prevClose;
					else
						refPrice = askPrice;

					textArrays[Math.abs(i - delta)][1] = NumberFormatter
							.formatPrice(curPrice, decimalPlaces);
					colorArrays[Math.abs(i - delta)][1] = NumberFormatter.colorOf(
							curPrice, refPrice);
					textArrays[Math.abs(i - delta)][2] = NumberFormatter
							.formatChangePercent(curPrice, refPrice);
					colorArrays[Math.abs(i - delta)][2] = colorArrays[Math.abs(i - delta)][1];

					textArrays[Math.abs(i - delta)][3] = NumberFormatter
							.formatChange(curPrice, refPrice, decimalPlaces);
					colorArrays[Math.abs(i - delta)][3] = colorArrays[Math.abs(i - delta)][1];

					// Column 4 shows last minus curVol with no decimals.
					textArrays[Math.abs(i - delta)][4] = NumberFormatter
							.formatPrice(last - curVol, 0);
					colorArrays[Math.abs(i - delta)][4] = -1;

					textArrays[Math.abs(i - delta)][5] = AppUtils.formatAmount(NumberFormatter
							.unpackLong(volume));
					colorArrays[Math.abs(i - delta)][5] = -1;

					textArrays[Math.abs(i - delta)][6] = AppUtils.formatAmount(last);
					colorArrays[Math.abs(i - delta)][6] = -1;

					textArrays[Math.abs(i - delta)][7] = NumberFormatter
							.formatPrice(bidPrice, decimalPlaces);
					colorArrays[Math.abs(i - delta)][7] = NumberFormatter.colorOf(
							bidPrice, refPrice);
					textArrays[Math.abs(i - delta)][8] = NumberFormatter
							.formatPrice(askPrice, decimalPlaces);
					colorArrays[Math.abs(i - delta)][8] = NumberFormatter.colorOf(
							askPrice, refPrice);
					textArrays[Math.abs(i - delta)][9] = NumberFormatter
							.formatPrice(open, decimalPlaces);
					colorArrays[Math.abs(i - delta)][9] = -1;
					textArrays[Math.abs(i - delta)][10] = NumberFormatter
							.formatPrice(high, decimalPlaces);
					colorArrays[Math.abs(i - delta)][10] = NumberFormatter.colorOf(
							high, refPrice);
					textArrays[Math.abs(i - delta)][11] = NumberFormatter
							.formatPrice(low, decimalPlaces);
					colorArrays[Math.abs(i - delta)][11] = NumberFormatter.colorOf(
							low, refPrice);
					textArrays[Math.abs(i - delta)][12] = NumberFormatter
							.formatPrice(prevClose, decimalPlaces);
					colorArrays[Math.abs(i - delta)][12] = -1;
					textArrays[Math.abs(i - delta)][13] = rowKeys[Math.abs(i - delta)];
					colorArrays[Math.abs(i - delta)][13] = -256;
				}
				tableLayout.setStartIndex(offset);
				int loadType;
				// Type 0 is used when the same offset arrives again and the table already has
				// rows; any new offset, or an empty table, uses type 1.
				if (offset == lastOffset && tableLayout.getRowCount() > 0) {
					loadType = 0;
				} else {
					loadType = 1;
				}
				tableLayout.setData(loadType, textArrays, colorArrays);
				tableLayout.setAutoPage(false);
				// A larger offset scrolls to the next page only once the table holds at least 50
				// rows; a smaller one always scrolls back. lastOffset is then updated, so the next
				// reply is compared with this page.
				if (offset != lastOffset) {
					if (offset > lastOffset) {
						if (tableLayout.getRowCount() >= 50)
							tableLayout.loadNextPage();
					} else {
						tableLayout.loadPrevPage();
					}
				}
				lastOffset = offset;
			}
		} catch (Exception e) {
			// Rolls offset back so that the next paging step starts from the last page that
			// loaded.
			offset = lastOffset;
			tableLayout.setAutoPage(false);
			e.printStackTrace();
		}
	}

	@Override
	public void onHeaderBound(CustomHeader customHeader) {
		this.header = customHeader;

	}

	@Override
	public void onSubPageChanged(int page) {
		if (page == 2) {
			if (offset != 0) {
				pageSize = 10;
				offset = tableLayout.getFirstVisible() - pageSize > 0 ? tableLayout
						.getFirstVisible() - pageSize
						: 0;
				requestData(false);
			}
		} else if (page == 3) {
			Vector keys = tableLayout.getRowCells();
			if (keys == null) {
				return;
			}
			boolean hasMore = tableLayout.hasMoreRows();
			if (hasMore) {
				offset = tableLayout.getLastVisible() + 1;
				pageSize = 10;
				requestData(false);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// rootView is inflated in onCreateView, which runs before this point, so setupView can
		// find the table.
		setupView();

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onTabChanged(int tabId) {
		AppUtils.logDebug("seqtable id = " + tabId);
		int mode;
		switch (tabId) {
		case 1:
			mode = 4;
			break;
		case 2:
			mode = 1;
			break;
		default:
			mode = 0;
			break;
		}
		if (mode != sortType) {

			sortOrder = 0;
		} else {

			sortOrder = (sortOrder == 0) ? (byte) 1
					: (byte) 0;
		}
		sortType = mode;
		offset = 0;
		lastOffset = 0;
		pageSize = AppState.defaultPageSize;
		tableLayout.resetOffsetY();
		tableLayout.clearData();
		tableLayout.setSortMode(sortOrder);

		requestData(true);
	}

}
