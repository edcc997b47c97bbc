/*
 * Shows the stocks linked to one code: it reads code, name and type from its arguments, sends
 * request 2973 carrying that code, and turns the reply into PlateItem rows handed to
 * PlateLinkageView. The same three fields are filled by bindHeader, which prefers a StockVo under
 * "stock_vo". They are also filled by loadData when the activity is created and by updateArguments
 * when new arguments arrive, and both of these resend the request at once. bindHeader also builds
 * the header title and picks a popup menu from type, code prefix, market and login state, routing
 * every menu tap to a StockMenuClickListener. onCreateView must assign linkageView before a reply
 * is parsed, because handlePacket writes the rows straight into it.
 */
package com.android.guangda.view.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.ctrl.PlateLinkageView;
import com.android.guangda.entity.PlateItem;
import com.android.guangda.model.StockVo;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

import java.util.ArrayList;
import java.util.List;

public class PlateLinkageFragment extends BaseFragment implements HeaderListener,
		HeaderCallback {
	/**
	 * code, name and type are overwritten by bindHeader, loadData and updateArguments. loadLinkage
	 * sends whatever code holds when it is called, and bindHeader's title and menu choice read all
	 * three.
	 */
	String code;
	String name;
	int type;
	private Bundle args;
	private CustomHeader header;
	WindowsManager windowsManager;
	private PlateLinkageView linkageView;

	/**
	 * A single list reused across replies: handlePacket clears and refills it, then passes this
	 * same instance to linkageView.
	 */
	private List<PlateItem> stocks;
	/**
	 * Created once, bound to this fragment, and placed in every header config by bindHeader.
	 */
	private AdapterView.OnItemClickListener itemClickListener ;
	
	public PlateLinkageFragment() {
		super();
		stocks = new ArrayList<PlateItem>();
		itemClickListener = new StockMenuClickListener(this);
	}

	/**
	 * Sends one sub-request with id 2973 holding the byte 2 and the current code. handlePacket
	 * picks the reply payload out by the same id, so the two numbers have to stay equal. The
	 * request is tagged with this screen's window type, and the code is then recorded with 1141.
	 */
	private void loadLinkage() {
		RequestPacket2[] datas = new RequestPacket2[1];
		datas[0] = new RequestPacket2(2973);
		datas[0].writeByte(2);
		datas[0].writeString(code);
		RequestPacket p = new RequestPacket(datas,
				getWindowType());
		sendRequest(p, true);
		AppUtils.recordCode(code, 1141);
	}

	@Override
	public void loadData() {
		// Unlike bindHeader, this assumes getArgs() is non-null and ignores stock_vo.
		Bundle bundle = this.getArgs();
		name = bundle.getString("name");
		code = bundle.getString("code");
		type = bundle.getInt("type");
		loadLinkage();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.plate_linkage_fragment, container,
				false);
		linkageView = (PlateLinkageView) v.findViewById(R.id.plate_linkage_view);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Once attached its requests reach the screen: the one updateArguments sent before was dropped.
		loadData();
	}

	@Override
	public void prepareReload() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host activity is a WindowsManager.
		windowsManager = (WindowsManager) activity;
	}

	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		boolean hasMyStock = false;
		// The bundle is kept in args. A StockVo under stock_vo wins over the plain code, name and
		// type keys, and only the StockVo can turn showMark on, through isLoanable. With no
		// arguments at all, the fields keep their earlier values.
		args = getArgs();
		if (args != null) {
			StockVo stockVo = args.getParcelable("stock_vo");
			if (stockVo != null) {
				code = stockVo.getCode();
				name = stockVo.getName();
				type = stockVo.getType();
				hasMyStock = stockVo.isLoanable();
			} else {
				code = args.getString("code");
				name = args.getString("name");
				type = args.getInt("type");
			}
		}
		// style ends up 8744 on every path; the later assignments of the same value do not change
		// it.
		config.style = 8744;
		// With a null code, nothing besides style is filled in, so title, menu and listeners stay
		// as config held them.
		if (code != null) {
			int marketType = AppUtils.marketType(code);
			config.showMark = hasMyStock;
			// A blank name shows only the code. Otherwise the name goes above the code with any SH
			// or SZ prefix cut off, so a name over SH600000 shows 600000 on the second line.
			if (name == null || name.trim().equals("")) {
				config.title = code;
			} else {
				if (code.startsWith("SH") || code.startsWith("SZ")) {
					config.title = name + "\n" + code.substring(2);
				} else {
					config.title = name + "\n" + code;
				}
			}
			// The menu depends first on type. For types 0, 1 and 16, a code starting with HK, HH,
			// NY or NS takes the warning menu before any market or login check.
			switch (type) {
			case 0:
				if (code.startsWith("HK") || code.startsWith("HH")
						|| code.startsWith("NY") || code.startsWith("NS")) {
					config.gridAdapter = new PopupGridAdapter(context,
							null,
							StockChartPage.warningBuyMenuIcons, context.getResources()
									.getStringArray(R.array.stock_popwin_array5));
				} else if (marketType == 0 || marketType == 1) {
					// Other type 0 codes get the fund menu only in market 0 or 1; any other market
					// leaves no popup grid.
					config.gridAdapter = new PopupGridAdapter(context,
							null,
							StockChartPage.fundMenuIcons, context.getResources()
									.getStringArray(R.array.stock_popwin_array2));
				} else {
					config.style = 8744;
					config.gridAdapter = null;
				}
				break;
			case 1:
			case 16:
				if (code.startsWith("HK") || code.startsWith("HH")
						|| code.startsWith("NY") || code.startsWith("NS")) {
					config.gridAdapter = new PopupGridAdapter(context,
							null,
							StockChartPage.warningBuyMenuIcons, context.getResources()
									.getStringArray(R.array.stock_popwin_array5));
				} else {
					// A login state other than -1, 0 or 1 leaves gridAdapter unset.
					if (MenuNavigator.getLoginState() == -1) {// 没登陆
						config.gridAdapter = new PopupGridAdapter(context,
								null,
								StockChartPage.noTradeMenuIcons, context.getResources()
										.getStringArray(
												R.array.stock_popwin_array01));
					} else if (MenuNavigator.getLoginState() == 0) {// 游客
						config.gridAdapter = new PopupGridAdapter(context,
								null,
								StockChartPage.simpleTradeMenuIcons, context.getResources()
										.getStringArray(
												R.array.stock_popwin_array02));
					} else if (MenuNavigator.getLoginState() == 1) { // 登录用户
						config.gridAdapter = new PopupGridAdapter(context,
								null,
								StockChartPage.creditMenuIcons, context.getResources()
										.getStringArray(
												R.array.stock_popwin_array03));
					}
				}

				break;
			case 2:
			case 3:
			case 10:
			case 11:
			case 12:
			case 15:
			case 18:
				config.gridAdapter = new PopupGridAdapter(context,
						null,
						StockChartPage.pankouOnlyMenuIcons, context.getResources()
								.getStringArray(R.array.stock_popwin_array6));
				break;
			case 6:
				config.gridAdapter = new PopupGridAdapter(context,
						null,
						StockChartPage.pankouMenuIcons, context.getResources()
						.getStringArray(
								R.array.stock_popwin_array4));
				break;
			case 7:
			case 8:
			case 17:
				config.gridAdapter = new PopupGridAdapter(context,
						null,
						StockChartPage.basicMenuIcons, context.getResources()
						.getStringArray(
								R.array.stock_popwin_array3));
				break;
			// Any type not listed above gets no grid.
			default:
				config.style = 8744;
				config.gridAdapter = null;
				break;
			}
			// The item listener and header listener are set even when gridAdapter is null.
			config.gridItemListener = itemClickListener;
			config.listener = this;
		}
	}

	@Override
	public void handlePacket(ResponsePacket p) {
		if (p != null) {
			// Responses without a 2973 payload are ignored here.
			byte[] b = p.getPayload(2973);
			if (b != null) {
				PacketReader2 reader = new PacketReader2(b);
				int status = reader.readShort();
				// Only bit 1 of the status short is tested. A status of 2 or 3 parses the list,
				// while 0 or 1 leaves the previous rows on screen untouched.
				if (((status >>> 1) & 1) != 0) {
					// 成功
					stocks.clear();
					int linkageCount = reader.readShort();
					// Fields are read strictly in wire order (code, name, decimals, price, rate, a
					// short, amount); moving any read shifts every later field.
					for (int i = 0; i < linkageCount; i++) {
						String _code = reader.readString();
						String _name = reader.readString();
						int dotCount = reader.readByte();
						int _price = reader.readInt();
						int _rate = reader.readInt();
						int _rate1 = reader.readShort();
						long _amount = NumberFormatter.unpackLong(reader.readInt());
						PlateItem item = new PlateItem();
						item.code = _code;
						item.name = _name;
						// The rate is offset by 10000 and given with base 10000, so a rate of 0
						// lands exactly on the base; colorOf gets the same pair below.
						item.changeRate = NumberFormatter
								.formatChangePercent(_rate + 10000, 10000);
						item.dde = _rate1;
						item.amount = NumberFormatter.formatVolume(_amount);
						// The price arrives scaled by 100 and is shown with dotCount decimals, so
						// 1050 with two decimals becomes 10.50.
						item.latestPrice = NumberFormatter.formatDecimal((float) _price / 100,
								dotCount);
						// 现价减去按涨幅推算的昨收价
						int _change = (int) (_price - _price / (1 + ((float) _rate / 10000)));
						item.change = NumberFormatter.formatDecimal((float) _change / 100,
								dotCount);
						item.color = NumberFormatter
								.colorOf(_rate + 10000, 10000);
						
						stocks.add(item);
					}
					// setData receives the whole rebuilt list once, after every row has been read.
					linkageView.setData(stocks, this);
				}
			}
		}
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		this.header = header;
	}

	@Override
	public boolean onIntercept(View v) {
		return false;
	}

	@Override
	public void updateArguments(Bundle bundle) {
		super.updateArguments(bundle);
		// Reads the bundle just stored by super.updateArguments and resends the request at once.
		Bundle data = getArgs();
		name = data.getString("name");
		code = data.getString("code");
		type = data.getInt("type");
		loadLinkage();
	}

}
