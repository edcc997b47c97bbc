/*
 * Shows one news article. It takes url, title and source from the fragment arguments, requests the
 * article with message 903, and turns the first object of the JSON reply into a NewsContentVo. It
 * then renders that object's title, formatted time and HTML body. It also runs a bottom ad banner,
 * which is shown only when the locally cached version matches the entry in AppState.adverts and
 * the user has not closed it. A font-size popup opens from the header view tagged 3. setupViews,
 * called from onActivityCreated, must bind the views and build the popup before setupContent and
 * onIntercept use them.
 */
package com.android.guangda.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.service.AdvLoadServer;
import com.android.guangda.util.AdvCache;
import com.android.guangda.util.AdvState;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.DialogHelper;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.AdvLinkVo;
import com.android.guangda.vo.AdverVo;
import com.android.guangda.vo.NewsContentVo;
import com.android.guangda.widget.AdverView;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;
import com.android.guangda.widget.MyWebVeiw;
import com.android.guangda.widget.TitleView;
import com.android.guangda.widget.ViewActionListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailFragment extends BaseFragment implements HeaderListener,
		HeaderCallback, ViewActionListener {
	private View rootView;
	private CustomHeader header;
	private MyWebVeiw webView;
	NewsContentVo newsContent;
	private TextView titleText;
	private TextView timeText;
	private String url = null;
	private String title;
	private String source;
	private TitleView titleView;
	private GridImageAdapter gridAdapter = null;
	/**
	 * Text size step passed to NewsContentVo.getContent. updateFontButtons treats 1 and 3 as the
	 * ends and any other value, including the default 2, as the middle.
	 */
	int fontSize = 2;

	private AdverView adverView;
	/**
	 * Index of the advert within the cached set; it selects both the advert shown and the link
	 * opened.
	 */
	private int advIndex;
	private int advMode;
	private int advCount;
	/**
	 * Link data for the current ad position. Every isAdValid call that finds a cache entry
	 * replaces it, and onViewAttached needs it non-null.
	 */
	private AdvLinkVo advLink;
	/**
	 * Time the banner was last shown, or -1 while no advert is on screen.
	 */
	private long lastAdTime;
	private LinearLayout contentLayout;

	/**
	 * Needs findViews to have run, because it uses titleView and adverView. It starts the article
	 * request (message 903, answered in handlePacket), applies the global closed flag to the
	 * banner, then evaluates ad position 5.
	 */
	private void setupContent() {
		gridAdapter = new GridImageAdapter(getActivity(), 2,
				AppConstants.menuIconIds, AppConstants.menuNames);
		titleView.setTitle(title);
		requestNews(url, 903, true);
		lastAdTime = -1L;
		adverView.setHidden(AppState.advClosed);
		adverView.setViewActionListener(this);
		advMode = 5;
		loadAdv(advMode);
	}

	/**
	 * Looks up children of rootView, so it can only run after onCreateView. The WebView gets a
	 * transparent background and a NewsWebViewClient that takes over link taps.
	 */
	private void findViews() {
		contentLayout = (LinearLayout) rootView.findViewById(R.id.lp);
		titleText = (TextView) rootView.findViewById(R.id.news_title);
		webView = (MyWebVeiw) rootView.findViewById(R.id.myWeb);
		timeText = (TextView) rootView.findViewById(R.id.news_time);
		titleView = (TitleView) rootView.findViewById(R.id.table_upbar);
		webView.setBackgroundColor(0);

		webView.setWebViewClient(new NewsWebViewClient(this));
		adverView = (AdverView) rootView.findViewById(R.id.myAdvView);
	}

	PopupWindow fontPopup;
	private View fontPopupView;
	private ImageButton[] fontButtons;

	/**
	 * Gives the button for the current fontSize its pressed image: 1 picks small, 3 picks big,
	 * anything else picks middle. It then sizes the popup from the dip180 and dip110 dimensions
	 * and drops it below the tapped view. initFontPopup must have run first, or fontPopup and
	 * fontButtons are null.
	 */
	private void updateFontButtons(View anchor) {
		if (fontSize == 3) {
			fontButtons[0].setImageResource(R.drawable.font_small);
			fontButtons[1].setImageResource(R.drawable.font_middle);
			fontButtons[2].setImageResource(R.drawable.font_big_down);
		} else if (fontSize == 1) {
			fontButtons[0].setImageResource(R.drawable.font_small_down);
			fontButtons[1].setImageResource(R.drawable.font_middle);
			fontButtons[2].setImageResource(R.drawable.font_big);
		} else {
			fontButtons[0].setImageResource(R.drawable.font_small);
			fontButtons[1].setImageResource(R.drawable.font_middle_down);
			fontButtons[2].setImageResource(R.drawable.font_big);
		}

		fontPopup.setWidth((int) getResources().getDimension(
				R.dimen.dip180));
		fontPopup.setHeight((int) getResources().getDimension(
				R.dimen.dip110));
		fontPopup.setFocusable(true);
		fontPopup.showAsDropDown(anchor);
		fontPopup.update();
	}

	/**
	 * Records a usage code for the title by comparing it, in order, against fixed strings and
	 * string resources. The first equal entry decides the code, and a title that matches none
	 * records 1015.
	 */
	private void logTitleClick(String title) {
		if (title.trim().equals("\u4fe1\u606f\u5730\u96f7(\u4e2a\u80a1)")) {
			AppUtils.recordCode("", 1123);
		} else if (title.trim().equals("\u516c\u53f8\u65b0\u95fb(\u4e2a\u80a1)")) {
			AppUtils.recordCode("", 1072);
		} else if (title.trim().equals("\u516c\u53f8\u516c\u544a(\u4e2a\u80a1)")) {
			AppUtils.recordCode("", 1071);
		} else if (title.trim().equals("\u7814\u62a5(\u4e2a\u80a1)")) {
			AppUtils.recordCode("", 1124);
		} else if (title.trim().equals(getResources().getString(R.string.ydqs))) {
			AppUtils.recordCode("", 1113);
		} else if (title.trim().equals(getResources().getString(R.string.ydqs))) {
			AppUtils.recordCode("", 1117);
		} else if (title.trim().equals(getResources().getString(R.string.txs))) {
			AppUtils.recordCode("", 1114);
		} else if (title.trim().equals(getResources().getString(R.string.xwqd))) {
			AppUtils.recordCode("", 1115);
		} else if (title.trim().equals(getResources().getString(R.string.zhgc))) {
			AppUtils.recordCode("", 1118);
		} else if (title.trim().equals(getResources().getString(R.string.hjnc))) {
			AppUtils.recordCode("", 1062);
		} else if (title.trim().equals(getResources().getString(R.string.xxpl))) {
			AppUtils.recordCode("", 1119);
		} else if (title.trim().equals(getResources().getString(R.string.jrtt))) {
			AppUtils.recordCode("", 1091);
		} else if (title.trim().equals(getResources().getString(R.string.gdxw))) {
			AppUtils.recordCode("", 1116);
		} else if (title.trim().equals(getResources().getString(R.string.zwb))) {
			AppUtils.recordCode("", 1093);
		} else if (title.trim().equals(getResources().getString(R.string.gsxw))) {
			AppUtils.recordCode("", 1019);
		} else if (title.trim().equals(getResources().getString(R.string.xgfx))) {
			AppUtils.recordCode("", 1095);
		} else if (title.trim().equals(getResources().getString(R.string.cjxw))) {
			AppUtils.recordCode("", 1096);
		} else if (title.trim().equals(getResources().getString(R.string.gsgg))) {
			AppUtils.recordCode("", 1097);
		} else if (title.trim().equals(getResources().getString(R.string.ssjp))) {
			AppUtils.recordCode("", 1064);
		} else if (title.trim().equals(getResources().getString(R.string.hjnc))) {
			AppUtils.recordCode("", 1062);
		} else if (title.trim().equals(getResources().getString(R.string.zjzb))) {
			AppUtils.recordCode("", 1100);
		} else if (title.trim().equals(getResources().getString(R.string.gpsc))) {
			AppUtils.recordCode("", 1101);
		} else if (title.trim().equals(getResources().getString(R.string.ggzx))) {
			AppUtils.recordCode("", 1120);
		} else if (title.trim().equals(getResources().getString(R.string.spqh))) {
			AppUtils.recordCode("", 1121);
		} else if (title.trim().equals(getResources().getString(R.string.otherMaket))) {
			AppUtils.recordCode("", 1122);
		} else if (title.trim().equals(getResources().getString(R.string.jryw))) {
			AppUtils.recordCode("", 1020);
		} else if (title.trim().equals(getResources().getString(R.string.yjbg))) {
			AppUtils.recordCode("", 1022);
		} else if (title.trim().equals(getResources().getString(R.string.zxzx))) {
			AppUtils.recordCode("", 1016);
		} else if (title.trim().equals(getResources().getString(R.string.rmxw))) {
			AppUtils.recordCode("", 1017);
		} else if (title.trim().equals(getResources().getString(R.string.jrgg))) {
			AppUtils.recordCode("", 1018);
		} else if (title.trim().equals(getResources().getString(R.string.chjy))) {
			AppUtils.recordCode("", 1021);
		} else if (title.trim().equals(getResources().getString(R.string.yzbw))) {
			AppUtils.recordCode("", 1023);
		} else if (title.trim().equals(getResources().getString(R.string.ggdl))) {
			AppUtils.recordCode("", 1071);
		} else if (title.trim().equals(getResources().getString(R.string.ggxw))) {
			AppUtils.recordCode("", 1072);
		} else if (title.trim().equals(getResources().getString(R.string.ggyb))) {
			AppUtils.recordCode("", 1124);
		} else if (title.trim().equals(getResources().getString(R.string.gggg))) {
			AppUtils.recordCode("", 1071);
		} else {
			AppUtils.recordCode("", 1015);
		}
	}

	/**
	 * Returns true only when the position is cached, a link can be read from the cache, and
	 * AppState.adverts holds an entry with the same version as that link. For example, cached
	 * version 3 against listed version 4 gives false. As a side effect it replaces advLink and,
	 * when a link exists, advCount.
	 */
	private boolean isAdValid(int type) {
		boolean retVal = AdvCache.isCached(type, getActivity());

		if (retVal) {
			advLink = AdvCache.getLink(type, getActivity());
			if (advLink != null) {
				advCount = advLink.getCount();
			}

			AdverVo vo = AppState.adverts.get(type);
			if ((advLink != null) && (vo != null)) {
				// API返回的广告数据和本地缓存的广告数据
				// 已经过期
				if (vo.getVersion() != advLink.getVersion()) {
					retVal = false;
				} else {
					retVal = true;
				}
			} else {
				retVal = false;
			}
		}

		return retVal;
	}

	/**
	 * Scales the banner height to 78/480 of the screen width; for example, 720 px wide gives
	 * 720*78/480 = 117 px. It then reserves the banner's current height as the content's bottom
	 * margin so the article is not covered.
	 */
	@Override
	public void onShow() {
		// 调整广告条的高度
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adverView
				.getLayoutParams();
		if (params != null) {
			params.height = (int) (AppState.screenWidth * 78 / 480.0F);
			adverView.setLayoutParams(params);
		}
		if ((contentLayout != null) && (adverView != null)) {
			params = (RelativeLayout.LayoutParams) contentLayout
					.getLayoutParams();
			params.setMargins(0, 0, 0, adverView.getHeight());
			contentLayout.setLayoutParams(params);
		}
	}

	/**
	 * Runs when the banner is dismissed. It stores the closed state in AppState and persistently
	 * through AdvState, so loadAdv keeps the banner hidden afterwards. It also records usage code
	 * 1112 and removes the content's bottom margin.
	 */
	@Override
	public void onHide() {
		AppState.advClosed = true;
		AppUtils.recordCode("", 1112);
		AdvState.setClosed(true, getActivity());
		if ((contentLayout != null) && (adverView != null)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			contentLayout.setLayoutParams(params);
		}
	}

	/**
	 * Returns true only for the view tagged 3, after opening the font popup; every other tag
	 * returns false. The view's tag must be an Integer.
	 */
	@Override
	public boolean onIntercept(View view) {
		boolean handled;
		// tag 3 is the font size button
		switch ((Integer) view.getTag()) {
		case 3:
			updateFontButtons(view);
			handled = true;
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	/**
	 * Re-reads url, title and source from the arguments and records the title's usage code. It
	 * then rebuilds the font popup and requests the article again.
	 */
	@Override
	public void loadData() {
		Bundle args = getArgs();
		if (args != null) {
			url = args.getString("url");
			title = args.getString("title");
			source = args.getString("source");
		}
		// A null or whitespace-only title falls back to the xwzx string, which keeps the later
		// title.trim() calls from failing on null.
		if ((title == null) || "".equals(title.trim())) {
			title = getResources().getString(R.string.xwzx);
		}
		logTitleClick(title.trim());
		initFontPopup();
		requestNews(url, 903, true);
	}

	@Override
	public void prepareReload() {

	}

	/**
	 * The call order matters. logTitleClick needs the resolved title, setupContent needs the views
	 * bound by findViews, and onIntercept needs the popup built by initFontPopup.
	 */
	public void setupViews() {
		Bundle args = getArgs();
		if (args != null) {
			url = args.getString("url");
			title = args.getString("title");
			source = args.getString("source");
		}
		if ((title == null) || "".equals(title.trim())) {
			title = getResources().getString(R.string.xwzx);
		}
		logTitleClick(title.trim());
		findViews();
		initFontPopup();
		setupContent();
	}

	/**
	 * Builds a new popup from news_pop_fontset and wires its three buttons to one shared
	 * NewsDetailFragmentFontSizeListener. Index 0 is small, 1 is middle and 2 is big, the same
	 * order updateFontButtons relies on.
	 */
	public void initFontPopup() {
		fontPopupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_pop_fontset, null);
		fontPopup = new PopupWindow(fontPopupView);
		fontPopup.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		fontButtons = new ImageButton[3];
		fontButtons[0] = (ImageButton) fontPopupView
				.findViewById(R.id.btn_font_small);
		fontButtons[1] = (ImageButton) fontPopupView
				.findViewById(R.id.btn_font_middle);
		fontButtons[2] = (ImageButton) fontPopupView
				.findViewById(R.id.btn_font_big);
		NewsDetailFragmentFontSizeListener listener = new NewsDetailFragmentFontSizeListener(this);
		for (int i = 0; i < fontButtons.length; ++i) {
			fontButtons[i].setOnClickListener(listener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. The root is kept so that findViews can look up its children
		// later.
		rootView = inflater.inflate(R.layout.layout_news_details, null);

		return rootView;
	}

	/**
	 * Titles the header from the raw "title" argument, which assumes the arguments are set, and
	 * registers this fragment as the header listener.
	 */
	@Override
	public void bindHeader(Context host, HeaderConfig config) {
		DialogHelper.setupHeader(host, config,
				getArgs().getString("title"));
		config.listener = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only message 903 is processed. Its last chunk is read as UTF-8 JSON, the first array element
	 * fills a NewsContentVo, and showNews renders it. Any exception along the way is printed and
	 * swallowed.
	 */
	@Override
	public void handlePacket(ResponsePacket packet) {
		if (packet != null) {
			switch (packet.getMsgId()) {
			case 903:
				byte[] data = packet.getLastChunk();
				try {
					NewsContentVo content = new NewsContentVo();
					JSONArray array = new JSONArray(new String(data, "UTF-8"));
					JSONObject json = array.getJSONObject(0);
					content.decode(json);
					showNews(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	}

	/**
	 * Stores the content, shows its title and time, and loads its HTML body at the current
	 * fontSize. Titles equal to the gsyb or gsgg strings show a full date. Otherwise today's items
	 * show HH:mm and older ones show MM-dd HH:mm. A time that does not parse is shown as received.
	 */
	public void showNews(NewsContentVo vo) {
		this.newsContent = vo;
		titleText.setText(vo.getTitle());

		try {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = sDateFormat.parse(vo.getTime());
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

			if (title.trim().equals(getResources().getString(R.string.gsyb))
					|| title.trim().equals(getResources().getString(R.string.gsgg)) ) {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			}else{
				if (DateUtils.isToday(date.getTime())) {
					sdf = new SimpleDateFormat("HH:mm");
				}
			}
			// The source from the arguments takes priority over the article's own; for example,
			// source S at 09:30 today becomes "[S]  09:30".
			String timeStr;
			// 显示来源
			if ((source != null) && (!source.equals(""))) {
				timeStr = "[" + source + "]  " + sdf.format(date);
			} else if ((vo.getSource() != null) && (!vo.getSource().equals(""))) {
				timeStr = "[" + vo.getSource() + "]  " + sdf.format(date);
			} else {
				timeStr = sdf.format(date);
			}
			timeText.setText(timeStr);
		} catch (ParseException e) {
			timeText.setText(vo.getTime());
		}
		// With a null base URL the HTML has no origin page, so view.getOriginalUrl() in
		// NewsWebViewClient reflects this load.
		webView.loadDataWithBaseURL(null, vo.getContent(fontSize), "text/html",
				"utf-8", null);
	}

	/**
	 * Sends nothing when url is null or shorter than 5 characters. Otherwise it wraps url, the
	 * protocol id and this window's type in a RequestPacket and hands it to sendRequest with the
	 * copy flag.
	 */
	public void requestNews(String url, int protocolId, boolean copy) {
		if ((url != null) && (url.length() >= 5)) {
			RequestPacket rp = new RequestPacket(url, protocolId, getWindowType());
			sendRequest(rp, copy);
		}
	}

	@Override
	public void onHeaderBound(CustomHeader header) {
		this.header = header;
	}

	/**
	 * Callback from the banner, registered in setupContent. It opens the cached link for advIndex
	 * and does nothing while advLink is null.
	 */
	@Override
	public void onViewAttached(View view) {
		if (advLink != null) {
			AdvCache.openLink(advLink.getUrl(advIndex), getActivity());
		}
	}

	/**
	 * Does nothing once the banner reports closed. If the cache is missing or stale, it hides the
	 * banner, marks ads expired and clears lastAdTime. It also asks AdvLoadServer to fetch this
	 * position's list at the listed version, when both the service and the advert entry exist.
	 */
	public void loadAdv(int advPosi) {
		if (!adverView.isClosed()) {
			if (!isAdValid(advPosi)) {
				adverView.setHidden(true);
				AdvState.setExpired(true, getActivity());
				lastAdTime = -1L;

				AdverVo advert = AppState.adverts.get(advPosi);
				AdvLoadServer service = AdvLoadServer.getInstance();
				if ((service != null) && (advert != null)) {
					service.loadAdverts(advert.getList(),
							advert.getVersion(), advPosi);
				}
			} else {
				// 处理恢复广告
				if (!AdvState.isClosed(getActivity())) {
					// Reached only when the persisted closed flag is off. The banner is shown and
					// timestamped, started if not already running, and given the cached advert at
					// advIndex.
					adverView.setHidden(false);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adverView
							.getLayoutParams();
					if (params != null) {
						params.height = (int) (AppState.screenWidth * 78 / 480.0F);
					}

					lastAdTime = System.currentTimeMillis();
					if (!adverView.isRunning()) {
						adverView.start();
					}
					adverView.setAdvert(AdvCache.getAdvert(advPosi,
							advIndex, getActivity()));
				}
			}
		}
	}

	/**
	 * Views are set up here rather than in onCreateView, so both getActivity() and the inflated
	 * rootView are available.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}

	/**
	 * Stops the banner before teardown, if findViews ever bound it.
	 */
	@Override
	public void onDestroy() {
		if (adverView != null) {
			adverView.stop();
		}
		super.onDestroy();
	}

}
