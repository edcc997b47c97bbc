/*
 * Shows four collapsible quote groups (world indices, RMB central parity, global forex and
 * precious metals), each a HomeIndexView fed by its own code list and type id. Once the activity
 * exists, the views are bound, the code lists are built and all four groups are requested. Later
 * refreshes (periodic, on becoming visible, or from the header refresh button) re-request only the
 * expanded groups. handlePacket caches a market list reply and picks two commodity markets out of
 * it. It routes a quote reply to one view by its leading type id and keeps the parsed StockVo list
 * for row taps.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.android.guangda.R;
import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.MarketManager;
import com.android.guangda.model.MarketVo;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.MainScreenStockVo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.HomeIndexView;
import com.android.guangda.widget.ItemChangeListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 指数Fragment
 * */
public class WorldIndexFragment extends BaseFragment implements
		HeaderListener, ItemChangeListener {

	private View rootView;
	ScrollView scrollView;
	private CustomHeader header;
	// 常用指数
	private HomeIndexView worldIndexView;
	/**
	 * Sent as the first short of this group's quote request and compared with the first short of
	 * each quote reply to route the data; the other three type ids work the same way.
	 */
	private int worldTypeId = 60001;
	private Vector<String> worldIndexCodes;
	/**
	 * Rows of this group's last reply, in the same order as the list given to the view, so
	 * onItemMoved can index it by row position.
	 */
	private Vector<StockVo> worldStocks;
	// 人民币中间价
	private HomeIndexView rmbView;
	private int rmbTypeId = 60002;
	private Vector<String> rmbIndexCodes;
	private Vector<StockVo> rmbStocks;
	// 全球外汇
	private HomeIndexView forexView;
	private int forexTypeId = 60003;
	private Vector<String> forexIndexCodes;
	private Vector<StockVo> forexStocks;
	// 贵金属
	private HomeIndexView goldView;
	private int goldTypeId = 60004;
	private int spareTypeId = 60005;
	private Vector<String> goldIndexCodes;
	private Vector<StockVo> goldStocks;
	// 上海黄金、Nymex
	private MarketVo shanghaiGoldMarket;
	private MarketVo nymexMarket;

	/**
	 * Rebuilt for every quote reply; the matching group field is then set to this same vector.
	 */
	private Vector<StockVo> parsedStocks;

	/**
	 * Binds the four group views and the scroll view from rootView, so it must run after
	 * onCreateView. It then registers this fragment for item callbacks and asks for the market
	 * list.
	 */
	private void initViews() {
		Log.e("devtag", "WorldFragment init()");
		worldIndexView = (HomeIndexView) rootView
				.findViewById(R.id.worldIndexView);
		rmbView = (HomeIndexView) rootView.findViewById(R.id.RMBView);
		forexView = (HomeIndexView) rootView.findViewById(R.id.foreExchangeView);
		goldView = (HomeIndexView) rootView.findViewById(R.id.GoldenView);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

		worldIndexView.setItemChangeListener(WorldIndexFragment.this);
		rmbView.setItemChangeListener(WorldIndexFragment.this);
		forexView.setItemChangeListener(WorldIndexFragment.this);
		goldView.setItemChangeListener(this);

		// 请求市场列表
		requestMarketData();
	}

	// 根据指数类型初始化其下指数代码
	private void initIndexCodes() {
		// 常用指数
		worldIndexCodes = new Vector<String>();
		// Each vector is sent as-is by requestQuotes, so it must be filled before the first
		// request in onActivityCreated.
		worldIndexCodes.add("IXDJIA");
		worldIndexCodes.add("IXNDX");
		worldIndexCodes.add("HKHSI");
		worldIndexCodes.add("IXSPX");
		worldIndexCodes.add("IXN225");
		worldIndexCodes.add("IXKSP2");
		worldIndexCodes.add("IXFTSE");
		worldIndexCodes.add("IXGDAXI");
		worldIndexCodes.add("IXFCHI");
		// 人民币
		rmbIndexCodes = new Vector<String>();
		rmbIndexCodes.add("IBUSDCNYC");
		rmbIndexCodes.add("IBHKDCNYC");
		rmbIndexCodes.add("IBEURCNYC");
		rmbIndexCodes.add("IBJPYCNYC");
		rmbIndexCodes.add("IBGBPCNYC");
		// 全球外汇
		forexIndexCodes = new Vector<String>();
		forexIndexCodes.add("FEUDI");
		forexIndexCodes.add("FEEURUSD");
		forexIndexCodes.add("FEGBPUSD");
		forexIndexCodes.add("FEUSDJPY");
		// 贵金属
		goldIndexCodes = new Vector<String>();
		goldIndexCodes.add("CLY0");
		goldIndexCodes.add("GCY0");
		goldIndexCodes.add("SIY0");
		goldIndexCodes.add("CAD3M");
		goldIndexCodes.add("ZSD3M");
		goldIndexCodes.add("AHD3M");
	}

	/**
	 * 获取该view 到屏幕顶端的距离
	 * 
	 * @param target
	 *            要测量的View
	 * */
	private int getScreenTop(View target) {
		// Reads the view's on-screen position into a two-element array (x, y) and returns the y
		// value in pixels; a view whose top sits 500px below the screen top gives 500.
		target.invalidate();
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * 请求实时行情数据
	 * */
	private void requestQuotes(int type, Vector<String> codes, boolean remind) {
		// Builds the payload from the group type id, the constant short 4096 and the code array,
		// then wraps it with the current window type. The remind flag is passed through unchanged
		// to sendRequest.
		RequestPacket2 req = new RequestPacket2(2955);
		req.writeShort(type);
		req.writeShort(4096);
		req.writeStringArray(codes);
		sendRequest(new RequestPacket(req, getWindowType()), remind);
	}

	// 请求已展开分组的行情
	private void requestAllQuotes(boolean remind) {
		// Each view is null-checked because this can run before initViews has bound them, for
		// example from setUserVisibleHint. Collapsed groups are skipped, so only their rows go
		// unrefreshed.
		if (worldIndexView != null && worldIndexView.isExpanded()) {
			requestQuotes(worldTypeId, worldIndexCodes, remind);
		}
		if (rmbView != null && rmbView.isExpanded()) {
			requestQuotes(rmbTypeId, rmbIndexCodes, remind);
		}
		if (forexView != null && forexView.isExpanded()) {
			requestQuotes(forexTypeId, forexIndexCodes, remind);
		}
		if (goldView != null && goldView.isExpanded()) {
			requestQuotes(goldTypeId, goldIndexCodes, remind);
		}
	}

	@Override
	public void loadData() {
		// Refreshes the expanded groups with remind on, and repeats the market list request until
		// both commodity markets have been found.
		requestAllQuotes(true);
		if (shanghaiGoldMarket == null || nymexMarket == null) {
			requestMarketData();
		}
	}

	/**
	 * 请求市场列表数据
	 * */
	public void requestMarketData() {
		// The market list request has no payload fields and uses the fixed window type 1000
		// instead of getWindowType(), with remind off. The builder is closed once it has been
		// wrapped and sent.
		RequestPacket2 request = new RequestPacket2(2981);
		sendRequest(new RequestPacket(request, 1000),
				false);
		request.close();
	}

	@Override
	public void onPeriodicRefresh() {
		super.onPeriodicRefresh();
		// Periodic refreshes pass remind false, unlike the user-driven refreshes, which pass true.
		requestAllQuotes(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in rootView because initViews, run later from onActivityCreated, looks
		// up the group views in it.
		rootView = inflater
				.inflate(R.layout.home_common_index_fragment, null);
		return rootView;
	}

	@Override
	public void prepareReload() {

	}

	@Override
	public void onItemMoved(int type, int position) {
		// A type of 0 to 3 picks the group in the same order as the views. The picked vector holds
		// the last quote reply for that group and is indexed by the tapped row position.
		Vector<StockVo> sourceStocks = new Vector<StockVo>();
		if (type == 0) {
			sourceStocks = worldStocks;
		} else if (type == 1) {
			sourceStocks = rmbStocks;
		} else if (type == 2) {
			sourceStocks = forexStocks;
		} else if (type == 3) {
			sourceStocks = goldStocks;
		}
		Bundle bundle = new Bundle();
		// The detail page opens at the home page index recorded by FragmentHolder, with the tapped
		// StockVo attached.
		bundle.putInt("page_index", FragmentHolder.getInstance().getHomePage());
		bundle.putBoolean("has_menu", false);
		bundle.putBoolean("can_back", true);
		bundle.putParcelable("stock_vo", sourceStocks.get(position));
		navigate(2002, bundle);
	}

	@Override
	public void onItemChecked(int type, boolean isChecked) {
		// Acts only when the callback reports false: it re-requests that group's quotes and
		// measures its view's screen top for the scroll.
		if (!isChecked) {
			int screenY = 0;
			// The first group, type 0, leaves screenY at 0, and ScrollToTabTask does not scroll
			// for index 0.
			if (type == 0) {
				requestQuotes(worldTypeId, worldIndexCodes, true);
			} else if (type == 1) {
				requestQuotes(rmbTypeId, rmbIndexCodes, true);
				screenY = getScreenTop(rmbView);
			} else if (type == 2) {
				requestQuotes(forexTypeId, forexIndexCodes, true);
				screenY = getScreenTop(forexView);
			} else if (type == 3) {
				requestQuotes(goldTypeId, goldIndexCodes, true);
				screenY = getScreenTop(goldView);
			}
			// Posted to the scroll view so that the scroll runs later on the UI thread rather than
			// inside this callback.
			scrollView.post(new ScrollToTabTask(this, type, screenY));
		}
	}

	@Override
	public void handlePacket(ResponsePacket packet) {

		// 市场组列表：存至缓存文件，并取出上海黄金和纽约NYMEX市场
		byte[] bytes = packet.getPayload(2981);
		if (bytes != null && bytes.length > 2) {
			// The raw bytes are written to 2981.txt in the cache directory, replacing any earlier
			// copy. Write failures are only printed, and parsing goes on.
			String fileName = getActivity().getCacheDir().getPath() + "/2981.txt";
			File file = new File(fileName);
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(bytes);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// MarketManager parses the list from a fresh reader, and then only the "商品期货" group is
			// searched. A later market with the same title overwrites an earlier match.
			PacketReader2 reader = new PacketReader2(bytes);
			MarketManager.getInstance().load(reader);
			ArrayList<MarketVo> list2 = MarketManager.getInstance().getMarkets("商品期货");
			for (int j = 0; j < list2.size(); j++) {
				if (list2.get(j).getTitle().equals("上海黄金")) {
					shanghaiGoldMarket = list2.get(j);
				} else if (list2.get(j).getTitle().equals("纽约NYMEX")) {
					nymexMarket = list2.get(j);
				}
			}
		}

		// 行情数据
		bytes = packet.getPayload(2955);
		if (bytes != null) {
			PacketReader2 infoCoder = new PacketReader2(bytes);

			// A quote reply starts with four shorts: the group type id, two ignored values and the
			// record count.
			int marketId = infoCoder.readShort();
			infoCoder.readShort();
			infoCoder.readShort();
			int stockCount = infoCoder.readShort();

			List<MainScreenStockVo> list = new ArrayList<MainScreenStockVo>();
			parsedStocks = new Vector<StockVo>();
			// Every field of a record is read in wire order, even the ignored ones, so the reader
			// lands at the start of the next record. Each record is two strings, two bytes and
			// fourteen ints.
			for (int i = 0; i < stockCount; i++) {
				MainScreenStockVo stock = new MainScreenStockVo(getActivity()
						.getApplicationContext());
				String stockCode = infoCoder.readString();
				String stockName = infoCoder.readString();
				stock.setStockCode(stockCode);
				stock.setStockName(stockName);

				stock.setDecl(infoCoder.readByte());
				int stockType = infoCoder.readByte();
				stock.setZs(infoCoder.readInt());
				infoCoder.readInt();
				stock.setZxData(infoCoder.readInt());
				infoCoder.readInt();
				infoCoder.readInt();
				stock.setCje(infoCoder.readInt());
				// Java evaluates arguments left to right, so the first of the two ints read
				// becomes the first argument.
				stock.setLiuInfo(infoCoder.readInt(), infoCoder.readInt());
				infoCoder.readInt();
				infoCoder.readInt();
				infoCoder.readInt();
				infoCoder.readInt();
				infoCoder.readInt();
				infoCoder.readInt();
				list.add(stock);

				// A lighter StockVo is built from the same code, name and type byte and is used
				// later for navigation.
				StockVo data = new StockVo(stockName, stockCode, stockType, false);
				parsedStocks.add(data);
			}
			// A reply whose type id matches no group updates no view, although parsedStocks has
			// already been replaced.
			if (marketId == worldTypeId) {
				worldIndexView.setData(list);
				worldStocks = parsedStocks;
			} else if (marketId == rmbTypeId) {
				rmbView.setData(list);
				rmbStocks = parsedStocks;
			} else if (marketId == forexTypeId) {
				forexView.setData(list);
				forexStocks = parsedStocks;
			} else if (marketId == goldTypeId) {
				goldView.setData(list);
				goldStocks = parsedStocks;
			}
		}
	}

	public void setHeader(CustomHeader header) {
		// Stores the header and at once routes its button clicks to onIntercept.
		this.header = header;
		this.header.setInterceptListener(this);
	}

	@Override
	public boolean onIntercept(View view) {
		boolean result = false;
		// The clicked view's tag holds its position in the header. Only tag 2 is consumed and
		// triggers a refresh; any other tag returns false, so the click is not consumed here.
		int location = (Integer) view.getTag();
		if (location == 2) { // 刷新按钮
			result = true;
			requestAllQuotes(true);
		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("devtag", "WorldFragment onStart()");
	}

	@Override
	public void onItemRemoved(int source) {
		// Sources 0 to 2 open page 214 with a fixed MarketVo built here. Sources 3 and 4 open page
		// 206 with the market captured from the market list reply.
		if (source == 0) {// 指数首页
			MarketVo marketGroup = new MarketVo("常用指数", false, true, 60001);
			Bundle bundle = new Bundle();
			bundle.putInt("page_index", 214);
			bundle.putBoolean("has_menu", false);
			bundle.putBoolean("can_back", true);
			bundle.putParcelable("market_vo", marketGroup);
			navigate(2002, bundle);
		} else if (source == 1) {// rmb首页
			MarketVo marketGroup = new MarketVo("人民币中间价", false, false, 109);
			Bundle bundle = new Bundle();
			bundle.putInt("page_index", 214);
			bundle.putBoolean("has_menu", false);
			bundle.putBoolean("can_back", true);
			bundle.putParcelable("market_vo", marketGroup);
			navigate(2002, bundle);
		} else if (source == 2) {// forexExchange首页
			MarketVo marketGroup = new MarketVo("全球外汇", false, false, 104);
			Bundle bundle = new Bundle();
			bundle.putInt("page_index", 214);
			bundle.putBoolean("has_menu", false);
			bundle.putBoolean("can_back", true);
			bundle.putParcelable("market_vo", marketGroup);
			navigate(2002, bundle);
		} else if (source == 3) {// shanghaiGoldMarket
			Bundle bundle = new Bundle();
			bundle.putInt("page_index", 206);
			bundle.putBoolean("has_menu", false);
			bundle.putBoolean("can_back", true);
			bundle.putParcelable("market_vo", shanghaiGoldMarket);
			navigate(2002, bundle);
		} else if (source == 4) {// nymexMarket
			Bundle bundle = new Bundle();
			bundle.putInt("page_index", 206);
			bundle.putBoolean("has_menu", false);
			bundle.putBoolean("can_back", true);
			bundle.putParcelable("market_vo", nymexMarket);
			navigate(2002, bundle);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("devtag", "WorldFragment onStop()");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: the views must be bound before replies can be shown, and the code vectors
		// must exist before requestQuotes writes them. All four groups are requested here, whether
		// expanded or not.
		initViews();
		// 初始化页签请求指数code
		initIndexCodes();

		// 初始化指数行情数据
		requestQuotes(worldTypeId, worldIndexCodes, true);
		requestQuotes(rmbTypeId, rmbIndexCodes, true);
		requestQuotes(forexTypeId, forexIndexCodes, true);
		requestQuotes(goldTypeId, goldIndexCodes, true);

	}

	/**
	 * 切换界面后首页自动刷新数据
	 * 
	 * @param isVisibleToUser
	 *            可视为true;非可视为false
	 * **/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The header listener is held only while this page is visible, so the refresh button
		// reaches whichever page is showing. Becoming visible also refreshes the expanded groups.
		if (isVisibleToUser) {
			if (header != null) {
				header.setInterceptListener(this);
			}
			requestAllQuotes(true);
		} else {
			if (header != null) {
				header.setInterceptListener(null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("devtag", "WorldFragment onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("devtag", "WorldFragment onPause()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("devtag", "WorldFragment onDestroy()");
	}

}
