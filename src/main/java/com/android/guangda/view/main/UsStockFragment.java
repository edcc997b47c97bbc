/*
 * Shows the NASDAQ or New York list of US stocks as a sortable quote table. Codes come from the
 * stored AmCode.json text or the bundled asset, and a 930 request refreshes them.
 * initFromArguments picks the list named by the DIFFERENT argument and resets the table. Quotes
 * for that list are then requested fifty codes at a time as 2955 packets. handlePacket decodes
 * each page into per-row arrays indexed by absolute row, pads short pages, asks for the next page
 * until the last one, then bubble-sorts all rows by the chosen column and hands them to the table.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.DialogHelper;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.UsStockVo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.TableLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on a fixed lifecycle order: onCreateView sets tableLayout and rmsAdapter, and
 * onActivityCreated loads stockData before initFromArguments or any request reads these fields.
 */
public class UsStockFragment extends BaseFragment implements HeaderListener,
		HeaderCallback {
	/**
	 * NSDK_MORE selects the NASDAQ list and NEWYORK_MORE the New York list; any other value
	 * matches neither branch in each method that reads it.
	 */
	private String listType;
	private RmsAdapter rmsAdapter;
	private View rootView;
	private TableLayout tableLayout = null;
	/**
	 * Code of each row, indexed by absolute position (page * 50 + row in page); reallocated at
	 * totalCount length whenever page 0 arrives.
	 */
	private String[] pageCodes = null;
	/**
	 * Copy of pageCodes that is reordered along with the sort, while pageCodes keeps fetch order.
	 */
	private String[] sortedCodes = null;

	/**
	 * Re-reads the arguments and restarts from page 0 with progress shown; stockData must already
	 * be loaded.
	 */
	@Override
	public void loadData() {
		initFromArguments();
		requestFirstPage(true);
	}

	/**
	 * Copies the chosen list into allCodes and stockNames, marks every code unreceived, sets
	 * totalCount, then resets columns and sort state. Needs stockData and tableLayout set, and
	 * expects arguments, since the title is read from them without a null check.
	 */
	private void initFromArguments() {
		Bundle args = getArgs();
		if (args != null) {
			listType = args.getString("DIFFERENT");
		}

		// 请求第一页
		if (listType.equals("NSDK_MORE")) {
			// An empty list only clears the table, so allCodes and loadedStocks keep what an
			// earlier call left.
			if (stockData.getNaStocks() != null
					&& stockData.getNaStocks().size() > 0) {
				allCodes = new String[stockData.getNaStocks().size()];
				allCodes = stockData.getNaStocks().toArray(allCodes);
				buildStockMap();
			} else {
				if (tableLayout != null) {
					tableLayout.clearData();
				}
			}
			// totalCount sets the page count and the length of every row array in handlePacket.
			totalCount = stockData.getNaStocks().size();

			stockNames = new Vector<String>();
			stockNames.addAll(stockData.getNaStocks());
		} else if (listType.equals("NEWYORK_MORE")) {
			if (stockData.getNyStocks() != null
					&& stockData.getNyStocks().size() > 0) {
				allCodes = new String[stockData.getNyStocks().size()];
				allCodes = stockData.getNyStocks().toArray(allCodes);
				buildStockMap();
			} else {
				if (tableLayout != null) {
					tableLayout.clearData();
				}
			}
			totalCount = stockData.getNyStocks().size();

			stockNames = new Vector<String>();
			stockNames.addAll(stockData.getNyStocks());
		}

		tableLayout.setListener(this);
		setupTable();
		tableLayout.setColumnCount(5);
		tableLayout.setTitle(args.getString("TABLE_INDEX_NAME"));
	}

	/**
	 * Puts every code of the current list into loadedStocks as false; fillPageRows marks received
	 * codes true and pads short pages with the ones still false. A duplicate code gets a single
	 * entry.
	 */
	private void buildStockMap() {
		Vector<String> stocks = null;
		if (listType.equals("NSDK_MORE")) {// 纳斯达克
			loadedStocks = new HashMap<String, Boolean>(stockData.getNaStocks()
					.size());
			stocks = stockData.getNaStocks();
		} else if (listType.equals("NEWYORK_MORE")) {// 纽约证券
			loadedStocks = new HashMap<String, Boolean>(stockData.getNyStocks()
					.size());
			stocks = stockData.getNyStocks();
		}
		for (String stock : stocks) {
			loadedStocks.put(stock, false);
		}
	}

	/**
	 * 功能：获取美股大盘码表文件
	 */
	private void requestAmCodeList() {
		// The reply comes back to handlePacket with message id 930, which replaces stockData and
		// reloads.
		RequestPacket req = new RequestPacket(
				"http://news.example/wap/data/AmCode.json",
				930, getWindowType());
		this.sendRequest(req, true);
	}

	/**
	 * 初始化列表
	 */
	private void setupTable() {
		tableLayout.resetScroll();
		tableLayout.updateVisibleRange();
		tableLayout.refreshData();

		headers = getResources().getStringArray(R.array.cash_table_header);
		columnVisible = new boolean[] { false, true, true, true, true, true,
				true, true, true, true, true, true, true, true, true, true };
		sortColumn = 2;
		sortOrder = 0;
		pageOffset = 0;
		savedOffset = 0;
		tableLayout.setColumnCount(5);
		tableLayout.refreshLayout();
		tableLayout.setColumnTitles(headers);
		tableLayout.setHighlightFlags(columnVisible);
		tableLayout.setSelectedCol(sortColumn);
		tableLayout.setPlainMode(true);
		tableLayout.setSortMode(sortOrder);
	}

	/**
	 * Parsed code lists; set by loadLocalStockList and replaced by each parsed 930 reply.
	 */
	private UsStockVo stockData = null;

	/**
	 * 加载股票列表
	 */
	private void loadLocalStockList() {
		String stocksString = rmsAdapter.getString("AmCode.json");
		if (stocksString != null) {
			try {
				JSONObject jsonObject = new JSONObject(stocksString);
				stockData = parseStockVo(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			BufferedReader reader = null;
			try {
				AssetManager asset = getActivity().getAssets();
				InputStreamReader input = new InputStreamReader(
						asset.open("AmCode.json"));
				reader = new BufferedReader(input);
				StringBuilder builder = new StringBuilder();
				String temp;
				// readLine drops line breaks, so the JSON text is rebuilt as one line.
				while ((temp = reader.readLine()) != null) {
					builder.append(temp);
				}
				JSONObject jsonObject = new JSONObject(builder.toString());
				stockData = parseStockVo(jsonObject);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the asset stream even when parsing fails; closing
				// the BufferedReader also closes the wrapped reader.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Expects a header object with nasdaq, nase and vs and a data object with nasdaq and nase
	 * arrays. The opt methods return null for a missing key rather than throwing JSONException.
	 */
	private UsStockVo parseStockVo(JSONObject jsonObject) {
		JSONObject headerJsonObject = jsonObject.optJSONObject("header");
		UsStockVo vo = new UsStockVo();
		vo.setNasdaq(headerJsonObject.optString("nasdaq"));
		vo.setNase(headerJsonObject.optString("nase"));
		vo.setVersion(headerJsonObject.optInt("vs"));
		JSONObject dataJsonObject = jsonObject.optJSONObject("data");
		JSONArray nasdaqArray = dataJsonObject.optJSONArray("nasdaq");
		// Clearing first drops any codes the new vo starts with; add at index i then appends in
		// array order.
		vo.getNaStocks().clear();
		for (int i = 0; i < nasdaqArray.length(); i++) {
			vo.getNaStocks().add(i, nasdaqArray.optString(i));
		}
		JSONArray nyseArray = dataJsonObject.optJSONArray("nase");
		vo.getNyStocks().clear();
		for (int i = 0; i < nyseArray.length(); i++) {
			vo.getNyStocks().add(i, nyseArray.optString(i));
		}
		return vo;
	}

	/**
	 * 0 sorts larger values first and 1 smaller first in handlePacket's bubble sort; onTabChanged
	 * flips it.
	 */
	private byte sortOrder;
	/**
	 * Code to received flag for the current list; every allCodes entry has a key, so unboxing in
	 * fillPageRows finds a value.
	 */
	private HashMap<String, Boolean> loadedStocks;
	/**
	 * Codes of the current list in list order; fillPageRows draws filler codes for short pages
	 * from here.
	 */
	private String[] allCodes;

	/**
	 * 组装最后一页数据
	 */
	private void fillPageRows(int pageIndex, int count) {
		// pageCodes 全局数据
		boolean flag = false;
		int n = 0;
		for (String code : pageCodes) {
			if (code != null) {
				loadedStocks.put(code, true);
				n++;
			} else {
				flag = true;
			}
		}

		// Nothing to pad when no slot is empty and the array is as long as either list.
		if ((stockData.getNaStocks() != null
				&& stockData.getNaStocks().size() == pageCodes.length && !flag)
				|| (stockData.getNyStocks() != null
						&& stockData.getNyStocks().size() == pageCodes.length && !flag)) {
			return;
		}

		// totalPage is totalCount / 50 rounded up: 120 gives 3, 100 gives 2, and 0 gives 1.
		int start = pageIndex * 50;
		int totalPage = 0;
		if (totalCount > 0 && totalCount % 50 == 0) {
			totalPage = totalCount / 50;
		} else {
			totalPage = totalCount / 50 + 1;
		}

		int maxCount;
		// On the last page the bound is totalCount; otherwise it is the end of this page, e.g.
		// pageIndex 1 gives 100.
		if ((pageIndex + 1) == totalPage) {
			maxCount = totalCount;
		} else {
			maxCount = (pageIndex + 1) * 50;
		}

		// j only moves forward from this page's first list index, so each unreceived code fills at
		// most one empty slot.
		int j = start;
		int cols = headers.length;
		for (int i = n; i < maxCount; i++) {
			while (j < maxCount) {
				boolean loaded = loadedStocks.get(allCodes[j]);
				if (!loaded) {
					pageCodes[i] = displayValues[i][cols - 1] = allCodes[j];
					++j;
					break;
				} else {
					++j;
				}
			}
		}

		int code_postition;
		Vector<String> DmStocks = null;
		// Moves each padded row back to its code's position in the list, shifting the rows in
		// between down by one, so rows follow list order.
		if (n != 0) {
			if (listType.equals("NSDK_MORE")) {
				DmStocks = stockData.getNaStocks();
			} else if (listType.equals("NEWYORK_MORE")) {
				DmStocks = stockData.getNyStocks();
			}

			String code;
			String[] values_col;
			int[] colors;

			for (int i = n; i < maxCount; i++) {
				code_postition = DmStocks.indexOf(pageCodes[i]);
				if (code_postition != -1 && code_postition != i) {
					code = pageCodes[i];
					values_col = displayValues[i];
					colors = colorValues[i];
					long[] sortsVaules = numericValues[i];
					String m_value = rowNames[i];

					// Copies from the end downward so no row is overwritten before it is moved.
					for (int k = (i - 1); k >= code_postition; k--) {
						pageCodes[k + 1] = pageCodes[k];
						rowNames[k + 1] = rowNames[k];
						displayValues[k + 1] = displayValues[k];
						colorValues[k + 1] = colorValues[k];
						numericValues[k + 1] = numericValues[k];
					}
					pageCodes[code_postition] = code;
					rowNames[code_postition] = m_value;
					displayValues[code_postition] = values_col;
					colorValues[code_postition] = colors;
					numericValues[code_postition] = sortsVaules;
				}
			}
		}
	}

	@Override
	public void onHeaderBound(CustomHeader customHeader) {

	}

	@Override
	public void prepareReload() {

	}

	@Override
	public void bindHeader(Context context, HeaderConfig headerConfig) {
		DialogHelper.setupHeader(context, headerConfig, "美国市场");
	}

	/**
	 * Inflates without attaching to the container, as the returned view is attached by the
	 * framework; caches the table widget and the shared RmsAdapter.
	 */
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		rootView = paramLayoutInflater.inflate(R.layout.stock_us_fragment,
				null);
		tableLayout = (TableLayout) rootView
				.findViewById(R.id.market_us_tableLayout);

		if (rmsAdapter == null) {
			rmsAdapter = RmsAdapter.getInstance();
		}
		return rootView;
	}

	/**
	 * Opens the selected row. Only when the selection is in range and the cells, types and flags
	 * vectors all match the key count, it rebuilds the stock list for the home page's tab from
	 * every row, records the selected index, and navigates with the selected StockVo as a
	 * parcelable.
	 */
	@Override
	public void onPageReady() {
		Vector<String> rowKeys = tableLayout.getRowKeys();
		if (rowKeys != null) {
			int sRow = tableLayout.getSelectedRow();
			int count = rowKeys.size();
			if (sRow >= 0 && sRow < count) {
				Vector rowCells = tableLayout.getRowCells();
				Vector<Integer> rowTypes = tableLayout.getRowTypes();
				Vector<Boolean> rowFlags = tableLayout.getRowFlags();
				if (rowCells.size() == count && rowTypes.size() == count
						&& rowFlags.size() == count) {

					int hp = FragmentHolder.getInstance().getHomePage();
					int tabIndex = FragmentHolder.getInstance().tabOf(hp);
					Vector<StockVo> stocks = StockListManager.getInstance().getStocks(tabIndex);
					stocks.clear();
					for (int i = 0; i < count; i++) {
						// Each entry takes the row's first cell, its key, type and flag.
						StockVo vo = new StockVo(
								((String[]) rowCells.get(i))[0],
								rowKeys.get(i), rowTypes.get(i), rowFlags
										.get(i));
						stocks.add(vo);
					}
					StockListManager.getInstance().setStocks(tabIndex, sRow, stocks);
					Bundle bundle = new Bundle();
					bundle.putInt("page_index",
							FragmentHolder.getInstance().getHomePage());
					bundle.putBoolean("has_menu", false);
					bundle.putBoolean("can_back", true);
					StockVo stock = stocks.get(sRow);
					bundle.putParcelable("stock_vo", stock);
					navigate(2002, bundle);
				}
			}
		}
	}

	/**
	 * Codes in list order; after the last page it is rewritten from pageCodes.
	 */
	private Vector<String> stockNames;
	private int sortColumn = 2;
	private boolean lastPage = false;
	/**
	 * Page currently awaited; a quote reply whose sequence maps to another page is dropped.
	 */
	private int pageIndex = 0;
	/**
	 * Per-row arrays sized totalCount; the second index is the header column, and column 16 holds
	 * the code.
	 */
	private String[] rowNames = null;
	/**
	 * Sort keys per column, compared by the bubble sort.
	 */
	private long numericValues[][] = null;
	private boolean[] highlighted = null;
	/**
	 * Per-row hq_unit value passed to the table.
	 */
	private int[] levels = null;
	private String[][] displayValues = null;
	private int[][] colorValues = null;
	/**
	 * Absolute index of the first row in the reply being decoded.
	 */
	private int pageOffset = 0;
	private int savedOffset = 0;
	private int totalCount = 0;

	/**
	 * A view tagged 2 reloads from page 0 and reports the event consumed; other tags are left to
	 * the caller. The tag must be an Integer or the cast throws.
	 */
	@Override
	public boolean onIntercept(View paramView) {
		boolean ret = false;
		int tag = ((Integer) paramView.getTag()).intValue();
		if (tag == 2) {
			requestFirstPage(true);
			ret = true;
		}

		return ret;
	}

	/**
	 * The local list is loaded first because initFromArguments and requestFirstPage read
	 * stockData; when the 930 reply arrives, handlePacket repeats both with the fresh list.
	 */
	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		loadLocalStockList();
		requestAmCodeList();
		initFromArguments();
		requestFirstPage(true);
	}

	/**
	 * 第一次请求
	 */
	public void requestFirstPage(boolean isShowProgress) {
		queueRequest(reqPkg);
		tableLayout.setSortMode(sortOrder);
		pageOffset = 0;
		pageIndex = 0;
		// The first page always asks for codes 0 to 49 with sequence 1005, which maps to page 0.
		// reqPkg is replaced here and is later used by onDestroy and onTabChanged.
		RequestPacket2[] pks = new RequestPacket2[1];
		pks[0] = new RequestPacket2(2955);
		pks[0].writeShort(60010);
		pks[0].writeShort(33273);
		if (listType.equals("NSDK_MORE")) {// 纳斯达克
			pks[0].writeStringArray(stockData.getNaStocks(), 0, 50);
		} else if (listType.equals("NEWYORK_MORE")) {// 纽约证券
			pks[0].writeStringArray(stockData.getNyStocks(), 0, 50);
		}

		RequestPacket req = new RequestPacket(pks, getWindowType());
		req.setSequence(1005);
		reqPkg = req;
		sendRequest(req, isShowProgress);
		pushRequest(reqPkg);
	}

	/**
	 * 请求其他页数据
	 */
	public void requestPage(boolean isShowProgress, boolean removeLast,
			int offset, int pageSize) {

		if (removeLast) {
			WindowsManager manager1 = (WindowsManager) getActivity();
			manager1.postRequest(reqPkg);
		}
		tableLayout.setSortMode(sortOrder);
		RequestPacket2 pk = new RequestPacket2(2955);
		pk.writeShort(60010);
		pk.writeShort(33273);
		if (listType.equals("NSDK_MORE")) {// 纳斯达克
			pk.writeStringArray(stockData.getNaStocks(), offset, pageSize);
		} else if (listType.equals("NEWYORK_MORE")) {// 纽约证券
			pk.writeStringArray(stockData.getNyStocks(), offset, pageSize);
		}
		RequestPacket req = new RequestPacket(pk, getWindowType());
		req.setSequence(offset / 50 + 1005);
		sendRequest(req, isShowProgress);
		pk.close();
	};

	/**
	 * Column titles from resources; their count sets the width of every row array.
	 */
	String[] headers = null;
	boolean[] columnVisible;
	byte[] rawBytes = null;
	int pendingCount = 0;

	/**
	 * 监听tabChanged()
	 */
	@Override
	public void onTabChanged(int column) {
		queueRequest(reqPkg);

		if (numericValues != null) {
			if (column != sortColumn) {
				sortOrder = 0;
			} else {
				sortOrder = sortOrder == 0 ? (byte) 1 : (byte) 0;
			}
			sortColumn = column;
			pageOffset = 0;
			savedOffset = 0;
			tableLayout.resetOffsetY();
			requestFirstPage(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (reqPkg != null) {
			WindowsManager manager1 = (WindowsManager) getActivity();
			manager1.postRequest(reqPkg);
		}
	}

	@Override
	public void handlePacket(ResponsePacket resp) {
		// Replies that arrive after the fragment is detached are ignored.
		if (resp == null || (WindowsManager) getActivity() == null)
			return;
		// Type 930 is the code list reply. The body is decoded with the platform default charset,
		// parsed, cached under AmCode.json for later starts once it parses, and the first page is
		// then requested again with the new lists.
		if (resp.getMsgId() == 930) {
			byte[] bytes = resp.getLastChunk();
			String strs = new String(bytes);

			try {
				JSONObject jsonObject = new JSONObject(strs);
				stockData = parseStockVo(jsonObject);
				rmsAdapter.putString("AmCode.json", strs);
				rmsAdapter.commit();
				initFromArguments();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			requestFirstPage(true);
		}

		try {
			byte[] content = resp.getPayload(2955);
			// Replies without a 2955 payload carry no quote rows.
			if (content != null) {
				PacketReader2 reader2 = new PacketReader2(content);
				int errorCode = reader2.readShort();
				int hasConstSort = reader2.readShort();
				int pageCount;
				// On 60010 one short is skipped and the next gives the number of rows in this
				// reply.
				if (errorCode == 60010) {
					reader2.readShort();
					pageCount = reader2.readShort();
				} else {
					return;
				}
				int row = 0;
				if (errorCode == 60010) {
					// Sequence 1005 + n means page n: key 1007 with pageIndex 2 gives pageOffset
					// 100. Keys below 1005 keep the current pageOffset.
					if (resp.getSessionKey() >= 1005) {
						if (pageIndex != resp.getSessionKey() - 1005) {
							return;
						}

						pageOffset = (resp.getSessionKey() - 1005) * 50;
					}
				} else {
					pageOffset = 0;
				}

				// 本页实际填充的行数不超过总数
				int fillCount = pageCount;
				// E.g. totalCount 120, pageOffset 100, pageCount 50 gives fillCount 20.
				if ((pageOffset + pageCount) > totalCount) {
					fillCount = totalCount - pageOffset;
				}

				// Page 0 reallocates every row array for the full list, with text "--" and color
				// -1, so rows not yet received show placeholders.
				if (pageOffset == 0) {
					displayValues = new String[totalCount][headers.length];
					numericValues = new long[totalCount][headers.length];
					pageCodes = new String[totalCount];
					sortedCodes = new String[totalCount];
					rowNames = new String[totalCount];
					colorValues = new int[totalCount][headers.length];
					highlighted = new boolean[totalCount];
					levels = new int[totalCount];
					for (String[] k : displayValues) {
						Arrays.fill(k, "--");
					}
					for (int ii[] : colorValues) {
						Arrays.fill(ii, -1);
					}
				}

				for (int k = pageOffset; k < (pageOffset + fillCount); k++) {
					row = Math.abs(k);
					// Fields are read in wire order; values that are not used are still read to
					// keep the reader aligned.
					String temp = reader2.readString(); // 编号_内码
					pageCodes[row] = temp;
					displayValues[row][0] = reader2.readString();
					colorValues[row][0] = 0xffff9c00;
					rowNames[row] = displayValues[row][0];
					numericValues[row][0] = 0;

					int decimal = reader2.readByte(); // 小数点位数
					int hq_unit = reader2.readByte(); // 行情单位
					int yesterday_close = reader2.readInt(); // 昨收
					reader2.readInt(); // 开盘
					int last_price = reader2.readInt(); // 最新
					int today_high = reader2.readInt(); // 最高
					int today_low = reader2.readInt(); // 最低
					int hqRightFlagDwTurnOver = reader2.readInt(); // 角标 换手
					reader2.readShort(); // 振幅
					int volume1 = reader2.readInt(); // 成交量
					int average = reader2.readShort(); // 平均价
					int curDayClear = reader2.readShort(); // 清算价
					int rate = reader2.readInt(); // 利息利率
					int rate2 = reader2.readInt(); // 涨跌1
					int entrust = reader2.readByte(); // 状态
					int entrust_buy = reader2.readShort(); // 委买
					int entrust_sell = reader2.readShort(); // 委卖

					boolean v = false;
					if (highlighted != null) {
						// The per-row highlight byte is present only when bit 15 of the second
						// header short is set, and it follows the last fixed field.
						if (((hasConstSort >>> 15) & 1) != 0) {
							int hightLightTag = reader2.readByte();
							v = (hightLightTag & 0x01) == 1;
						}
						highlighted[row] = v;
					}
					levels[row] = hq_unit;

					// Prices are integers scaled by 10^decimal, so decimal 2 passes 100 to
					// toSortValue.
					displayValues[row][1] = NumberFormatter.formatPrice(
							last_price, decimal);
					colorValues[row][1] = NumberFormatter.colorOf(
							last_price, yesterday_close);
					numericValues[row][1] = NumberFormatter.toSortValue(
							last_price, (int) Math.pow(10, decimal));

					displayValues[row][2] = NumberFormatter.formatChangePercent(
							last_price, yesterday_close);
					colorValues[row][2] = colorValues[row][1];
					numericValues[row][2] = NumberFormatter.toSortValue(
							last_price, yesterday_close);

					displayValues[row][3] = NumberFormatter.formatChange(last_price,
							yesterday_close, decimal);
					colorValues[row][3] = colorValues[row][1];
					numericValues[row][3] = NumberFormatter.toSortValue(
							last_price - yesterday_close,
							(int) Math.pow(10, decimal));

					displayValues[row][4] = NumberFormatter.formatPrice(
							yesterday_close, decimal);
					colorValues[row][4] = -1;
					numericValues[row][4] = NumberFormatter.toSortValue(
							yesterday_close, (int) Math.pow(10, decimal));

					displayValues[row][5] = NumberFormatter
							.formatVolume(NumberFormatter.unpackLong(volume1));
					colorValues[row][5] = Color.YELLOW;
					numericValues[row][5] = NumberFormatter.unpackLong(volume1);

					displayValues[row][6] = NumberFormatter
							.formatVolume(NumberFormatter
									.unpackLong(hqRightFlagDwTurnOver) * 10000L);
					colorValues[row][6] = Color.CYAN;
					numericValues[row][6] = NumberFormatter.unpackLong(hqRightFlagDwTurnOver) * 10000L;

					displayValues[row][7] = NumberFormatter.formatPrice(
							today_high, decimal);
					colorValues[row][7] = NumberFormatter.colorOf(
							today_high, yesterday_close);
					numericValues[row][7] = NumberFormatter.toSortValue(today_high,
							(int) Math.pow(10, decimal));

					displayValues[row][8] = NumberFormatter.formatPrice(today_low,
							decimal);
					colorValues[row][8] = NumberFormatter.colorOf(today_low,
							yesterday_close);
					numericValues[row][8] = NumberFormatter.toSortValue(today_low,
							(int) Math.pow(10, decimal));

					displayValues[row][9] = NumberFormatter.formatAmplitude(today_high - today_low, yesterday_close);
					colorValues[row][9] = -1;
					numericValues[row][9] = NumberFormatter.toSortValue(today_high
							- today_low, yesterday_close);

					displayValues[row][10] = NumberFormatter.formatByPrice(
							rate, displayValues[row][1]);
					// Shifting the rate by 10000 and comparing with 10000 lets colorOf rank it
					// against zero, the same way it ranks a price against the previous close.
					colorValues[row][10] = NumberFormatter
							.colorOf(rate + 10000, 10000);
					numericValues[row][10] = rate;

					displayValues[row][11] = NumberFormatter.formatVolume(curDayClear);
					colorValues[row][11] = Color.YELLOW;
					numericValues[row][11] = curDayClear;

					displayValues[row][12] = NumberFormatter.formatPrice(
							average, 2);
					colorValues[row][12] = Color.WHITE;
					numericValues[row][12] = average;

					displayValues[row][13] = NumberFormatter
							.formatDecimal(rate2 / 100f, 2);
					colorValues[row][13] = NumberFormatter
							.signColor(rate2);
					numericValues[row][13] = rate2;

					displayValues[row][14] = NumberFormatter.formatVolume(entrust_buy);
					colorValues[row][14] = Color.YELLOW;
					numericValues[row][14] = entrust_buy;

					displayValues[row][15] = NumberFormatter.formatVolume(entrust_sell);
					colorValues[row][15] = Color.WHITE;
					numericValues[row][15] = entrust_sell;

					// Replaces the name column's default color with white.
					if (entrust == 1) {// 当前停牌
						colorValues[row][0] = Color.WHITE;
					}

					// The last column carries the code, which fillPageRows also writes for padded
					// rows.
					displayValues[row][16] = pageCodes[row];
					colorValues[row][16] = Color.YELLOW;
					numericValues[row][16] = 0;
				}

				// Pads when fewer rows came back than this page expects: 50, or what remains on
				// the last page. E.g. totalCount 120, pageIndex 2: 20 remain, so a reply with 18
				// rows calls fillPageRows.
				if (errorCode == 60010) {
					if (pageOffset == 0) {
						if (totalCount > 50) {
							if (pageCount < 50) {
								fillPageRows(pageIndex, pageCount);
							}
						} else if (pageCount < totalCount) {
							fillPageRows(pageIndex, pageCount);
						}
					} else {
						if ((totalCount - (pageIndex * 50)) <= 50) {
							if (pageCount < (totalCount - (pageIndex * 50))) {
								fillPageRows(pageIndex, pageCount);
							}
						} else {
							if (pageCount < 50) {
								fillPageRows(pageIndex, pageCount);
							}
						}
					}
				}

				// Last page when at most 50 rows remain from this page's start: totalCount 120 and
				// pageIndex 2 leave 20.
				if ((totalCount - (pageIndex * 50)) <= 50) {
					lastPage = true;
				}

				if (lastPage) {
					if (displayValues != null) {
						tableLayout.setTotalRows(displayValues.length);
					}
					tableLayout.setStartIndex(0);
					int rowCount = tableLayout.getRowCount();
					if (rowCount > 0) {

					}
					int sortIndex = sortColumn;
					// Copied before sorting, so pageCodes keeps fetch order while sortedCodes
					// follows the sort.
					for (int i = 0; i < pageCodes.length; i++) {
						sortedCodes[i] = pageCodes[i];
					}

					// 按当前列冒泡排序
					for (int i = 0; i < numericValues.length - 1; i++) {
						boolean flag = false;
						for (int j = 0; j < numericValues.length - i - 1; j++) {
							if ((sortOrder == 0 && numericValues[j][sortIndex] < numericValues[j + 1][sortIndex])
									|| (sortOrder == 1 && numericValues[j][sortIndex] > numericValues[j + 1][sortIndex])) {
								flag = true;

								long[] sort1 = numericValues[j];
								numericValues[j] = numericValues[j + 1];
								numericValues[j + 1] = sort1;

								String[] value1 = displayValues[j];
								displayValues[j] = displayValues[j + 1];
								displayValues[j + 1] = value1;

								int[] color1 = colorValues[j];
								colorValues[j] = colorValues[j + 1];
								colorValues[j + 1] = color1;

								String code1 = sortedCodes[j];
								sortedCodes[j] = sortedCodes[j + 1];
								sortedCodes[j + 1] = code1;

								boolean highlight1 = highlighted[j];
								highlighted[j] = highlighted[j + 1];
								highlighted[j + 1] = highlight1;

								int level1 = levels[j];
								levels[j] = levels[j + 1];
								levels[j + 1] = level1;
							}
						}

						if (!flag) {
							break;
						}
					}
					stockNames.clear();
					for (int i = 0; i < pageCodes.length; i++) {
						stockNames.add(pageCodes[i]);
					}
					boolean forceReset = false;
					// A full table reset is done when the offsets differ or the table's row count
					// differs from the number of rows.
					if (pageOffset != savedOffset
							|| tableLayout.getRowCount() != displayValues.length) {
						forceReset = true;
					}
					if (forceReset) {
						tableLayout.clearData();
					}
					tableLayout.setDataWithFlags(forceReset ? 1 : 0, displayValues,
							colorValues, highlighted, levels);
					tableLayout.setAutoPage(false);
					tableLayout.setTotalRows(tableLayout.getRowCount());

					// The next refresh starts again from page 0.
					pageOffset = 0;
					savedOffset = 0;
					pageIndex = 0;
					lastPage = false;
				} else {
					// Requests the next 50 codes without progress; that reply re-enters here with
					// the incremented pageIndex.
					pageIndex++;
					requestPage(false, false, pageIndex * 50, 50);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
