/*
 * Shows a market overview made of two grids and six ranked lists, each filled from its own binary
 * request to the server. sendAllRequests sends eight requests tagged with poll ids (1 for the
 * index grid, 2 for the board grid, 3 to 8 for the lists), and handlePacket decodes each reply
 * into StockInfo rows and hands them to the adapter that matches the payload type and poll id.
 * Requests go out on load, periodic refresh, resume, becoming visible and the header's refresh
 * button, each guarded by zfListView being non-null so nothing is sent before onCreateView has
 * built the adapters. Expand controls collapse or show a section, and more controls navigate to
 * full pages.
 */
package com.android.guangda.view.market;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.model.MarketVo;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.DialogHelper;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.StockInfo;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;

import java.util.ArrayList;
import java.util.Vector;

public class MarketHsFragment extends BaseFragment implements
		View.OnClickListener, HeaderListener,HeaderCallback {
	/**
	 * Mirrors the last setUserVisibleHint value; onResume passes it on so a reload shows progress
	 * only for a visible page.
	 */
	private boolean visibleToUser = false;
	/**
	 * Set by onHeaderBound or bindHeader; the refresh intercept is attached while the page is
	 * visible and removed when it is hidden.
	 */
	private CustomHeader header;
	private View bkExpand, zfExpand, dfExpand, zjlrExpand, zjlcExpand,
			hslExpand, zhenfuExpand;
	private View bkIcon, zfIcon, dfIcon, zjlrIcon, zjlcIcon, hslIcon,
			zhenfuIcon;
	private View bkMore, zfMore, dfMore, zjlrMore, zjlcMore, hslMore,
			zhenfuMore;
	private GridView zsGridView, bkGridView;
	private ListView zfListView, dfListView, zjlrListView, zjlcListView,
			hslListView, zhenfuListView;
	private HsIndexAdapter zsAdapter, bkAdapter;
	private HsListAdapter zfAdapter, dfAdapter, zjlrAdapter, zjlcAdapter,
			hslAdapter, zhenfuAdapter;

	/**
	 * type 3 -> 涨幅， 4 -> 跌幅， 5 -> 资金流入， 6 -> 资金流出， 7 -> 换手率 , 8 ->
	 * 振幅
	 * */
	private void sendListRequest(int type, boolean shouldShowProgress) {
		Log.e("xiaoming", "MarketHSFragment sendList type=" + type);
		// Builds one 2955 request: a short 0, then a short and two bytes chosen by type, then
		// shorts 0 and 5. Types 3 and 4 differ only in the last byte (0 versus 1), as do 5 and 6,
		// while 7 and 8 differ in the first byte; any other type writes no selector at all. The
		// trailing 5 matches the largest row count handlePacket accepts in a reply.
		RequestPacket2[] packets = new RequestPacket2[1];
		packets[0] = new RequestPacket2(2955);
		packets[0].writeShort(0);
		switch (type) {
		case 3:
			packets[0].writeShort(33273);
			packets[0].writeByte(1);
			packets[0].writeByte(0);
			break;
		case 4:
			packets[0].writeShort(33273);
			packets[0].writeByte(1);
			packets[0].writeByte(1);
			break;
		case 5:
			packets[0].writeShort(37369);
			packets[0].writeByte(17);
			packets[0].writeByte(0);
			break;
		case 6:
			packets[0].writeShort(37369);
			packets[0].writeByte(17);
			packets[0].writeByte(1);
			break;
		case 7:
			packets[0].writeShort(33273);
			packets[0].writeByte(21);
			packets[0].writeByte(0);
			break;
		case 8:
			packets[0].writeShort(33273);
			packets[0].writeByte(22);
			packets[0].writeByte(0);
			break;
		default:
			break;
		}
		packets[0].writeShort(0);
		packets[0].writeShort(5);
		RequestPacket packet = new RequestPacket(packets, getWindowType());
		// The poll id equals the type, and handlePacket uses it to choose which list adapter
		// receives the reply.
		packet.setPollId(type);
		sendRequest(packet, shouldShowProgress);
		packets[0].close();
	}

	private void bindViews(View v) {
		bkExpand = v.findViewById(R.id.bk_expand);
		zfExpand = v.findViewById(R.id.zf_expand);
		dfExpand = v.findViewById(R.id.df_expand);
		zjlrExpand = v.findViewById(R.id.zjlr_expand);
		zjlcExpand = v.findViewById(R.id.zjlc_expand);
		hslExpand = v.findViewById(R.id.hsl_expand);
		zhenfuExpand = v.findViewById(R.id.zhenfu_expand);
		bkIcon = v.findViewById(R.id.bk_icon);
		zfIcon = v.findViewById(R.id.zf_icon);
		dfIcon = v.findViewById(R.id.df_icon);
		zjlrIcon = v.findViewById(R.id.zjlr_icon);
		zjlcIcon = v.findViewById(R.id.zjlc_icon);
		hslIcon = v.findViewById(R.id.hsl_icon);
		zhenfuIcon = v.findViewById(R.id.zhenfu_icon);
		bkMore = v.findViewById(R.id.bk_more);
		zfMore = v.findViewById(R.id.zf_more);
		dfMore = v.findViewById(R.id.df_more);
		zjlrMore = v.findViewById(R.id.zjlr_more);
		zjlcMore = v.findViewById(R.id.zjlc_more);
		hslMore = v.findViewById(R.id.hsl_more);
		zhenfuMore = v.findViewById(R.id.zhenfu_more);

		zsGridView = (GridView) v
				.findViewById(R.id.zs_gridview);
		bkGridView = (GridView) v
				.findViewById(R.id.bk_gridview);
		zfListView = (ListView) v.findViewById(R.id.zf_listview);
		dfListView = (ListView) v.findViewById(R.id.df_listview);
		zjlrListView = (ListView) v.findViewById(R.id.zjlr_listview);
		zjlcListView = (ListView) v.findViewById(R.id.zjlc_listview);
		hslListView = (ListView) v.findViewById(R.id.hsl_listview);
		zhenfuListView = (ListView) v.findViewById(R.id.zhenfu_listview);

		// Every expand and more control is dispatched by view id in this fragment's onClick.
		bkExpand.setOnClickListener(this);
		zfExpand.setOnClickListener(this);
		dfExpand.setOnClickListener(this);
		zjlrExpand.setOnClickListener(this);
		zjlcExpand.setOnClickListener(this);
		hslExpand.setOnClickListener(this);
		zhenfuExpand.setOnClickListener(this);
		bkMore.setOnClickListener(this);
		zfMore.setOnClickListener(this);
		dfMore.setOnClickListener(this);
		zjlrMore.setOnClickListener(this);
		zjlcMore.setOnClickListener(this);
		hslMore.setOnClickListener(this);
		zhenfuMore.setOnClickListener(this);
	}

	private void sendBoardRequest(boolean shouldShowProgress) {
		RequestPacket2 p = new RequestPacket2(2984);
		p.writeByte(1);
		// 两个字节保留字段
		p.writeByte(0);
		p.writeByte(0);
		// 偏移
		p.writeShort(0);
		// 返回的条数
		p.writeShort(6);
		final RequestPacket packet = new RequestPacket(p);
		// Poll id 2 is not among the ids handlePacket accepts for 2955 payloads; board replies are
		// recognised by their 2984 payload instead.
		packet.setPollId(2);
		sendRequest(packet, shouldShowProgress);
		p.close();
	}

	private void sendIndexRequest(boolean shouldShowProgress) {
		RequestPacket2[] ps = new RequestPacket2[1];
		ps[0] = new RequestPacket2(2955);
		// handlePacket accepts 2955 replies whose first short is 0 or 107, the values the list and
		// index requests write first; 107 passes only together with reqType 0, which also skips
		// the extended per-row fields.
		ps[0].writeShort(107);
		ps[0].writeShort(0);

		// The three index codes are fixed, so the index grid shows at most these rows.
		Vector<String> codes = new Vector<String>();
		codes.add("SH000001");
		codes.add("399001");
		codes.add("399006");
		ps[0].writeStringArray(codes);

		// Built with window type 6666 instead of getWindowType, unlike the list requests.
		RequestPacket pack = new RequestPacket(ps, 6666);
		pack.setPollId(1);
		// Only the index request is kept in the inherited reqPkg field.
		reqPkg = pack;
		sendRequest(pack, shouldShowProgress);
	}

	/**
	 * The order fixes only the send order; replies are matched by payload type and poll id, not by
	 * arrival order.
	 */
	private void sendAllRequests(boolean shouldShowProgress) {
		sendIndexRequest(shouldShowProgress);
		sendBoardRequest(shouldShowProgress);
		sendListRequest(3, shouldShowProgress);
		sendListRequest(4, shouldShowProgress);
		sendListRequest(5, shouldShowProgress);
		sendListRequest(6, shouldShowProgress);
		sendListRequest(7, shouldShowProgress);
		sendListRequest(8, shouldShowProgress);
	}

	@Override
	public void loadData() {
		// zfListView is assigned in onCreateView, so null means the view and all adapters do not
		// exist yet.
		if (zfListView != null)
			sendAllRequests(true);

	}

	@Override
	public void prepareReload() {
	}

	@Override
	public void onPeriodicRefresh() {
		super.onPeriodicRefresh();
		Log.e("xiaoming", "MarketHSFragment onPeriodicRefresh()");
		if (zfListView != null)
			sendAllRequests(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("xiaoming", "MarketHSFragment onCreateView()");
		View v = inflater.inflate(R.layout.market_hs_layout, container, false);
		bindViews(v);

		// The board grid uses style 2 and the index grid style 1; each list adapter gets the same
		// type number that its request and poll id use.
		bkAdapter = new HsIndexAdapter(this, getActivity(), 2);
		zsAdapter = new HsIndexAdapter(this, getActivity(), 1);
		zfAdapter = new HsListAdapter(this, getActivity(), 3);
		dfAdapter = new HsListAdapter(this, getActivity(), 4);
		zjlrAdapter = new HsListAdapter(this, getActivity(), 5);
		zjlcAdapter = new HsListAdapter(this, getActivity(), 6);
		hslAdapter = new HsListAdapter(this, getActivity(), 7);
		zhenfuAdapter = new HsListAdapter(this, getActivity(), 8);

		bkGridView.setAdapter(bkAdapter);
		zsGridView.setAdapter(zsAdapter);
		zfListView.setAdapter(zfAdapter);
		dfListView.setAdapter(dfAdapter);
		zjlrListView.setAdapter(zjlrAdapter);
		zjlcListView.setAdapter(zjlcAdapter);
		hslListView.setAdapter(hslAdapter);
		zhenfuListView.setAdapter(zhenfuAdapter);

		return v;
	}

	@Override
	public void bindHeader(Context ctx, HeaderConfig config) {
		DialogHelper.setupHeader(ctx, config, "沪深");
	}

	@Override
	public void handlePacket(ResponsePacket packet) {
		// Returns before touching any adapter when there is no packet or the fragment has no
		// activity.
		if (packet == null || (WindowsManager) getActivity() == null)
			return;
		try {
			byte[] buf = null;
			// A response may carry a 2984 payload, a 2955 payload, or both; each is decoded when
			// present.
			buf = packet.getPayload(2984);
			if (buf != null) {
				PacketReader2 r = new PacketReader2(buf);
				// The first short is skipped and the second gives the row count; a count of zero
				// or less yields an empty list, which still clears the board grid.
				r.readShort();
				int totalResult = r.readShort();
				ArrayList<StockInfo> items = new ArrayList<StockInfo>();
				StockInfo item;
				for (int i = totalResult - 1; i >= 0; i--) {
					item = new StockInfo();
					item.setCode(r.readString());
					item.setName(r.readString());
					// Skipped fields must still be read to keep the reader aligned; dropping one
					// read shifts every later value in the row.
					r.readByte();
					r.readInt();
					int zfValue = r.readInt();
					int moduleId = r.readShort();
					r.readString();
					String lzbkName = r.readString();
					r.readByte();
					r.readInt();
					int lzbkZfValue = r.readInt();
					item.setModuleId(moduleId);
					// The raw ints for the row's own change and the second name's change are both
					// turned into percent strings by formatPercent.
					item.setZf(NumberFormatter.formatPercent(zfValue));
					item.setmLzbkName(lzbkName);
					item.setmLzbkZf(NumberFormatter.formatPercent(lzbkZfValue));
					items.add(item);
				}
				bkAdapter.setItems(items);
			}
			buf = packet.getPayload(2955);
			Log.e("xiaoming", "MarketHSFragment httpCompleted tmp=" + buf);
			if (buf != null) {
				PacketReader2 r = new PacketReader2(buf);
				int reqId = r.readShort();
				int reqType = r.readShort();
				Log.e("xiaoming", "MarketHSFragment httpCompleted 2955 reqId=" + reqId + ",reqType=" + reqType);
				// Accepts reqId 0 with any reqType, or reqId 107 only with reqType 0, so 107 with
				// reqType 1 is dropped; after that only poll ids 1 and 3 to 8 go on to be decoded.
				if ((reqId == 0 || reqId == 107)
						&& (reqId != 107 || reqType == 0)) {
					switch (packet.getPollId()) {
					case 4:
					case 8:
					case 7:
					case 6:
					case 5:
					case 3:
					case 1:
						break;
					default:
						return;
					}
				} else
					return;
				r.readShort();
				int count = r.readShort();
				// A negative count or more than five rows aborts without touching any adapter.
				if (count < 0 || count > 5)
					return;
				ArrayList<StockInfo> stocks = new ArrayList<StockInfo>();
				for (int i = 0; i < count; i++) {
					StockInfo stock = new StockInfo();
					stock.setCode(r.readString());
					stock.setName(r.readString());
					int flag = r.readByte();
					int type = r.readByte();
					int lastClose = r.readInt();
					r.readInt();
					int last = r.readInt();
					int high = r.readInt();
					int low = r.readInt();
					r.readInt();
					int turnover = 0;
					// A non-zero reqType means the longer row layout: nine more fields, of which
					// only turnover is kept; with reqType 0 turnover stays 0.
					if (reqType != 0) {
						r.readShort();
						r.readInt();
						r.readShort();
						turnover = r.readShort();
						r.readInt();
						r.readInt();
						r.readByte();
						r.readShort();
						r.readShort();
					}
					// Poll ids 5 and 6 carry eight more ints; the first minus the second, for
					// example 1200 - 500 = 700, is formatted once and stored as both zjlr and
					// zjlc.
					if (packet.getPollId() == 5
							|| packet.getPollId() == 6) {
						int buy1 = r.readInt();
						int sell1 = r.readInt();
						r.readInt();
						r.readInt();
						r.readInt();
						r.readInt();
						r.readInt();
						r.readInt();
						long zjlr = buy1 - sell1;
						stock.setZjlr(AppUtils.formatAmount(zjlr));
						stock.setZjlc(AppUtils.formatAmount(zjlr));
					}
					if (reqType != 0) {
						// Only the low bit of this byte sets loanable, so 0x03 gives true and 0x02
						// gives false.
						stock.setLoanable((r.readByte() & 0x01) == 1);
					}

					// The price, change and change percent are all derived from last and
					// lastClose, with flag passed to the two formatters that take it.
					stock.setZxj(NumberFormatter
							.formatPrice(last, flag));
					stock.setZf(NumberFormatter.formatChangePercent(last,
							lastClose));
					stock.setZd(NumberFormatter.formatChange(last,
							lastClose, flag));
					// Amplitude is the day's range against the previous close; for high 1050 and
					// low 1000 the range 50 is passed together with lastClose.
					stock.setZhenfu(NumberFormatter.formatAmplitude(
							(high - low), lastClose));
					stock.setHsl(NumberFormatter.formatTurnover(turnover));
					stock.setType(type);
					stocks.add(stock);
				}
				// Poll id 1 fills the index grid and 3 to 8 the matching lists; the board grid is
				// filled only from the 2984 branch above.
				switch (packet.getPollId()) {
				case 1:
					zsAdapter.setItems(stocks);
					break;
				case 3:
					zfAdapter.setStocks(stocks);
					break;
				case 4:
					dfAdapter.setStocks(stocks);
					break;
				case 5:
					zjlrAdapter.setStocks(stocks);
					break;
				case 6:
					zjlcAdapter.setStocks(stocks);
					break;
				case 7:
					hslAdapter.setStocks(stocks);
					break;
				case 8:
					zhenfuAdapter.setStocks(stocks);
					break;
				}
			}
		} catch (Exception e) {
			// Any exception while decoding is printed and the partly built list is discarded, so
			// the adapters keep their previous rows.
			e.printStackTrace();
		}
	}

	protected void openStockDetail(StockVo vo, int moduleId) {
		// Stored globally before navigating, so code reading AppState sees this module id for the
		// page being opened.
		AppState.moduleId = moduleId;
		MarketVo marketVo = new MarketVo(
				"市场板块", false, false, moduleId);
		Bundle b = new Bundle();
		b.putInt("page_index", 201);
		b.putString("code", vo.getCode());
		b.putBoolean("has_menu", false);
		b.putBoolean("can_back", true);
		b.putBoolean("has_menu", false);
		b.putBoolean("is_region_sub", true);
		b.putParcelable("market_vo", marketVo);
		// Opens page 201 through navigate 2002, passing the stock code and a MarketVo built around
		// the module id.
		navigate(2002, b);
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		// A null header is ignored, so any previously bound header and its listener stay in place.
		if (header != null) {
			this.header = header;
			this.header.setInterceptListener(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.e("xiaoming", "MarketHSFragment onDetach()");
	}
	
	/**
	 * The header must not be null here; onHeaderBound is the variant that ignores null.
	 */
	public void bindHeader(CustomHeader header) {
		this.header = header;
		this.header.setInterceptListener(this);
	}

	@Override
	public boolean onIntercept(View v) {
		// The tag must be an Integer or the cast throws; tag 2 reloads everything with progress
		// and consumes the click, and any other tag returns false.
		int tag = (Integer) v.getTag();
		if (tag == 2) {
			Log.e("xiaoming", "MarketHSFragment 点击刷新()");
			// 点击了刷新按钮
			if (zfListView != null) {
				sendAllRequests(true);
			}
			return true;
		}
		return false;
	}


	@Override
	public void onStart() {
		super.onStart();
		Log.e("xiaoming", "MarketHSFragment onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("xiaoming", "MarketHSFragment onStop()");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("xiaoming", "MarketHSFragment onActivityCreated()");
		this.setDataType(1008);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("xiaoming", "MarketHSFragment onDestroyView()");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.e("xiaoming", "MarketHSFragment setUserVisibleHint() isVisibleToUser=" + isVisibleToUser);
		visibleToUser = isVisibleToUser;
		// Becoming visible reattaches the refresh intercept and reloads with progress, provided
		// the view exists.
		if (isVisibleToUser) {
			if (header != null) {
				header.setInterceptListener(this);
			}
			if (zfListView != null) {
				sendAllRequests(true);
			}
		} else {
			// 用用户不可见时，不再对头部刷新按钮进行监听
			if (header != null) {
				header.setInterceptListener(null);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Each section has an expand control that shows or hides its grid or list and swaps the
		// icon, and a more control that opens page 212 for the board section or page 215 with key
		// 1, 0, 2, 3, 4, 5 for the zf, df, zjlr, zjlc, hsl and zhenfu sections.
		switch (v.getId()) {
		/* 板块展开更多按钮 */
		case R.id.bk_expand:
			// A section counts as collapsed whenever it is not VISIBLE, so the next tap always
			// shows it again.
			if (bkGridView.getVisibility() == View.VISIBLE) {
				// 板块的点击 展开 -- 合并
				bkGridView.setVisibility(View.GONE);
				bkIcon.setBackgroundResource(R.drawable.haitong_col);
			} else {
				bkGridView.setVisibility(View.VISIBLE);
				bkIcon.setBackgroundResource(R.drawable.haitong_exp);
			}
			break;
		/* 板块查看更多按钮 */
		case R.id.bk_more:
			Bundle b00 = new Bundle();
			b00.putInt("page_index", 212);
			// The board page gets a MarketVo for module 105, while the list pages get only a key.
			b00.putParcelable("market_vo", new MarketVo("板块", false, false, 105));
			b00.putBoolean("has_menu", false);
			b00.putBoolean("can_back", true);
			navigate(2002, b00);
			break;
		/* 涨幅展开更多按钮 */
		case R.id.zf_expand:
			if (zfListView.getVisibility() == View.VISIBLE) {
				zfListView.setVisibility(View.GONE);
				zfIcon.setBackgroundResource(R.drawable.haitong_col);
			} else {
				zfListView.setVisibility(View.VISIBLE);
				zfIcon.setBackgroundResource(R.drawable.haitong_exp);
			}
			break;
		/* 涨幅查看更多按钮 */
		case R.id.zf_more:
			Bundle b0 = new Bundle();
			b0.putInt("page_index", 215);
			b0.putInt("key", 1);
			b0.putBoolean("has_menu", false);
			b0.putBoolean("can_back", true);
			navigate(2002, b0);
			break;
		/* 跌幅展开更多按钮 */
		case R.id.df_expand:
			if (dfListView.getVisibility() == View.VISIBLE) {
				dfListView.setVisibility(View.GONE);
				dfIcon.setBackgroundResource(R.drawable.haitong_col);
			} else {
				dfListView.setVisibility(View.VISIBLE);
				dfIcon.setBackgroundResource(R.drawable.haitong_exp);
			}
			break;
		/* 跌幅查看更多按钮 */
		case R.id.df_more:
			Bundle b1 = new Bundle();
			b1.putInt("page_index", 215);
			b1.putInt("key", 0);
			b1.putBoolean("has_menu", false);
			b1.putBoolean("can_back", true);
			navigate(2002, b1);
			break;
		/* 资金流入展开按钮 */
		case R.id.zjlr_expand:
			if (zjlrListView.getVisibility() == View.VISIBLE) {
				zjlrListView.setVisibility(View.GONE);
				zjlrIcon.setBackgroundResource(R.drawable.haitong_col);
			} else {
				zjlrListView.setVisibility(View.VISIBLE);
				zjlrIcon.setBackgroundResource(R.drawable.haitong_exp);
			}
			break;
		/* 资金流入查看更多按钮 */
		case R.id.zjlr_more:
			Bundle b2 = new Bundle();
			b2.putInt("page_index", 215);
			b2.putBoolean("has_menu", false);
			b2.putBoolean("can_back", true);
			b2.putInt("key", 2);
			navigate(2002, b2);
			break;
		/* 资金流出展开按钮 */
		case R.id.zjlc_expand:
			if (zjlcListView.getVisibility() == View.VISIBLE) {
				zjlcListView.setVisibility(View.GONE);
				zjlcIcon.setBackgroundResource(R.drawable.haitong_col);
			} else {
				zjlcListView.setVisibility(View.VISIBLE);
				zjlcIcon.setBackgroundResource(R.drawable.haitong_exp);
			}
			break;
		/* 资金流出查看更多按钮 */
		case R.id.zjlc_more:
			Bundle b3 = new Bundle();
			b3.putInt("page_index", 215);
			b3.putBoolean("has_menu", false);
			b3.putBoolean("can_back", true);
			b3.putInt("key", 3);
			navigate(2002, b3);
			break;
		/* 换手率展开按钮 */
		case R.id.hsl_expand:
			if (hslListView.getVisibility() == View.VISIBLE) {
				hslListView.setVisibility(View.GONE);
				hslIcon.setBackgroundResource(R.drawable.haitong_col);
			} else {
				hslListView.setVisibility(View.VISIBLE);
				hslIcon.setBackgroundResource(R.drawable.haitong_exp);
			}
			break;
		/* 换手率查看更多按钮 */
		case R.id.hsl_more:
			Bundle b4 = new Bundle();
			b4.putInt("page_index", 215);
			b4.putInt("key", 4);
			b4.putBoolean("has_menu", false);
			b4.putBoolean("can_back", true);
			navigate(2002, b4);
			break;
		/* 震幅展开按钮 */
		case R.id.zhenfu_expand:
			if (zhenfuListView.getVisibility() == View.VISIBLE) {
				zhenfuListView.setVisibility(View.GONE);
				zhenfuIcon.setBackgroundResource(R.drawable.haitong_col);
			} else {
				zhenfuListView.setVisibility(View.VISIBLE);
				zhenfuIcon.setBackgroundResource(R.drawable.haitong_exp);
			}
			break;
		/* 震幅查看更多按钮 */
		case R.id.zhenfu_more:
			Bundle b5 = new Bundle();
			b5.putInt("page_index", 215);
			b5.putInt("key", 5);
			b5.putBoolean("has_menu", false);
			b5.putBoolean("can_back", true);
			navigate(2002, b5);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("xiaoming", "MarketHSFragment onResume()");
		if (zfListView != null) {
			// A resumed page that is not visible still reloads, but without a progress indicator.
			sendAllRequests(visibleToUser);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("xiaoming", "MarketHSFragment onPause()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("xiaoming", "MarketHSFragment onDestroy()");
	}
}
