/*
 * Shows a news screen that switches among the channels in AppState.popList. List channels load
 * JSON pages into one adapter shared by two pull-to-load lists, html channels open in a WebView,
 * and the first channel also fills an image carousel with top news. Requests go out through
 * sendRequest with message id 905 (a news page) or 950 (top news), and handlePacket decodes
 * responses with those ids or 907 (a channel configuration), updating newsVo, adVo or the shared
 * AppState channel lists. A bottom advert banner is taken from AdvCache when its cached version
 * matches AppState.adverts, and it rotates on later shows. Setup order matters: onCreateView finds
 * the views, bindHeader creates the channel menu adapter, then onActivityCreated builds footers
 * and the popup and starts the first load.
 */
package com.android.guangda.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridElementAdapter;
import com.android.guangda.ctrl.AdBannerView;
import com.android.guangda.ctrl.WebViewController;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.service.AdvLoadServer;
import com.android.guangda.util.AdvCache;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.UrlTimestamp;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.AdvLinkVo;
import com.android.guangda.vo.AdverVo;
import com.android.guangda.vo.JpNewsVo;
import com.android.guangda.vo.NewPopVo;
import com.android.guangda.widget.AdverView;
import com.android.guangda.widget.AppendList;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.ListEventListener;
import com.android.guangda.widget.TitleView;
import com.android.guangda.widget.ViewActionListener;
import com.android.guangda.widget.adv.CircleFlowIndicator;
import com.android.guangda.widget.adv.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the header, advert-view and list callback at once. In the pull callbacks, tag 2200 means
 * the bottom edge (next page) and any other tag means the top edge (previous page).
 */
public class NewsListFragment extends BaseFragment implements
		HeaderCallback, ViewActionListener, ListEventListener {

	/**
	 * Changed to 12 when the channel with icon 7 (AppConstants.newsIcons[7]) is opened.
	 */
	private int webType = 13;

	private com.android.guangda.adapter.GridImageAdapter imageAdapter = null;
	/**
	 * Parallel to channelImageIds and to AppState.popList, rebuilt by initChannelPopup.
	 * switchChannel indexes it by position, so it must be rebuilt whenever popList is replaced.
	 */
	private String[] channelTitles;
	private Integer[] channelImageIds;
	/**
	 * Created in bindHeader and refreshed in initChannels once the default channel list exists.
	 */
	private PopupMenuAdapter channelAdapter;

	/**
	 * Set true only when switchChannel picks position 3 or 4; every switch first resets it to
	 * false.
	 */
	boolean pendingTopLoad = false;

	String ayTitleCache;
	/**
	 * Serves channel 0; commentListView serves the other list channels. Both share newsAdapter,
	 * and finishLoad and the footer logic pick between them by currentChannel.
	 */
	AppendList newsListView;
	AppendList commentListView;

	List<NewsItem> newsItems = new ArrayList<NewsItem>();
	/**
	 * Paging state of the current list channel (current, next and previous URLs and decoded
	 * items). Created lazily, cleared on each channel switch, and required non-null by onPullLoad.
	 */
	JpNewsVo newsVo;

	/**
	 * Height of the status area, read from the visible display frame each time the popup is shown.
	 */
	private int popupOffsetTop;
	private PopupWindow channelPopup;
	private View popupView;
	private GridElementAdapter channelGridAdapter;

	NewsListFragmentAdapter newsAdapter;

	/**
	 * The two more-layouts cross their names: bottomMoreLayout holds topMoreButton and topLoadText
	 * and is commentListView's footer, while topMoreLayout holds bottomMoreButton and
	 * bottomLoadText and is newsListView's footer.
	 */
	private RelativeLayout bottomMoreLayout;
	private RelativeLayout adFooterLayout;
	private RelativeLayout topMoreLayout;
	private Button bottomMoreButton;
	private TextView bottomLoadText;
	private Button topMoreButton;
	private TextView topLoadText;
	/**
	 * Feeds the top-news carousel. Its data arrives with the 950 response.
	 */
	private NewsImageAdapter adPagerAdapter;
	ViewFlow adViewFlow;
	private NewsClickListener refreshAdapter;
	/**
	 * Index into AppState.popList and channelTitles. 0 selects newsListView and the top-news
	 * carousel; any other list channel uses commentListView.
	 */
	int currentChannel;

	TitleView titleView;
	/**
	 * Header title. bindHeader falls back to R.string.jrtt while it is empty.
	 */
	private String currentTitle;
	/** The page the web channel shows. */
	String currentUrl;
	WebView webView;
	private AdverView advertView;
	private RelativeLayout adContainer;
	/**
	 * Millis when a cached advert was last shown. -1 means no advert is showing, so onFirstShow
	 * does not rotate.
	 */
	private long lastAdvShowTime;
	/**
	 * Slot index into AppState.adverts and AdvCache, fixed at 4 in initChannels.
	 */
	private int advChannel;
	/**
	 * Position of the shown advert within the cached link. It wraps modulo advCount.
	 */
	private int advIndex;
	private int advCount;

	/**
	 * Set by isAdvCacheValid. onViewAttached opens the URL at advIndex from it.
	 */
	private AdvLinkVo currentAdvLink;
	/**
	 * Replaced each time an html channel other than the fixed icon-7 page is opened.
	 */
	private WebViewController webPageController;

	private View rootView;
	/**
	 * Requested with message id 950. Its response fills adVo and the carousel.
	 */
	private final String topNewsUrl = "http://news.example/wap/data/news/news/sjzx/txsxw/toutiao.json";
	/**
	 * Top-news data. It is cleared before each 950 decode so old items are not kept.
	 */
	JpNewsVo adVo;
	TextView adTipText;

	/**
	 * Reads every view from rootView, so it must run after onCreateView has inflated the layout.
	 */
	private void initViews() {
		adContainer = (RelativeLayout) rootView.findViewById(R.id.lp);

		titleView = (TitleView) rootView.findViewById(R.id.browser_upbar);
		Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.dtriangle);
		titleView.setArrowImage(arrowBitmap);

		newsListView = (AppendList) rootView.findViewById(R.id.myAppendList);
		commentListView = (AppendList) rootView
				.findViewById(R.id.commenappendlist);
		// One click listener instance is shared by both lists.
		refreshAdapter = new NewsClickListener(this);
		newsListView.setItemClickListener(refreshAdapter);
		newsListView.setCallback(this);
		// The bottom pull indicator is hj_List_animView and the top one is hj_List_TanimView.
		// onPullStateChanged tells the edges apart by these ids.
		newsListView.setBottomAnimations(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_run),
				AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_back),
				R.id.hj_List_animView);
		newsListView.setTopAnimations(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_run),
				AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_back),
				R.id.hj_List_TanimView);
		commentListView.setItemClickListener(refreshAdapter);
		commentListView.setCallback(this);
		commentListView.setBottomAnimations(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_run),
				AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_back),
				R.id.hj_List_animView);
		commentListView.setTopAnimations(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_run),
				AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_back),
				R.id.hj_List_TanimView);
		webView = (WebView) rootView.findViewById(R.id.myWeb);
		NewsChannelWebViewClient client = new NewsChannelWebViewClient(this);
		webView.setWebViewClient(client);
		// Hidden until switchChannel opens an html channel.
		webView.setVisibility(View.GONE);
		advertView = (AdverView) rootView.findViewById(R.id.myAdvView);
	}

	/**
	 * Runs from onActivityCreated, after bindHeader and onCreateView, because it needs both
	 * channelAdapter and the inflated views.
	 */
	private void initChannels() {
		bottomMoreLayout = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.hj_ui_more, null);
		topMoreButton = (Button) bottomMoreLayout.findViewById(R.id.moreBtn);
		topLoadText = (TextView) bottomMoreLayout.findViewById(R.id.loadTxt);
		topMoreButton.setOnClickListener(new LoadNextClickListener(this));
		
		adFooterLayout = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.hj_ui_ads, null);

		topMoreLayout = (RelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.hj_ui_more, null);
		bottomMoreButton = (Button) topMoreLayout.findViewById(R.id.moreBtn);
		bottomLoadText = (TextView) topMoreLayout.findViewById(R.id.loadTxt);
		bottomMoreButton.setOnClickListener(new BottomLoadNextClickListener(this));

		// The ads layout is a header, and it is added only to newsListView.
		newsListView.addHeaderView(adFooterLayout);
		// newsListView gets its footer (topMoreLayout) only after a 905 response. switchChannel
		// removes both footers, and handlePacket adds back the current list's footer.
		commentListView.addFooterView(bottomMoreLayout);

        adPagerAdapter = new NewsImageAdapter(this, getActivity());
		adViewFlow = (ViewFlow) rootView.findViewById(R.id.vf_ad);
		adViewFlow.setAdapter(adPagerAdapter);
		adViewFlow.setSelection(1);
		CircleFlowIndicator indic = (CircleFlowIndicator) rootView
				.findViewById(R.id.vf_indic_ad);
		adViewFlow.setFlowIndicator(indic);
		adTipText = (TextView) rootView.findViewById(R.id.tip_ad);
		adViewFlow.setOnItemSelectedListener(new ItemSelectedListener(this));

		adViewFlow.setOnItemClickListener(new NewsAdItemClickListener(this));

		adPagerAdapter.notifyDataSetChanged();

		imageAdapter = new com.android.guangda.adapter.GridImageAdapter(getActivity(), 2,
				AppConstants.menuIconIds, AppConstants.menuNames);

		// One adapter backs both lists, so whichever list is visible shows the same decoded items.
		newsAdapter = new NewsListFragmentAdapter(this);
		newsListView.setAdapter(newsAdapter);
		newsListView.setMode(0);
		newsListView.setEmptyImage(R.drawable.leftsparkline);
		commentListView.setAdapter(newsAdapter);
		commentListView.setMode(0);
		commentListView.setEmptyImage(R.drawable.leftsparkline);

		// Built only when no channel list exists yet, so a list left by an earlier 907 response or
		// an earlier instance is kept. The loop reads exactly 9 entries, so both string arrays and
		// AppConstants.newsIcons need at least 9 items.
		if (AppState.popList == null || AppState.popList.size() == 0) {
			AppState.titleList = new ArrayList<String>();
			AppState.urlList = new ArrayList<String>();
			AppState.popList = new ArrayList<NewPopVo>();
			String[] titleName = getResources().getStringArray(
					R.array.news_title_name);
			String[] titleUrl = getResources().getStringArray(R.array.news_title_url);
			// 取前9个频道
			for (int i = 0; i < 9; i++) {
				AppState.titleList.add(titleName[i]);
				String tmpS = titleUrl[i];
				if (tmpS.indexOf("http://news.example") == -1)
					tmpS = "http://news.example/" + titleUrl[i];
				AppState.urlList.add(tmpS);
				NewPopVo nVo = new NewPopVo();
				nVo.setName(titleName[i]);
				nVo.setUrl(tmpS);
				nVo.setImgId(AppConstants.newsIcons[i]);
				AppState.popList.add(nVo);
			}
		}
		// channelAdapter is created in bindHeader, so the header must be configured before
		// onActivityCreated reaches this line or it throws a NullPointerException.
		channelAdapter.refresh();

		// Rebuilt here because onCreateView builds the popup only when popList was already filled.
		initChannelPopup();
		// The first channel loads without a timestamp, unlike switchChannel, and currentChannel
		// stays 0.
		loadNewsPage(AppState.popList.get(0).getUrl());

		loadTopNews();

		titleView.setTitle(AppState.popList.get(0).getName().trim());
		currentTitle = AppState.popList.get(0).getName().trim();


		// Cleared so onFirstShow does not rotate until showAdvert finds a valid cache.
		lastAdvShowTime = -1;
		// hiddenFlag is global and is set by onHide, so a banner hidden once stays hidden in later
		// instances.
		advertView.setHidden(AppState.hiddenFlag);
		advertView.setViewActionListener(this);
		advChannel = 4;
		showAdvert(advChannel);
	}

	/**
	 * adVo must exist before the request, because the 950 branch of handlePacket calls clear and
	 * decode on it.
	 */
	private void loadTopNews() {
		
		if (adVo == null) {
			adVo = new JpNewsVo();
		}
		sendRequest(new RequestPacket(topNewsUrl, 950,
				getWindowType()), true);
    
		
	}

	/**
	 * Ends the pull on the list that serves currentChannel. actionType 2100 is the top edge and
	 * 2200 the bottom edge, matching the pull tags.
	 */
	private void finishLoad(int actionType, int delay, boolean hasMore) {
		if (currentChannel == 0) {
			if (newsListView != null) {
				newsListView.completeLoad(actionType, 3000, hasMore);
			}
		} else {
			if (commentListView != null) {
				commentListView.completeLoad(actionType, 3000, hasMore);
			}
		}
	}

	/**
	 * Records url in newsVo before sending, so the 905 decode and later next/previous URLs relate
	 * to this page.
	 */
	private void loadNewsPage(String url) {
		if (newsVo == null) {
			newsVo = new JpNewsVo();
		}
		newsVo.setCurrentUrl(url);
		sendRequest(new RequestPacket(url,
				905, getWindowType()), true);
	}

	/**
	 * Called from onPullLoad with the next or previous URL. At the first or last page it ends that
	 * edge's pull with no more data and shows a toast. Only the current-URL update is skipped
	 * there; the 905 request below is sent in every branch.
	 */
	void goToPage(String url) {
		if (newsVo == null) {
			newsVo = new JpNewsVo();
			newsVo.setCurrentUrl(url);
		} else if (newsVo.isFirst(url)) {
			finishLoad(2100,
					3001, false);
			Toast.makeText(getActivity(), getResources().getString(
					R.string.isFirstPage), 2000).show();
		} else if (newsVo.isLast()) {
			finishLoad(
					2200,
					3001, false);
			Toast.makeText(getActivity(), getResources().getString(
					R.string.isLastPage), 2000).show();
		} else {
			newsVo.setCurrentUrl(url);
		}
		sendRequest(new RequestPacket(url,
				905, getWindowType()), true);
	}

	/**
	 * Valid only when a cached link exists and its version equals that of the AppState.adverts
	 * entry. currentAdvLink and, when a link exists, advCount are set as a side effect even when
	 * false is returned.
	 */
	private boolean isAdvCacheValid(int selectIndex) {
		// When nothing is cached, currentAdvLink and advCount keep their earlier values.
		boolean loadResult = AdvCache.isCached(selectIndex, getActivity());
		if (loadResult) {
			currentAdvLink = AdvCache.getLink(selectIndex, getActivity());
			if (currentAdvLink != null) {
				advCount = currentAdvLink.getCount();
			}
			AdverVo av = AppState.adverts.get(selectIndex);

			if (currentAdvLink == null || av == null) {
				loadResult = false;
			} else if (av.getVersion() != currentAdvLink.getVersion()) {
				loadResult = false;
			} else {
				loadResult = true;
			}
		}

		return loadResult;
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onFirstShow() {
		if (lastAdvShowTime != -1 && advCount >= 2) {
			// 当前广告已展示超过3秒时轮换到下一条
			boolean loadResult = !advertView.isClosed()
					&& System.currentTimeMillis() - lastAdvShowTime > 3000;
			if (loadResult) {
				// With advCount 3 and advIndex 2, advIndex becomes 3 % 3 = 0, so the rotation
				// wraps to the first advert.
				advIndex++;
				advIndex = advIndex % advCount;
				showAdvert(advChannel);
			}
		}
	}

	/**
	 * Rebuilds the popup and its grid from AppState.popList, so popList must be non-null. Callers
	 * run it after popList is filled or replaced.
	 */
	public void initChannelPopup() {

		popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popupwindow_layout2, null);
		channelPopup = new PopupWindow(popupView);

		// A PopupWindow needs a background drawable, here transparent, for outside touches to
		// dismiss it.
		channelPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		GridView menuGrid = (GridView) (popupView
				.findViewById(R.id.popup_gridview));

		channelTitles = new String[AppState.popList.size()];
		channelImageIds = new Integer[AppState.popList.size()];
		for (int i = 0; i < channelTitles.length; i++) {
			channelTitles[i] = AppState.popList.get(i).getName();
		}

		for (int i = 0; i < channelImageIds.length; i++) {
			// Entries whose index is within AppConstants.newsIcons use their own imgId; any later
			// entry gets icon_common.
			if (i < AppConstants.newsIcons.length) {
				channelImageIds[i] = AppState.popList.get(i).getImgId();
			} else {
				channelImageIds[i] = R.drawable.icon_common;
			}
		}
		channelGridAdapter = new com.android.guangda.adapter.GridElementAdapter(getActivity(), 0,
				channelImageIds, channelTitles, currentChannel);
		menuGrid.setAdapter(channelGridAdapter);

		// Four cells per row, rounded up. For example, 9 channels give 9 / 4 = 2 with remainder 1,
		// so 3 rows of dip85 each.
		int rowsCount = channelTitles.length % 4 == 0 ? channelTitles.length / 4
				: (channelTitles.length / 4) + 1;
		menuGrid.setLayoutParams(new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.dip310),
				(int) (rowsCount * getResources().getDimension(R.dimen.dip85))));

		menuGrid.setOnItemClickListener(new ItemClickListener(this));
	}

	/**
	 * Returns without showing anything if the popup grid was never built or the channel list is
	 * empty. Height uses the same four-per-row rounding as initChannelPopup.
	 */
	public void showChannelPopup() {
		if (channelGridAdapter == null || AppState.popList == null	|| AppState.popList.size() < 1) {
			return;
		}
	
		channelGridAdapter.setSelectedPosition(currentChannel);
		channelPopup.setWidth((int) getResources().getDimension(R.dimen.dip310));
		int rowsCount = AppState.popList.size() / 4;
		if (AppState.popList.size() % 4 != 0)
			rowsCount += 1;
		
		int h = rowsCount * (int) getResources().getDimension(R.dimen.dip85);
		
		channelPopup.setHeight(h);
		// Focusable so the popup takes input while it is open.
		channelPopup.setFocusable(true);
		final Rect rect = new Rect();
		// rect.top is where the visible frame starts below the status bar. It is added to
		// the title height so the popup sits at the same place with or without a status bar.
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		popupOffsetTop = rect.top;

		channelPopup.showAtLocation((View) rootView.findViewById(R.id.faterview),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				(int) getResources().getDimension(R.dimen.title_height) + popupOffsetTop);
		channelPopup.update();

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.layout_news_list, null);
		initViews();
		// Builds the popup early only when an earlier channel list exists. Otherwise initChannels
		// builds it after creating the default list.
		if (AppState.popList != null && AppState.popList.size() > 0) {
			initChannelPopup();
		}
		return rootView;
	}


	@Override
	public void prepareReload() {
	}


	/**
	 * Creates channelAdapter, which initChannels refreshes later.
	 */
	@Override
	public void bindHeader(Context context, HeaderConfig cfg) {
		channelAdapter = new PopupMenuAdapter(this, context);
		if (TextUtils.isEmpty(currentTitle)) {
			currentTitle = context.getResources().getString(R.string.jrtt);
		}
		cfg.style = 8776;
		cfg.title = currentTitle;
		cfg.hasMenu = true;
		cfg.listAdapter = channelAdapter;
		// Channel choices from the header menu go to ChannelMenuItemClickListener.
		cfg.listItemListener = new ChannelMenuItemClickListener(this);
	}

	/**
	 * Tag 2200 is a bottom pull and loads the next page; any other tag loads the previous one. It
	 * swaps that edge's label for a progress bar and the current list's more button for its
	 * loading text. newsVo is non-null here because initChannels calls loadNewsPage before any
	 * pull.
	 */
	@Override
	public void onPullLoad(View pointer, int tag) {
		TextView otxt;
		ProgressBar pb;
		if(tag == 2200){
			otxt = (TextView) rootView.findViewById(R.id.hj_ListBot_tv);
			pb = (ProgressBar) rootView.findViewById(R.id.hj_gress_bottom);
		}else{
			otxt = (TextView) rootView.findViewById(R.id.hj_ListTop_tv);
			pb = (ProgressBar) rootView.findViewById(R.id.hj_gress_Top);
		}
		pb.setVisibility(View.VISIBLE);
		otxt.setVisibility(View.GONE);
		
		if (currentChannel == 0) {
			bottomMoreButton.setVisibility(View.GONE);
			bottomLoadText.setVisibility(View.VISIBLE);
		} else {
			topMoreButton.setVisibility(View.GONE);
			topLoadText.setVisibility(View.VISIBLE);
		}
		
		goToPage(tag == 2200 ? newsVo
				.getNextUrl() : newsVo.getPreUrl());
	}

	/**
	 * Resets only the bottom indicator: arrow1 image, drag-up text and hidden progress bar.
	 */
	@Override
	public void onPullReset(View pointer, View indi) {
		ImageView oimg = (ImageView) rootView
				.findViewById(R.id.hj_List_animView);
		oimg.setImageResource(R.drawable.arrow1);
		TextView otxt = (TextView) rootView.findViewById(R.id.hj_ListBot_tv);
		otxt.setText(getResources().getString(R.string.drag_up_refresh));
		ProgressBar pgb = (ProgressBar) rootView
				.findViewById(R.id.hj_gress_bottom);
		pgb.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPullStop(View pointer, View indi, int tag) {
	}

	/**
	 * Dispatches by message id: 905 news page, 950 top news, 907 channel configuration. Other ids
	 * are ignored.
	 */
	@Override
	public void handlePacket(ResponsePacket response) {
		int i = 0;
		if (response.getMsgId() == 905) {
			byte[] data = response.getLastChunk();
			try {
				String json = new String(data, "utf-8");
				Message message = Message.obtain();
				// arg1 holds the item count from before this page is decoded.
				message.arg1 = newsAdapter.getCount();
				new MessageHandler(this).sendMessage(message);
				newsVo.decode(json);
				newsAdapter.setNews(newsVo.getDataList());
				if (currentChannel == 0) {
					// Adds the footer only when the list has none, so repeated responses do not
					// stack footers.
					if (newsListView.getFooterViewsCount() <= 0) {
						newsListView.addFooterView(topMoreLayout);
					}
				} else if (commentListView.getFooterViewsCount() <= 0) {
					commentListView.addFooterView(bottomMoreLayout);
				}
				// Called on success and on failure, so the pull indicator always ends.
				finishLoad(2100, 3001, true);
			} catch (Exception e) {
				e.printStackTrace();
				finishLoad(2100, 3001, true);
			}
		} else if (response.getMsgId() == 950) {
			byte[] data = response.getLastChunk();
			try {
				String json = new String(data, "utf-8");
				// A failed decode is only logged, so the carousel keeps its previous items.
				adVo.clear();
				adVo.decode(json);
				adPagerAdapter.setNews(adVo.getDataList());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response.getMsgId() == 907) {
			// 频道配置
			byte[] data = response.getLastChunk();
			try {
				String json = new String(data, "utf-8");
				// Expects a JSON array whose first element has a "data" object with "homePage" and
				// "partPage" arrays of keyname/keyurl items.
				JSONObject dataObj = new JSONArray(json).getJSONObject(0).getJSONObject("data");
				JSONArray homeArray = dataObj.getJSONArray("homePage");
				// titleList and urlList are replaced before partPage is read, so they stay
				// replaced even if partPage is empty or fails to parse.
				AppState.titleList = new ArrayList<String>();
				AppState.urlList = new ArrayList<String>();
				for (int j = 0; j < homeArray.length(); j++) {
					JSONObject item = homeArray.getJSONObject(j);
					AppState.titleList.add(item.getString("keyname").trim());
					AppState.urlList.add(item.getString("keyurl").trim());
				}
				JSONArray partArray = dataObj.getJSONArray("partPage");
				List<NewPopVo> parts = new ArrayList<NewPopVo>();
				// The loop index is the method-level i declared at the top. An empty "partPage"
				// leaves the current channel list in place.
				for (; i < partArray.length(); i++) {
					NewPopVo nVo = new NewPopVo();
					JSONObject item = partArray.getJSONObject(i);
					nVo.setName(item.getString("keyname").trim());
					nVo.setUrl(item.getString("keyurl").trim());
					// imgid indexes AppConstants.newsIcons. An index out of range throws, the
					// catch logs it, and popList keeps its old value.
					nVo.setImgId(AppConstants.newsIcons[item.getInt("imgid")]);
					parts.add(nVo);
				}
				if (parts.isEmpty()) {
					return;
				}
				AppState.popList = parts;
				// The popup is rebuilt so channelTitles matches the new list, then the first new
				// channel is loaded. currentChannel is not reset here.
				initChannelPopup();
				loadNewsPage(AppState.popList.get(0).getUrl());
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onHeaderBound(CustomHeader hd) {
	}

	/**
	 * Records one event code for the first suffix that matches. A URL matching none records
	 * nothing. The community entries are full addresses, so they match only URLs that end with
	 * that whole address.
	 */
	public void reportPageView(String url) {
		if (url.endsWith("wap/ui/ydui/index.html")) {
			AppUtils.recordCode("", 1011);
		} else if (url.endsWith("wap/ui/ydui/jcsj.html")) {
			AppUtils.recordCode("", 1012);
		} else if (url.endsWith("wap/ui/ydui/ssgs.html")) {
			AppUtils.recordCode("", 1013);
		} else if (url.endsWith("wap/ui/ydui/hgsj.html")) {
			AppUtils.recordCode("", 1014);
		} else if (url.endsWith("wap/news/news/gaoduan/zxzx.html")) {
			AppUtils.recordCode("", 1016);
		} else if (url.endsWith("wap/news/news/gaoduan/rmxw.html")) {
			AppUtils.recordCode("", 1017);
		} else if (url.endsWith("wap/news/news/gaoduan/jrgg/1.html")) {
			AppUtils.recordCode("", 1018);
		} else if (url.endsWith("wap/news/news/gaoduan/gsxw/1.html")) {
			AppUtils.recordCode("", 1019);
		} else if (url.endsWith("wap/news/news/gaoduan/jryw/1.html")) {
			AppUtils.recordCode("", 1020);
		} else if (url.endsWith("wap/news/news/gaoduan/chjy/1.html")) {
			AppUtils.recordCode("", 1021);
		} else if (url.endsWith("wap/news/news/gaoduan/yjbg/1.html")) {
			AppUtils.recordCode("", 1022);
		} else if (url.endsWith("wap/news/news/gaoduan/yzbw/1.html")) {
			AppUtils.recordCode("", 1023);
		} else if (url.endsWith("wap/news/news/gaoduan/zhyj/1.html")) {
			AppUtils.recordCode("", 1024);
		} else if (url.endsWith("wap/news/news/gaoduan/bgtd/1.html")) {
			AppUtils.recordCode("", 1025);
		} else if (url.endsWith("wap/news/news/gaoduan/qqsc/1.html")) {
			AppUtils.recordCode("", 1026);
		} else if (url.endsWith("http://community.example/market/index/")) {
			AppUtils.recordCode("", 1029);
		} else if (url.endsWith("http://community.example/roadshow")) {
			AppUtils.recordCode("", 1031);
		} else if (url.endsWith("http://community.example/roadshow/optionmine")) {
			AppUtils.recordCode("", 1032);
		} else if (url.endsWith("http://community.example/guess/index/id/1/")) {
			AppUtils.recordCode("", 1030);
		}

	}

	/**
	 * Does nothing until isAdvCacheValid has found a cached link.
	 */
	@Override
	public void onViewAttached(View v) {
		if (currentAdvLink == null) {
			return;
		}
		AdvCache.openLink(currentAdvLink.getUrl(advIndex),
				getActivity());
	}

	/**
	 * Sizes the banner, then gives adContainer a bottom margin equal to the banner height so
	 * content is not hidden under it. If the banner has no layout params, its measured height is
	 * used.
	 */
	@Override
	public void onShow() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) advertView
				.getLayoutParams();
		if (lp != null) {
			// Height scales from a 480-wide design, e.g. screenWidth 720 gives 720 * 78 / 480 =
			// 117 px.
			lp.height = ((int) (AppState.screenWidth * 78 / 480.0f));
			advertView.setLayoutParams(lp);
		}

		if (adContainer != null) {
			RelativeLayout.LayoutParams adlp = (RelativeLayout.LayoutParams) adContainer
					.getLayoutParams();

			if (adlp != null) {
				adlp.setMargins(0, 0, 0, lp != null ? lp.height : advertView.getHeight());
				adContainer.setLayoutParams(adlp);
			}
		}
	}

	/**
	 * Records event 1111 and sets the global hidden flag that initChannels applies to later
	 * banners.
	 */
	@Override
	public void onHide() {
		AppState.hiddenFlag = true;
		AppUtils.recordCode("", 1111);

		// 没有广告的时候去掉底部间距
		if (adContainer != null) {
			RelativeLayout.LayoutParams adlp = (RelativeLayout.LayoutParams) adContainer
					.getLayoutParams();

			if (adlp != null) {
				adlp.setMargins(0, 0, 0, 0);
				adContainer.setLayoutParams(adlp);
			}
		}
	}

	/**
	 * The bottom indicator is recognised by hj_List_animView and anything else is treated as the
	 * top. State 4000 means the pull is past the release point. The two edges use the arrow images
	 * in opposite order.
	 */
	@Override
	public void onPullStateChanged(View pointer, int state) {

		if (pointer.getId() == R.id.hj_List_animView) {
			TextView ntxt = (TextView) rootView
					.findViewById(R.id.hj_ListBot_tv);
			if (state == 4000) {
				((ImageView) pointer).setImageResource(R.drawable.arrow1);
				ntxt.setText(getResources().getString(
						R.string.release_loaddata));
			} else {
				((ImageView) pointer).setImageResource(R.drawable.arrow);
				ntxt.setText(getResources().getString(
						R.string.drag_up_refresh));
			}
		} else {
			TextView ntxt = (TextView) rootView.findViewById(R.id.hj_ListTop_tv);
			if (state == 4000) {
				((ImageView) pointer).setImageResource(R.drawable.arrow);
				ntxt.setText(getResources().getString(
						R.string.release_loaddata));
			} else {
				((ImageView) pointer).setImageResource(R.drawable.arrow1);
				ntxt.setText(getResources().getString(
						R.string.drag_down_refresh));
			}
		}
	}

	/**
	 * Restores the idle drag text on the edge being pulled and the more button of the current
	 * list's footer.
	 */
	@Override
	public void onPullProgress(View pointer, View indi, int tag) {
		if (tag == 2200) {
			TextView vtxt = (TextView) rootView
					.findViewById(R.id.hj_ListBot_tv);
			vtxt.setText(getResources().getString(
					R.string.drag_up_refresh));
			vtxt.setVisibility(View.VISIBLE);
		} else {
			TextView vtxt = (TextView) rootView.findViewById(R.id.hj_ListTop_tv);
			vtxt.setText(getResources().getString(
					R.string.drag_down_refresh));
		}
		if (currentChannel == 0) {
			bottomMoreButton.setVisibility(View.VISIBLE);
			bottomLoadText.setVisibility(View.GONE);
		} else {
			topMoreButton.setVisibility(View.VISIBLE);
			topLoadText.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads the current channel from scratch through switchChannel, which clears the loaded
	 * items first.
	 */
	@Override
	public void refreshOnShow() {
		switchChannel(currentChannel);

	}

	/**
	 * With a valid cache, it stamps the show time, starts the banner if needed and shows the
	 * advert at advIndex. Otherwise it asks AdvLoadServer to fetch this slot's list for its
	 * version and leaves the banner unchanged.
	 */
	public void showAdvert(int selectIndex) {
		if (advertView.isClosed()) {
			return;
		}

		if (isAdvCacheValid(selectIndex)) {
			lastAdvShowTime = System.currentTimeMillis();
			if (!advertView.isRunning()) {
				advertView.show();
			}
			advertView.setAdvert(AdvCache.getAdvert(
					selectIndex, advIndex, getActivity()));
		} else {
			lastAdvShowTime = -1;
			AdverVo advVo = AppState.adverts.get(selectIndex);
			AdvLoadServer loader = AdvLoadServer.getInstance();
			if (loader != null && advVo != null) {
				loader.loadAdverts(advVo.getList(), advVo.getVersion(),
						selectIndex);
			}
		}

	}

	/**
	 * Hides the progress bar of the edge that ended and shows both edge labels again. It also
	 * restores the current list's more button.
	 */
	@Override
	public void onPullEnd(View pointer, View indi, int tag) {
		if (tag == 2200) {
			ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.hj_gress_bottom);
			pb.setVisibility(View.INVISIBLE);
		} else {
			ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.hj_gress_Top);
			pb.setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.hj_ListTop_tv).setVisibility(View.VISIBLE);
		}
		TextView otxt = (TextView) rootView.findViewById(R.id.hj_ListBot_tv);
		otxt.setVisibility(View.VISIBLE);
		
		if (currentChannel == 0) {
			bottomMoreButton.setVisibility(View.VISIBLE);
			bottomLoadText.setVisibility(View.GONE);
		} else {
			topMoreButton.setVisibility(View.VISIBLE);
			topLoadText.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the loaded data and both footers, then sets currentChannel before reading the URL. A
	 * null URL or one shorter than 4 characters returns early, leaving the title and the popup as
	 * they were.
	 */
	public void switchChannel(int position) {
		pendingTopLoad = false;
		if (newsVo != null) {
			newsVo.clear();
		}

		if (newsAdapter != null)
			newsAdapter.clear();

		if (position == 0) {
			newsListView.setVisibility(View.VISIBLE);
			commentListView.setVisibility(View.INVISIBLE);
		} else {
			newsListView.setVisibility(View.VISIBLE);
			commentListView.setVisibility(View.INVISIBLE);
		}
		// Both footers are removed here; the next 905 response adds back the one for the current
		// list.
		newsListView.removeFooterView(topMoreLayout);
		commentListView.removeFooterView(bottomMoreLayout);

		currentChannel = position;
		String url = AppState.popList.get(position).getUrl();
		if (url == null || url.length() < 4) {
			return;
		}

		// The text after the last dot decides the mode; for example ".../index.html" gives "html".
		// A URL without a dot yields the whole URL, which is then treated as a list channel.
		String ext = url.substring(url.lastIndexOf(".") + 1).trim();
		if ("html".equals(ext) || "htm".equals(ext)) {
			// 网页频道用WebView展示
			webView.clearCache(true);
			webView.clearHistory();
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setVisibility(View.VISIBLE);
			webView.setBackgroundColor(0x00000000);
			newsListView.setVisibility(View.GONE);
			commentListView.setVisibility(View.GONE);

			// Passed to the WebViewController; the fixed icon-7 page does not use it.
			AdBannerView moreBanners = new AdBannerView(getActivity());
			// The channel with icon 7 (newsIcons[7]) opens a fixed page and switches webType to 12. Other
			// html channels go through a WebViewController.
			if (AppState.popList.get(position).getImgId() == AppConstants.newsIcons[7]) {
				AppUtils.recordCode("", 1062);
				webType = 12;

				String gaoduanZburl = AppUtils
						.buildSignedUrl("http://news.example/wap/news/news/gaoduan/index.html");

				AppUtils.handleUrlScheme(
						(WindowsManager) getActivity(),
						webView,
						"http://news.example/wap/news/news/gaoduan/l=1024"
						+ "&http://news.example/wap/news/hjnc/gaoduan/hjnc_cjkx.html",
						gaoduanZburl);
			} else {
				String tmpCurrentUrl = AppState.popList.get(position).getUrl();
				webPageController = new WebViewController(
						this.getActivity(), webView, moreBanners,
						tmpCurrentUrl);
			}

		} else if (position == 3 || position == 4) {
			// Positions 3 and 4 load like other list channels, with a timestamp, but they mark
			// pendingTopLoad and never reload top news.
			pendingTopLoad = true;
			loadNewsPage(UrlTimestamp.appendTimestamp(AppState.popList.get(
					position).getUrl()));
			
			if (position == 0) {
				newsListView.setVisibility(View.VISIBLE);
				commentListView.setVisibility(View.INVISIBLE);

			} else {
				commentListView.setVisibility(View.VISIBLE);
				newsListView.setVisibility(View.INVISIBLE);
			}

			webView.setVisibility(View.GONE);

		} else {
			if (position == 0) {
				// Only channel 0 refreshes the top-news carousel.
				loadTopNews();
			}

			loadNewsPage(UrlTimestamp.appendTimestamp(AppState.popList.get(
					position).getUrl()));
			
			if (position == 0) {
				newsListView.setVisibility(View.VISIBLE);
				commentListView.setVisibility(View.INVISIBLE);

			} else {
				commentListView.setVisibility(View.VISIBLE);
				newsListView.setVisibility(View.INVISIBLE);
			}

			webView.setVisibility(View.GONE);
			
		}

		// channelTitles must cover position, so popList and the popup arrays have to stay in step.
		titleView.setTitle(channelTitles[position]);
		currentTitle = channelTitles[position];
		channelPopup.dismiss();
	}

	@Override
	public void onActivityCreated(Bundle args) {
		super.onActivityCreated(args);
		// Header binding and view inflation have both happened by now, which initChannels depends
		// on.
		initChannels();
	}

	@Override
	public void onDestroyView() {
		// The banner is released before the view hierarchy is torn down.
		if (advertView != null) {
			advertView.release();
		}
		super.onDestroyView();
	}
}
