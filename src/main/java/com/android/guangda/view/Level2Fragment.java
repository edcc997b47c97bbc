/*
 * Shows level-2 quote data for one stock code: it builds the title, order-book and depth views,
 * fills the header menu from the fragment arguments, and requests five payloads that handlePacket
 * parses into those views. The fields code, name, type and marketType are reloaded from the
 * arguments in onCreate, bindHeader and prepareReload. precision and values, read from payload
 * 2939, are used to format the later payloads. onAttach must supply windowsManager, because both
 * request builders need its screen id. onCreate must fill displayMetrics before onCreateView sizes
 * the ad container.
 */
package com.android.guangda.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.PopupGridAdapter;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.MinuteWordsCtrl;
import com.android.guangda.widget.TlineTitle;
import com.android.guangda.widget.TradeListCtrl;

/**
 * Implements HeaderCallback so the header is configured by bindHeader and handed back through
 * onHeaderBound.
 */
public class Level2Fragment extends BaseFragment implements HeaderCallback {

	private TlineTitle titleView;

	private TradeListCtrl tradeListView;

	private MinuteWordsCtrl minuteWordsView;

	private CustomHeader header;
	
	WindowsManager windowsManager;
	
	String code;
	
	String name;
	
	int type;
	
	int marketType;
	
	private RelativeLayout adContainer;
	
	private Button adButton;
	
	/** Decimal places used for prices */
	private int precision = 0;
	/** Reference value for the price colours */
	private int scale = 0;
	/**
	 * Holds the eight fields of payload 2939 in read order. Index 0 becomes type, 1 becomes
	 * precision, 2 goes to formatOrderVolume, 3 goes to the title, and 6 is the base for the
	 * change percentage. Before any 2939 arrives every entry is 0.
	 */
	protected int[] values = new int[8];
	
	/**
	 * Filled in onCreate, which Android runs before onCreateView, where widthPixels is read.
	 */
	protected DisplayMetrics displayMetrics = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.level2_layout, null);
		titleView = (TlineTitle) v.findViewById(R.id.level2title);
		tradeListView = (TradeListCtrl) v.findViewById(R.id.tradelistctrl);
		minuteWordsView = (MinuteWordsCtrl) v.findViewById(R.id.level2ctrl);
		
		adContainer = (RelativeLayout) v.findViewById(R.id.level2_ad_contain);
		adButton = (Button) v.findViewById(R.id.level2_ad_btn);
		
		minuteWordsView.setTabIndex(1);
		titleView.setShowArrows(false);
		adButton.setOnClickListener(new DialClickListener(this));
		// Without the permission bit the trade list is hidden and the ad container takes 60% of
		// the screen width, e.g. 1080 px gives 648 px.
		if(isFlagEnabled(code)) {
			tradeListView.setVisibility(View.VISIBLE);
			adContainer.setVisibility(View.GONE);
		} else {
			tradeListView.setVisibility(View.GONE);
			adContainer.setLayoutParams(new LinearLayout.LayoutParams((int)(displayMetrics.widthPixels * 0.6), LinearLayout.LayoutParams.MATCH_PARENT));
			adContainer.setVisibility(View.VISIBLE);
		}
		return v;
	}
	
	@Override
	public void onFirstShow() {
		if(titleView != null) {
			titleView.postInvalidate();
		}
		if(minuteWordsView != null) {
			minuteWordsView.postInvalidate();
		}
		if(tradeListView != null) {
			tradeListView.postInvalidate();
		}
	}

	@Override
	public void bindHeader(Context context, HeaderConfig config) {
		// Reads the arguments itself so the title and menu do not depend on onCreate having stored
		// them.
		Bundle args = getArgs();
		code = args.getString("code");
		name = args.getString("name");
		type = args.getInt("type");
		marketType = AppUtils.marketType(code);

		config.style = 8744;
		if (code != null) {
			String title = code;
			// A blank or null name leaves the title as the bare code. With name "X", code
			// "SH600000" gives "X\n600000", while a code without SH/SZ, such as "HK00700", is kept
			// whole after the newline.
			if (name != null && !name.trim().equals("")) {
				if (code.startsWith("SH") || code.startsWith("SZ")) {
					String temp = code.substring(2);
					title = name + "\n" + temp;
				} else {
					title = name + "\n" + code;
				}
			}
			config.title = title;

			// The quote type picks the popup grid and its label array. Types not listed get no
			// grid. The item listener is attached for every non-null code, even when the grid is
			// null.
			switch (type) {
			case 0:
				// Codes with these four prefixes get the warning-buy menu both here and for types
				// 1 and 16, whatever their market type.
				if (code.startsWith("HK") || code.startsWith("HH") || code.startsWith("NY") || code.startsWith("NS")) {
					config.gridAdapter = new PopupGridAdapter(context, null,
							StockChartPage.warningBuyMenuIcons, context
									.getResources().getStringArray(
											R.array.stock_popwin_array5));
				} else if (marketType == 0 || marketType == 1) {
					config.gridAdapter = new PopupGridAdapter(context, null,
							StockChartPage.fundMenuIcons, context
									.getResources().getStringArray(
											R.array.stock_popwin_array2));
				} else {
					config.style = 8744;
					config.gridAdapter = null;
				}
			
				break;
			case 2:
			case 3:
			case 10:
			case 11:
			case 12:
			case 15:
			case 18:
				config.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.pankouOnlyMenuIcons, context.getResources()
								.getStringArray(R.array.stock_popwin_array6));
				break;
			case 7:
			case 8:
			case 17:
				config.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.basicMenuIcons, context.getResources()
								.getStringArray(R.array.stock_popwin_array3));
				break;
			case 1:
			case 16:
				if (code.startsWith("HK") || code.startsWith("HH") || code.startsWith("NY") || code.startsWith("NS")) {
					config.gridAdapter = new PopupGridAdapter(context, null,
							StockChartPage.warningBuyMenuIcons, context
									.getResources().getStringArray(
											R.array.stock_popwin_array5));
				} else {
					config.gridAdapter = new PopupGridAdapter(context, null,
							StockChartPage.marketMenuIcons, context
									.getResources().getStringArray(
											R.array.stock_popwin_array));
				}
				break;
			case 6:
				config.gridAdapter = new PopupGridAdapter(context, null,
						StockChartPage.pankouMenuIcons, context
								.getResources().getStringArray(
										R.array.stock_popwin_array4));
				break;
			default:
				config.style = 8744;
				config.gridAdapter = null;
				break;
			}
		config.gridItemListener = itemClickListener;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArgs();
		code = args.getString("code");
		
		name = args.getString("name");
		type = args.getInt("type");
		marketType = AppUtils.marketType(code);
		
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		windowsManager = (WindowsManager) activity;
	}
	
	/**
	 * Created at field initialisation so it exists before bindHeader copies it into the header
	 * config.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new QuoteMenuItemClickListener(this);

	@Override
	public void onResume() {
		super.onResume();
		requestLevel2Data();
	}

	/**
	 * Sends all five payloads in one packet tagged with this screen's id, then registers the
	 * periodic refresh packet through setupRefreshRequest.
	 */
	private void requestLevel2Data() {
		RequestPacket2 requests[] = new RequestPacket2[5];
		requests[0] = new RequestPacket2(2939);
		requests[0].writeString(code);
		requests[1] = new RequestPacket2(2940);
		requests[1].writeString(code);
		requests[2] = new RequestPacket2(2917);
		requests[2].writeString(code);
		// The 2917 request carries a short 0 after the code, in both request builders.
		requests[2].writeShort(0);
		requests[3] = new RequestPacket2(2204);
		requests[3].writeString(code);
		requests[4] = new RequestPacket2(2915);
		requests[4].writeString(code);
		RequestPacket packet = new RequestPacket(requests,
				windowsManager.getScreenId());
		sendRequest(packet, true);
		setupRefreshRequest(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Drops the packets held under this screen id so pushed refreshes stop while the fragment
		// is paused.
		BaseThreadManager.getInstance().getHolder().removePacket(windowsManager.getScreenId());
	}
	
	/**
	 * Both accepted markets test the same bit 7 of permissionFlags. Flags 0x80 give true for
	 * market types 0 and 1, and every other market type gives false.
	 */
	private boolean isFlagEnabled(String code) {
		int marketType = AppUtils.marketType(code);
		if(marketType == 1) {
			if(((AppState.permissionFlags >>> 7) & 1) == 1) {
				return true;
			} else {
				return false;
			}
		} else if(marketType == 0) {
			if(((AppState.permissionFlags >>> 7) & 1) == 1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	@Override
	public void handlePacket(ResponsePacket responsePacket) {
		// An empty 2939 payload, or one for a code other than the current one, returns from the
		// whole method, so no other payload in that response is shown.
		byte[] data = responsePacket.getPayload(2939);
		if (data != null) {
			if( data.length == 0)
			return;
				PacketReader2 reader = new PacketReader2(data);
				String replyCode = reader.readString();
				String stockName = reader.readString();
				if(!replyCode.equals(code)) {
					return;
				}
				code = replyCode;
				name = stockName;
				// Reads must follow the payload layout exactly: two bytes, a short, then five
				// ints.
				values[0] = reader.readByte();
				values[1] = reader.readByte();
				values[2] = reader.readShort();
				values[3] = reader.readInt();
				values[4] = reader.readInt();
				values[5] = reader.readInt();
				values[6] = reader.readInt();
				values[7] = reader.readInt();
				precision = values[1];
				type = values[0];
				titleView.setData(code, type, values[3],
					values[1]);
		}

		data = responsePacket.getPayload(2940);
		if (data != null) {
			PacketReader2 reader = new PacketReader2(data);
			// A count of 1 means three extra ints sit before the ratio short. Several reads are
			// discarded only to advance the reader.
			int count = reader.readByte();
			
			int uPrice = reader.readInt();
			reader.readInt();
			int oPrice = reader.readInt();
			int cPrice = reader.readInt();
			int delta = reader.readInt();

			NumberFormatter.formatVolume(reader.readInt());
			reader.readInt();
			int total = reader.readInt();
			reader.readInt();
			if (count == 1) {
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			int ratio = reader.readShort();

			// Uses values[6] from the latest 2939 reply, or 0 if none has arrived. A leading plus
			// sign is stripped for display.
			String deltaStr = NumberFormatter.formatChangePercent(delta
					+ values[6], values[6]);
			if (deltaStr.startsWith("+"))
				deltaStr = deltaStr.substring(1);
			// The ratio is shown with two decimal places, independent of the stock's precision.
			String ratioStr = NumberFormatter.formatPrice(ratio, 2);
			NumberFormatter.formatVolume(delta);
			NumberFormatter.formatVolume(total);

			// Nonzero types in the listed markets show change and ratio text. All other cases show
			// the two prices oPrice and cPrice instead.
			if (type != 0 && (marketType == 1 || marketType == 0 || marketType == 11 || marketType == 12 || marketType == 2 || marketType == 13)) {
				titleView.setExtraTexts(deltaStr, ratioStr);
			} else
				titleView.setPairValues(oPrice, cPrice);

			titleView.setCurrentValue(uPrice);
			titleView.postInvalidate();
		}

		data = responsePacket.getPayload(2204);
		if (data != null) {
			String rbuy[] = new String[20];
			String rsell[] = new String[20];
			int rbuy_color[] = new int[10];
			int rsell_color[] = new int[10];
			PacketReader2 reader = new PacketReader2(data);
			scale = reader.readInt();
			// Clamped at 0 so a negative level count yields empty arrays rather than an exception.
			// mbuy stores a price at 2j and a volume at 2j+1.
			int N_LEVEL = Math.max(reader.readShort(), 0);
			String mbuy[] = new String[N_LEVEL * 2];
			for (int j = 0; j < mbuy.length; j++) {
				mbuy[j] = "";
			}
			int buybuy_color[] = new int[N_LEVEL];
			for (int j = 0; j < N_LEVEL; j++) {
				int value = reader.readInt();
				mbuy[j * 2] = NumberFormatter.formatPrice(value,
						precision);
				mbuy[j * 2 + 1] = NumberFormatter.formatVolume(reader.readInt());
				buybuy_color[j] = NumberFormatter.colorOf(value,
						scale);
			}
			minuteWordsView.setFooter(mbuy, buybuy_color);
			// Levels 0–4 fill rsell slots 10–19 and colours 5–9, and levels 5–9 fill rbuy slots
			// 0–9 and colours 0–4. With ten levels, level 7 lands in rbuy[4], rbuy[5] and
			// rbuy_color[2]. Levels past 9 are ignored here.
			for (int j = 0; j < 5; j++) {
				if (j < N_LEVEL) {
					rsell[j * 2 + 10] = mbuy[j * 2];
					rsell[j * 2 + 1 + 10] = mbuy[j * 2 + 1];
					rsell_color[j + 5] = buybuy_color[j];
				}
				if (j + 5 < N_LEVEL) {
					rbuy[j * 2] = mbuy[j * 2 + 10];
					rbuy[j * 2 + 1] = mbuy[j * 2 + 1 + 10];
					rbuy_color[j] = buybuy_color[j + 5];
				}
			}
			// 2915 is parsed only when 2204 arrived in the same response. After four skipped ints,
			// entries 0–4 fill rsell slots 0–9 and entries 5–9 fill rbuy[j*2] and rbuy[j*2+1]. The
			// loop stops after at most ten entries.
			data = responsePacket.getPayload(2915);
			if (data != null) {
				PacketReader2 reader2 = new PacketReader2(data);

				reader2.readInt();
				reader2.readInt();
				reader2.readInt();
				reader2.readInt();

				int n = reader2.readShort();
				for (int j = 0; j < n && j < rbuy_color.length; j++) {
					int value = reader2.readInt();
					if (j < 5) {
						rsell[j * 2] = NumberFormatter
								.formatPrice(value, precision);
						rsell_color[j] = NumberFormatter
								.colorOf(value, scale);
					} else {
						rbuy[j * 2] = NumberFormatter
								.formatPrice(value, precision);
						rbuy_color[j] = NumberFormatter
								.colorOf(value, scale);
					}
					value = reader2.readInt();
					if (j < 5) {
						rsell[j * 2 + 1] = NumberFormatter
								.formatVolume(value);
					} else {
						rbuy[j * 2 + 1] = NumberFormatter
								.formatVolume(value);
					}
				}
			}
			// Slots that no payload filled stay null when passed to both views.
			tradeListView.setStats(rbuy, rbuy_color, rsell, rsell_color);
			minuteWordsView.setMode(type);
			minuteWordsView.setCategory(AppUtils.marketType(code));
			minuteWordsView.setSplitRows(rbuy, rbuy_color, rsell,
					rsell_color);
		}

		data = responsePacket.getPayload(2917);
		// A leading int is skipped. Each entry's side byte, not the type field, decides the side:
		// 0 fills the sell depth and anything else the buy depth. The depth view is updated after
		// every entry with both sides' latest arrays.
		if (data != null && data.length != 0) {
			PacketReader2 reader = new PacketReader2(data);
			reader.readInt();
			int n_item = reader.readByte();
			String bdetails[] = null;
			String sdetails[] = null;
			String sdepth[] = null;
			String bdepth[] = null;
			for (int j = 0; j < n_item; j++) {
				int type = reader.readByte();
				int price = reader.readInt();
				int vol = reader.readInt();
				int[] items = reader.readIntArray();
				if (type == 0) {
					sdepth = new String[2];
					sdepth[0] = NumberFormatter.formatPrice(price,
							precision);
					// Volumes are shown as raw integers, unlike prices.
					sdepth[1] = String.valueOf(vol);

					if (items.length > 0) {
						sdetails = new String[items.length];
						for (int k = 0; k < items.length; k++) {
							// values[2] from the last 2939 reply is the second argument for every
							// queued-order volume.
							sdetails[k] = NumberFormatter.formatOrderVolume(items[k],
									values[2]);
						}
					}
				} else {
					bdepth = new String[2];
					bdepth[0] = NumberFormatter.formatPrice(price,
							precision);
					bdepth[1] = String.valueOf(vol);

					if (items.length > 0) {
						bdetails = new String[items.length];
						for (int k = 0; k < items.length; k++) {
							bdetails[k] = NumberFormatter.formatOrderVolume(items[k],
									values[2]);
						}
					}
				}
				tradeListView.setDepthData(bdepth, bdetails,
						sdepth, sdetails);
			}
		}
		// Outside trading hours the periodic refresh is handed back
		int hour = AppState.serverHour;
		int minute = AppState.serverMinute;
		// With the server clock, 8:59 or 15:30 queues reqPkg while 9:00 or 15:29 does not. reqPkg
		// is the packet stored by setupRefreshRequest(true).
		if(hour < 9 || hour > 15) {
			queueRequest(reqPkg);
		} else if(hour == 15 && minute >= 30) {
			queueRequest(reqPkg);
		}
	}

	@Override
	public void loadData() {
		// Repeats the visibility choice from onCreateView but leaves the ad container's layout
		// parameters as they were.
		if (isFlagEnabled(code)) {
			tradeListView.setVisibility(View.VISIBLE);
			adContainer.setVisibility(View.GONE);
		} else {
			tradeListView.setVisibility(View.GONE);
			adContainer.setVisibility(View.VISIBLE);
		}
		requestLevel2Data();
	}

	@Override
	public void prepareReload() {
		// Refreshes the identity fields from the arguments so a later loadData requests the new
		// code.
		Bundle args = getArgs();
		code = args.getString("code");
		name = args.getString("name");
		type = args.getInt("type");
		marketType = AppUtils.marketType(code);
	}
	
	@Override
	public void onHeaderBound(CustomHeader header) {
		this.header = header;
	}
	
	/**
	 * With register true the packet is pushed for periodic refresh and kept in reqPkg for
	 * handlePacket to queue. Otherwise it is sent once. It asks for the same five payloads as
	 * requestLevel2Data, in a different order, which is harmless because handlePacket looks each
	 * one up by id.
	 */
	public void setupRefreshRequest(boolean register) {
		RequestPacket2 requests[] = new RequestPacket2[5];
		requests[0] = new RequestPacket2(2939);
		requests[0].writeString(code);
		requests[1] = new RequestPacket2(2940);
		requests[1].writeString(code);
		requests[2] = new RequestPacket2(2915);
		requests[2].writeString(code);
		requests[3] = new RequestPacket2(2917);
		requests[3].writeString(code);
		requests[3].writeShort(0);
		requests[4] = new RequestPacket2(2204);
		requests[4].writeString(code);
		RequestPacket packet = new RequestPacket(requests,
				windowsManager.getScreenId());
		if(register) {
			pushRequest(packet);
			reqPkg = packet;
		} else {
			sendRequest(packet, false);
		}
	}

}
