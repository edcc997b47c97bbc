/*
 * Abstract fragment that runs a paged, sortable market table. initTable reads the "market_vo" and
 * "is_region_sub" arguments, picks the sub-market, loads column settings, sets up the TableLayout
 * and starts the first load. Subclasses send requests through loadSubItems, loadSub and loadData,
 * and parse replies in handleData. handlePacket then calls updateTable, which pushes the parsed
 * arrays into the table and pages it. Table callbacks either reset the paging window and reload,
 * or fill the shared StockListManager list and AppState pending fields before navigate(2002, ...).
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.adapter.MarketPopupAdapter;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.MarketManager;
import com.android.guangda.model.MarketVo;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.ConfigRegistry;
import com.android.guangda.util.TableConfig;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.TableLayout;

import java.util.ArrayList;
import java.util.Vector;

public abstract class BaseTableFragment extends BaseFragment implements HeaderCallback {
	protected TableLayout tableLayout;
	/**
	 * 0 means the current page is refreshed in place; 1 means new rows are loaded. updateTable
	 * sets it.
	 */
	protected int refreshMode;
	protected int pendingIndex;
	protected int pendingCount;
	/**
	 * Copied from the resolved market's getCount() in initTable. The value 105 switches
	 * onPageReady and updateTable to the sector-row path.
	 */
	protected int marketType = 0;
	protected int sortColumn = 1;
	protected MarketVo market;
	protected boolean isSubRegion = false;
	/**
	 * Sort direction sent to the table. It alternates 0 and 1 when the same column is tapped
	 * again, and goes back to 0 on a new column.
	 */
	protected byte sortState = (byte) 0;
	protected View rootView;
	/**
	 * pageIndex is the first row of the window just requested, lastPageIndex is the first row of
	 * the window last applied, and pageSize is the number of rows per request.
	 */
	protected int pageIndex = 0;
	protected int lastPageIndex = 0;
	protected int pageSize = 0;
	/**
	 * Filled by handleData and read by updateTable. rowFlags is used only when marketType is 105;
	 * rowChecks and rowValues are used otherwise.
	 */
	protected String[][] cellTexts = null;
	protected int[][] cellColors = null;
	protected int[] rowFlags = null;
	protected boolean[] rowChecks = null;
	protected int[] rowValues = null;
	/**
	 * Unless marketType is 105, updateTable pushes the cell arrays into the table only while this
	 * is true, then clears it.
	 */
	protected boolean needsRefresh = false;
	TableConfig tableConfig;
	protected String[] columnNames;
	protected boolean[] columnVisible;
	protected int[] columnWidths;
	/**
	 * The column the table is sorted on. It starts from the config and is replaced by
	 * onTabChanged.
	 */
	protected int seqTableId;
	/**
	 * True when the resolved market is checked. Loads then go through loadSub, and subNames holds
	 * that market's code list; otherwise subNames is null.
	 */
	protected boolean hasSubList;
	protected Vector<String> subNames;

	@Override
	public void onTabChanged(int indexTab) {
		AppUtils.logDebug("seqtable id = " + indexTab);
		if (indexTab != seqTableId) {
			sortState = 0;
		} else {
			sortState = (sortState == 0) ? (byte) 1 : (byte) 0;
		}
		seqTableId = indexTab;
		pageIndex = 0;
		lastPageIndex = 0;
		pageSize = AppState.defaultPageSize;
		tableLayout.resetOffsetY();
		tableLayout.clearData();
		tableLayout.setSortMode(sortState);
		loadPage(true);
	}

	@Override
	public void onPageReady() {
		Vector<String> keys = tableLayout.getRowKeys();
		if (keys != null) {
			int pos = tableLayout.getSelectedRow();
			int count = keys.size();
			if ((pos >= 0) && (pos < count)) {
				// Ordinary rows: all rows are copied into the shared stock list of the home page's
				// tab, with the selected one as current, so the detail screen can move between
				// neighbours.
				if (this.marketType != 105) {
					Vector cells = tableLayout.getRowCells();
					Vector<Integer> types = tableLayout.getRowTypes();
					Vector<Boolean> loans = tableLayout.getRowFlags();
					// The row vectors must match the key count. A mismatch means the data is only
					// partly loaded, and the click is ignored.
					if ((cells.size() != count) || (types.size() != count) || (loans.size() != count)) {
						return;
					}
					int pageVisiting = FragmentHolder.getInstance().getHomePage();
					int stockList = FragmentHolder.getInstance().tabOf(pageVisiting);
					Vector<StockVo> rs = StockListManager.getInstance().getStocks(stockList);
					rs.clear();
					for (int k = 0; k < count; k++) {
						// Name comes from the first cell and code from the row key.
						rs.add(new StockVo(((String[]) cells.get(k))[0], keys.get(k), types.get(k).intValue(), loans
								.get(k).booleanValue()));
					}
					StockListManager.getInstance().setStocks(stockList, pos, rs);
					Bundle args = new Bundle();
					args.putInt("page_index", FragmentHolder.getInstance().getHomePage());
					args.putBoolean("has_menu", false);
					args.putBoolean("can_back", true);
					args.putParcelable("stock_vo", rs.get(pos));
					navigate(2002, args);
				} else {
					// Sector row: the row is stored in AppState so the sub-region fragment can
					// show it as its footer. The row's last cell is overwritten with the row key.
					AppState.pendingValue = ((Integer) tableLayout.getRowValues().elementAt(pos)).intValue();
					AppState.pendingRow = (String[]) tableLayout.getRowCells().elementAt(pos);
					AppState.pendingRow[(AppState.pendingRow.length - 1)] = keys.elementAt(pos);
					AppState.pendingFlags = (int[]) tableLayout.getRowColors().elementAt(pos);
					int id = ((Integer) tableLayout.getRowValues().elementAt(pos)).intValue();
					MarketVo marketSocket;
					// For the title literal, one unchecked market is opened whose count is the
					// sector id, and that count becomes the next fragment's marketType. Otherwise
					// three enabled entries are registered, all carrying the same id.
					if (market.getTitle().equals("板块")) {
						marketSocket = new MarketVo("市场板块", false, false, id);
					} else {
						ArrayList<MarketVo> vs = new ArrayList<MarketVo>();
						vs.add(new MarketVo("最近1天", false, false, id));
						vs.add(new MarketVo("最近1周", false, false, id));
						vs.add(new MarketVo("最近1月", false, false, id));
						MarketManager.getInstance().putMarkets("板块详情", vs);
						// enabled is true, so the next initTable resolves one of the three entries
						// just registered, chosen by the offset copied from the current market.
						marketSocket = new MarketVo("板块详情", true, false, -1);
						marketSocket.setOffset(market.getOffset());
					}
					Bundle args = new Bundle();
					args.putInt("page_index", FragmentHolder.getInstance().getFallbackPage());
					args.putBoolean("can_back", true);
					args.putBoolean("has_menu", false);
					args.putBoolean("is_region_sub", true);
					args.putParcelable("market_vo", marketSocket);
					navigate(2002, args);
				}
			}
		}
	}

	protected void updateTable() {
		// Same window and rows already shown means refresh in place (mode 0). For example,
		// pageIndex 0 with lastPageIndex 0 and 20 rows gives mode 0, while pageIndex 31 with
		// lastPageIndex 0 gives mode 1.
		if ((pageIndex == lastPageIndex) && (tableLayout.getRowCount() > 0)) {
			refreshMode = 0;
		} else {
			refreshMode = 1;
		}
		tableLayout.setStartIndex(pageIndex);
		if (marketType == 105) {
			tableLayout.setDataWithValues(refreshMode, cellTexts, cellColors, rowFlags);
		} else {
			if (isSubRegion) {
				tableLayout.setFooter(AppState.pendingRow, AppState.pendingFlags);
			}
			if (needsRefresh) {
				tableLayout.setDataWithFlags(refreshMode, cellTexts, cellColors, rowChecks, rowValues);
				needsRefresh = false;
			}
		}
		tableLayout.setAutoPage(false);
		// After a move forward, the table pages on only once it holds at least 50 rows. A move
		// back always pages back.
		if (pageIndex != lastPageIndex) {
			if (pageIndex > lastPageIndex) {
				if (tableLayout.getRowCount() >= 50) {
					tableLayout.loadNextPage();
				}
			} else
				tableLayout.loadPrevPage();
		}
		// Recording the applied window makes the next reply for the same start a refresh in place.
		lastPageIndex = pageIndex;
	}

	@Override
	public void onSubPageChanged(int forward) {
		// 2 asks for rows above the view, 3 for rows below it.
		if (forward == 2) {
			if (pageIndex != 0) {
				queueRequest(reqPkg);
				pageSize = 10;
				// The 10-row window ends just before the first visible row and is clamped at 0.
				// First visible 25 gives start 15; first visible 6 gives start 0.
				pageIndex = tableLayout.getFirstVisible() - pageSize > 0 ? tableLayout.getFirstVisible() - pageSize : 0;
				loadPage(false);
			}
		} else if (forward == 3) {
			if ((tableLayout.getRowCells() != null) && (tableLayout.hasMoreRows())) {
				queueRequest(reqPkg);
				// The next window starts right after the last visible row.
				pageIndex = tableLayout.getLastVisible() + 1;
				pageSize = 10;
				loadPage(false);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater factory, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. initTable later finds the table inside rootView, so this must
		// run before onActivityCreated.
		this.rootView = factory.inflate(R.layout.table_fragment, null);
		return this.rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTable();
	}

	@Override
	public void onFirstShow() {
		if (tableLayout != null) {
			tableLayout.invalidate();
		}
	}

	@Override
	public void onPeriodicRefresh() {
		// Re-requests exactly the rows now in the table (first visible row, row count) without
		// discarding the reply, so the table refreshes in place.
		if (tableLayout != null)
			if (hasSubList) {
				loadSub(false);
			} else {
				loadData(tableLayout.getFirstVisible(), tableLayout.getRowCount(), false);
			}
	}

	@Override
	public void loadData() {
		// On a pending reload, a checked market with an empty code list fetches its codes first.
		// Otherwise the current window is loaded fresh.
		if (isReloadPending())
			if ((hasSubList) && (subNames.size() == 0)) {
				loadSubItems();
			} else
				loadPage(true);
		else if (hasSubList)
			loadSub(true);
		else
			loadData(tableLayout.getFirstVisible(), tableLayout.getRowCount(), true);
	}

	@Override
	public void onFooterRowClick() {
		Vector<String> keys = tableLayout.getRowKeys();
		if (keys != null) {
			// count includes the footer, so row k of the table becomes list entry k+1.
			int count = keys.size() + 1;
			String code = tableLayout.getFooterLabel();
			if (code != null) {
				String name = tableLayout.getFooterRow()[0];
				AppState.pendingValue = 0;
				Vector cells = tableLayout.getRowCells();
				Vector<Integer> types = tableLayout.getRowTypes();
				Vector<Boolean> loans = tableLayout.getRowFlags();
				if ((cells.size() != count - 1) || (types.size() != count - 1) || (loans.size() != count - 1)) {
					return;
				}
				int pageVisiting = FragmentHolder.getInstance().getHomePage();
				int stockList = FragmentHolder.getInstance().tabOf(pageVisiting);
				Vector<StockVo> rs = StockListManager.getInstance().getStocks(stockList);
				rs.clear();
				// The footer entry always gets type 0 and is not loanable.
				rs.add(new StockVo(name, code, 0, false));
				for (int k = 1; k < count; k++) {
					rs.add(new StockVo(((String[]) cells.get(k - 1))[0], keys.get(k - 1), types.get(k - 1).intValue(), loans
							.get(k - 1).booleanValue()));
				}
				StockListManager.getInstance().setStocks(stockList, 0, rs);
				Bundle args = new Bundle();
				args.putInt("page_index", FragmentHolder.getInstance().getHomePage());
				args.putBoolean("has_menu", false);
				args.putBoolean("can_back", true);
				args.putParcelable("stock_vo", rs.get(0));
				navigate(2002, args);
			}
		}
	}

	@Override
	public void prepareReload() {
		initTable();
	}

	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		MarketManager manager = MarketManager.getInstance();
		market = ((MarketVo) getArgs().getParcelable("market_vo"));
		if (market == null) {
			// A missing argument falls back to an empty-titled market with count -100, so later
			// calls never see null.
			market = new MarketVo("", false, false, -100);
		}
		if (market.isEnabled()) {
			config.style = 8776;
			config.title = market.getTitle();
			config.listAdapter = new MarketPopupAdapter(context, manager.getMarkets(market.getTitle()));
			config.listItemListener = new MarketItemClickListener(this);
		} else {
			config.style = 8744;
			config.title = MarketManager.getInstance().getMarketTitle(market.getTitle());
		}
	}

	/**
	 * Rebuilds all table state from the fragment arguments. It runs on creation and again from
	 * prepareReload.
	 */
	protected void initTable() {
		MarketManager manager = MarketManager.getInstance();
		isSubRegion = getArgs().getBoolean("is_region_sub", false);
		market = ((MarketVo) getArgs().getParcelable("market_vo"));
		if (market == null) {
			market = new MarketVo("", false, false, -100);
		}
		MarketVo marketSocket = market;
		// For an enabled market, the list entry at its offset supplies the sub title, check flag
		// and count. An offset past the list end keeps the market itself.
		if (market.isEnabled()) {
			ArrayList<MarketVo> vs = manager.getMarkets(market.getTitle());
			int offset = market.getOffset();
			if ((vs != null) && (offset < vs.size())) {
				marketSocket = vs.get(offset);
			}
		}
		if (marketSocket.isChecked()) {
			subNames = new Vector<String>();
			ArrayList<String> subList = manager.getCodes(marketSocket.getTitle());
			if (subList != null) {
				subNames.addAll(subList);
			}
			hasSubList = true;
		} else {
			hasSubList = false;
			subNames = null;
		}
		this.marketType = marketSocket.getCount();
		this.pageSize = AppState.defaultPageSize;
		this.pageIndex = 0;
		this.lastPageIndex = 0;
		// The config is looked up by the market title first, then by market title joined with the
		// sub title.
		tableConfig = ConfigRegistry.getConfig(market.getTitle());
		if (tableConfig == null) {
			tableConfig = ConfigRegistry.getConfig(market.getTitle() + marketSocket.getTitle());
		}
		if (tableConfig != null) {
			sortColumn = tableConfig.getSortColumn();
			columnNames = tableConfig.getColumnNames();
			columnVisible = tableConfig.getColumnVisible();
			columnWidths = tableConfig.getColumnWidths();
			seqTableId = tableConfig.getSeqTableId();
		} else {
			AppUtils.logInfo("error", "market has no config");
		}
		this.tableLayout = ((TableLayout) this.rootView.findViewById(R.id.table_tableLayout));
		this.tableLayout.setColumnTitles(columnNames);
		this.tableLayout.setHighlightFlags(columnVisible);
		this.tableLayout.setSelectedCol(seqTableId);
		this.tableLayout.setTitle(marketSocket.getTitle());
		this.tableLayout.setListener(this);
		this.tableLayout.setColumnCount(5);
		this.tableLayout.resetOffsetY();
		this.tableLayout.refreshData();
		this.tableLayout.updateScrollLimits();
		this.tableLayout.resetAll();
		this.tableLayout.clearData();
		if (isSubRegion) {
			// The sub-region footer needs arrays sized to the column count. Empty ones are created
			// when no row was stored by a sector click.
			if ((AppState.pendingRow == null) || (AppState.pendingFlags == null)) {
				AppState.pendingRow = new String[columnNames.length];
				AppState.pendingFlags = new int[columnNames.length];
			}
			this.tableLayout.enableZone();
		} else {
			this.tableLayout.disableZone();
		}
		if (this.tableLayout != null) {
			this.tableLayout.setColumnCount(5);
		}
		
		// A checked market whose code list is empty fetches its codes first instead of loading a
		// page.
		if ((hasSubList) && (subNames.size() == 0))
			loadSubItems();
		else {
			loadPage(true);
		}
	}

	/**
	 * Sends the request to loadSub when a code list is in use, otherwise to loadData with the
	 * current window.
	 */
	protected void loadPage(boolean discardResponse) {
		if (hasSubList)
			loadSub(discardResponse);
		else
			loadData(pageIndex, pageSize, discardResponse);
	}

	/**
	 * Called instead of loading a page when a checked market's code list is empty.
	 */
	protected abstract void loadSubItems();

	/**
	 * Used in place of loadData whenever hasSubList is true.
	 */
	protected abstract void loadSub(boolean discardResponse);

	/**
	 * Requests pageSize rows starting at pageIndex. Fresh loads pass true for discardResponse;
	 * periodic refreshes pass false.
	 */
	protected abstract void loadData(int pageIndex, int pageSize, boolean discardResponse);

	@Override
	public void handlePacket(ResponsePacket data) {
		// If parsing fails, pageIndex is rolled back so updateTable sees no page move and only
		// refreshes what is shown. updateTable runs either way.
		try {
			handleData(data);
		} catch (Exception e) {
			pageIndex = lastPageIndex;
			tableLayout.setAutoPage(false);
			e.printStackTrace();
		}
		updateTable();
	}

	/**
	 * Runs before updateTable, which then reads cellTexts, cellColors and the row arrays.
	 */
	protected abstract void handleData(ResponsePacket paramResponsePacket);

	@Override
	public void onHeaderBound(CustomHeader paramCustomHeader) {
	}
}
