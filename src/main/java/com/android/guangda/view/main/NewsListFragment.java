/*
 * Shows one news tab whose behavior depends on newsType. Types 1 and 2 show several sectioned
 * lists under a header adapter; they are parsed from one index JSON whose text is cached in
 * RmsAdapter. Other types show one paged list through listAdapter, and type 3 also keeps its first
 * rows as IndexData in the file cache. onActivityCreated wires the pull list and calls initData,
 * which restores the refresh time and starts from cached data where the type has some. Responses
 * return through NewsResponseListener into parseIndexJson or parseJpJson, which fill the adapters
 * and close the pull through finishLoad.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.cache.FileCacheManager;
import com.android.guangda.model.IndexData;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.NewsListMoreScreen;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.GdNewsVo;
import com.android.guangda.vo.JpNewsVo;
import com.android.guangda.vo.NewsVo;
import com.android.guangda.widget.AppendListCallback;
import com.android.guangda.widget.AppendList_HT;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends BaseFragment implements HeaderCallback,
		AppendListCallback {
	/**
	 * newsType is fixed here, and nearly every branch in the class reads it.
	 */
	public NewsListFragment(int newsType) {
		this.newsType = newsType;
	}

	/**
	 * Filled by NewsHandler from cached IndexData; loadCachedNews resets it to an empty list
	 * first.
	 */
	ArrayList<NewsVo> newsList;
	/**
	 * Found in onActivityCreated and null before that, which is why several callers check it
	 * before use.
	 */
	AppendList_HT appendList;
	SharedPreferences prefs;
	/**
	 * Type 1 or 2 gives a sectioned list, and 3 caches its first page as IndexData. Type 4
	 * requests defaultUrl, and any other value makes refreshNewsList return without a request.
	 */
	int newsType;
	/**
	 * Created for every type in onActivityCreated, but attached to the list only when
	 * headerAdapter is null. flushIndexData reads its rows back to cache them.
	 */
	NewsListFragmentAdapter listAdapter;
	/**
	 * Loaded at the end of initData and applied by the adapters when they inflate a row.
	 */
	Typeface typeface;
	// 最后刷新时间
	long lastRefreshTime = 0L;
	/**
	 * Set true when a parse starts and reset to false when the parse fails and at every pull load.
	 * LoadTimeoutTask closes the pull only while it is false.
	 */
	boolean isRefreshing = false;
	private RmsAdapter rmsAdapter;
	private View rootView;
	/**
	 * Paging state for the single-list types: current and next URL, the last-page flag and the
	 * decoded rows. refreshNewsList clears it.
	 */
	private JpNewsVo jpNews;
	/**
	 * One entry per parsed section, in JSON order. Index i lines up with adapters[i] and
	 * indexNameViews[i].
	 */
	private ArrayList<GdNewsVo> gdNewsList;
	/**
	 * Default section titles: row 0 for type 1 and row 1 for type 2. A row's length sets how many
	 * sections onCreateView builds.
	 */
	private String[][] categoryTitleSets = {
			{ "公告", "头条", "研报" },
			{ "AH股", "研究资讯", "要闻资讯" }
	};
	private String[] categoryNames;
	private RelativeLayout titleLayout;
	/**
	 * Created in initData and stopped in onDestroyView. sendRequest needs it, so no request can go
	 * out before initData.
	 */
	private com.android.volley.RequestQueue requestQueue;
	private NewsColumnMoreClickListener moreClickListener;
	private TextView[] indexNameViews;
	private TextView moreTextView;
	private NewsListFragmentAdapter[] adapters;
	/**
	 * Kept across pauses so repeated saves update one object instead of creating new ones.
	 */
	private IndexData indexData;

	private final String hsIndexUrl = "http://news.example/wap/data/news/news/gdzx/hsIndex.json";
	private final String hkIndexUrl = "http://news.example/wap/data/news/news/gdzx/hkIndex.json";
	private final String usPageUrl = "http://news.example/wap/data/news/news/gdzx/mgzx/page_1.json";

	/**
	 * One stored-time key per cached type; type 4 has none, so its time is never read back.
	 */
	private final String hsRefreshTimeKey = "last_refresh_time_hs";
	private final String hkRefreshTimeKey = "last_refresh_time_hk";
	private final String usRefreshTimeKey = "last_refresh_time_us";

	private final String prefsName = "news_refresh_time";
	private final String lastUpdatePrefix = "最后更新：";

	/**
	 * Non-null only for types 1 and 2. onActivityCreated and NewsResponseListener use it to choose
	 * between section handling and paged handling.
	 */
	com.b.a.a.a_2 headerAdapter = null;
	/**
	 * Created with the fragment; IndexDataCallback checks it for null before posting.
	 */
	Handler handler = new NewsHandler(this);
	/**
	 * Read from AppState when the fragment is constructed; only type 4 requests it.
	 */
	private String defaultUrl = AppState.defaultNewsUrl;

	@Override
	public void loadData() {

	}

	@Override
	public void prepareReload() {
	}

	/**
	 * Opens the more screen for one section, passing the tab type, the section's URL and its name.
	 * It does nothing while no sections are parsed or when that section's URL is empty.
	 */
	public void openNewsDetail(int position) {
		if (gdNewsList != null && gdNewsList.size() > 0) {
			if (gdNewsList.get(position).getNewsUrl() != null
					&& !gdNewsList.get(position).getNewsUrl().equals("")) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", newsType);
				bundle.putString("url", gdNewsList.get(position).getNewsUrl());
				bundle.putString("title", gdNewsList.get(position).getName());
				Intent intent = new Intent(getActivity(), NewsListMoreScreen.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for every later view lookup; onActivityCreated, saveRefreshTime and the pull
		// callbacks all search within it.
		rootView = inflater.inflate(R.layout.newslist_layout, null);

		// Only types 1 and 2 create headerAdapter; for the rest it stays null, so onActivityCreated attaches
		// listAdapter instead.
		if (newsType == 1 || newsType == 2) {
			if (newsType == 1)
				categoryNames = categoryTitleSets[0];
			else
				categoryNames = categoryTitleSets[1];
			headerAdapter = new com.b.a.a.a_2();
			// Both arrays are sized from the chosen title row, so types 1 and 2 each get three
			// sections.
			adapters = new NewsListFragmentAdapter[categoryNames.length];
			indexNameViews = new TextView[categoryNames.length];
			for (int i = 0; i <= categoryNames.length - 1; i++) {
				headerAdapter.a(createTitleView(i, inflater));
				adapters[i] = new NewsListFragmentAdapter(this);
				headerAdapter.a(adapters[i]);
			}
		}
		return rootView;
	}

	/**
	 * Runs from onActivityCreated after appendList is set, because loadCachedNews may call
	 * startRefresh on it. A missing stored time defaults to now and is written back at once, so
	 * the label shows on first open. Type 4 keeps 0, and saveRefreshTime then returns without
	 * touching the label.
	 */
	private void initData() {
		requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getActivity());
		rmsAdapter = RmsAdapter.getInstance();
		prefs = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		switch (newsType) {
		case 1:
			lastRefreshTime = prefs.getLong(hsRefreshTimeKey,
					System.currentTimeMillis());
			break;
		case 2:
			lastRefreshTime = prefs.getLong(hkRefreshTimeKey,
					System.currentTimeMillis());
			break;
		case 3:
			lastRefreshTime = prefs.getLong(usRefreshTimeKey,
					System.currentTimeMillis());
			break;
		}
		saveRefreshTime();
		loadCachedNews();

		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/STHeiti_Light.ttc");
	}

	/**
	 * Types 1 and 2 read cached index text synchronously, parse it and then refresh. Type 3 loads
	 * IndexData asynchronously and continues in IndexDataCallback. Other types load nothing here.
	 */
	private void loadCachedNews() {
		newsList = new ArrayList<NewsVo>();
		FileCacheManager fileCache = DzhApplication.getInstance()
				.getDataManager();
		switch (newsType) {
		case 1:
			String hsData = rmsAdapter.getString("newshs_json");
			rmsAdapter.commit();
			if (headerAdapter != null) {
				if (hsData != null) {
					try {
						// Parsing cached text also writes it back to the store and fills the
						// sections, so cached content is shown before any request returns.
						parseIndexJson(hsData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A refresh is started if the cached text produced at least one section;
					// otherwise the list is requested directly.
					if (appendList != null && gdNewsList != null && gdNewsList.size() > 0) {
						appendList.startRefresh();
					} else {
						refreshNewsList(false);
					}
				} else {
					refreshNewsList(false);
				}
			}
			break;
		case 2:
			String hkData = rmsAdapter.getString("newshk_json");
			rmsAdapter.commit();
			if (headerAdapter != null) {
				if (hkData != null) {
					try {
						parseIndexJson(hkData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (appendList != null && gdNewsList != null && gdNewsList.size() > 0) {
						appendList.startRefresh();
					} else {
						refreshNewsList(false);
					}
				} else {
					refreshNewsList(false);
				}
			}
			break;
		case 3:
			// The callback runs later; newsList and the adapter change only when NewsHandler
			// handles the posted message.
			fileCache.loadAsync(IndexData.class,
					new IndexDataCallback(NewsListFragment.this));
			break;
		}
	}

	@Override
	public void onPause() {
		// Saves the current paged rows on every pause, so type 3 can start from them next time.
		super.onPause();
		flushIndexData();
	}

	@Override
	public void onDestroyView() {
		// Null if initData never ran. Stopping the queue halts dispatch of queued requests once
		// the view is gone.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroyView();
	}

	private void flushIndexData() {
		// Only type 3 ends up saving: types 1 and 2 return here, and type 4 passes the checks but
		// matches no case below. At most 20 rows are kept. For example, with 35 rows the first 20
		// are copied; with 12 rows the adapter's own list object is stored.
		if ((newsType == 1) || (newsType == 2))
			return;
		if (jpNews == null || jpNews.getDataList() == null
				|| jpNews.getDataList().size() == 0)
			return;
		ArrayList<NewsVo> list = listAdapter.getNewsList();
		ArrayList<NewsVo> dataIndex = new ArrayList<NewsVo>();
		if (list.size() > 20) {
			for (int i = 0; i < 20; i++)
				dataIndex.add(list.get(i));
		} else {
			dataIndex = list;
		}
		switch (newsType) {
		case 3:
			if (indexData == null)
				indexData = new IndexData(dataIndex);
			else
				indexData.setNewsList(dataIndex);
			DzhApplication.getInstance().getDataManager().saveAsync(indexData);
			break;
		}
	}

	/*
	 * 刷新各栏目列表
	 */
	private void refreshIndexViews() {
		// Copies each parsed section's rows and name into its adapter and title view by index. It
		// needs no more sections than the arrays built in onCreateView.
		if (gdNewsList == null || gdNewsList.size() <= 0)
			return;
		for (int i = 0; i < gdNewsList.size(); i++) {
			adapters[i].setNewsList(gdNewsList.get(i).getDataList());
			indexNameViews[i].setText(gdNewsList.get(i).getName());
		}
	}

	/**
	 * 加载翻页数据
	 */
	private void loadNextPage() {
		// The current URL is advanced to the next page before the request is sent, so jpNews
		// tracks the page that is being loaded.
		String nextUrl = jpNews.getNextUrl();
		jpNews.setCurrentUrl(nextUrl);
		sendRequest(nextUrl);
	}

	/**
	 * 保存最后更新时间
	 */
	private void saveRefreshTime() {
		// Zero means no time is known, so nothing is stored or shown. After any response sets the
		// time, type 4 updates only the label, because no key matches it.
		if (lastRefreshTime == 0) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		switch (newsType) {
		case 1:
			editor.putLong(hsRefreshTimeKey, lastRefreshTime);
			break;
		case 2:
			editor.putLong(hkRefreshTimeKey, lastRefreshTime);
			break;
		case 3:
			editor.putLong(usRefreshTimeKey, lastRefreshTime);
			break;
		}
		editor.commit();
		// The label text comes from formatting the time as yyyy-MM-dd HH:mm:ss and passing that to
		// AppUtils.formatRelativeDate.
		String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(lastRefreshTime));
		TextView lastUpdate = (TextView) rootView
				.findViewById(R.id.last_refresh_time);
		lastUpdate.setText(lastUpdatePrefix
				+ AppUtils.formatRelativeDate(dateStr));
	}

	/**
	 * 检测网络是否可用
	 * 
	 * @return 可用返回true ，否则返回false
	 */
	final boolean isNetworkConnected() {
		// Counts as online only when the active network reports CONNECTED. A missing service or no
		// active network counts as offline.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				result = info.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return result;
	}

	private RelativeLayout createTitleView(int titleIndex,
			LayoutInflater layoutInflater) {
		// titleLayout, moreTextView and moreClickListener are overwritten on each call, so
		// afterwards they hold the last section's objects. One listener, carrying the section
		// index, serves both the name and the more label.
		titleLayout = (RelativeLayout) layoutInflater.inflate(
				R.layout.news_index_title, null);
		indexNameViews[titleIndex] = (TextView) titleLayout
				.findViewById(R.id.indexName);
		moreTextView = (TextView) titleLayout.findViewById(R.id.moreTv);
		moreClickListener = new NewsColumnMoreClickListener(this, titleIndex);
		indexNameViews[titleIndex].setOnClickListener(moreClickListener);
		moreTextView.setOnClickListener(moreClickListener);
		indexNameViews[titleIndex].setText(categoryNames[titleIndex]);
		return titleLayout;
	}

	/**
	 * Closes the pull if the list exists, then stores and shows the refresh time. Both parse
	 * methods call it after a successful parse.
	 */
	private void finishLoad(int position, int completetime, boolean isComplete) {
		if (appendList != null) {
			appendList.completeLoad(position, completetime, isComplete);
		}
		saveRefreshTime();
	}

	/**
	 * 解析沪深、港股栏目资讯
	 */
	void parseIndexJson(String json) throws JSONException {
		// Set before parsing so that a pending LoadTimeoutTask skips closing the pull; the catch
		// below resets it to false.
		isRefreshing = true;
		if (gdNewsList == null)
			gdNewsList = new ArrayList<GdNewsVo>();
		gdNewsList.clear();
		try {
			String indexJsonStr = json;
			// Text before the first '[' is dropped. With no '[' at all, indexOf returns -1,
			// substring throws, and the catch below handles it.
			int beginIndex = json.indexOf("[");
			indexJsonStr = indexJsonStr.substring(beginIndex);
			// Sections come from the data array of the first array element.
			JSONArray jsonArray = (new JSONArray(indexJsonStr))
					.getJSONObject(0).getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				GdNewsVo vo = new GdNewsVo();
				vo.setName(jsonObject.getString("columnName"));
				// A column with this fixed name is left out of the list entirely.
				if (vo.getName().equals("光大观点"))
					continue;
				vo.setNewsUrl(jsonObject.getString("newsUrl"));
				JSONArray array2 = jsonObject.getJSONArray("newsInfo");
				for (int j = 0; j < array2.length(); j++) {

					NewsVo vo2 = new NewsVo();
					JSONObject jsonobject2 = array2.getJSONObject(j);
					// title, otime and url are required and throw when missing; img, source and id
					// fall back to optString's default.
					vo2.setTitle(jsonobject2.getString("title"));
					vo2.setTime(jsonobject2.getString("otime"));
					vo2.setUrl(jsonobject2.getString("url"));
					vo2.setImgUrl(jsonobject2.optString("img"));
					vo2.setOrigins(jsonobject2.optString("source"));
					vo2.setId(jsonobject2.optString("id"));
					vo.addData(vo2);
				}
				gdNewsList.add(vo);
			}
			// The trimmed text is stored only after every section has parsed, so a later cold
			// start reads text that parsed at least once.
			if (newsType == 1) {
				rmsAdapter.putString("newshs_json", indexJsonStr);
				rmsAdapter.commit();
			} else if (newsType == 2) {
				rmsAdapter.putString("newshk_json", indexJsonStr);
				rmsAdapter.commit();
			}
			refreshIndexViews();
			finishLoad(2100, 3000, true);
		} catch (Exception e) {
			// Every failure ends here, including a missing bracket or field. The JSONException in
			// the signature therefore never leaves this method.
			e.printStackTrace();
			isRefreshing = false;
		}
	}

	/**
	 * 解析资讯内容
	 * 
	 * @param json
	 *            新闻内容json
	 */
	void parseJpJson(String json) throws JSONException {
		isRefreshing = true;
		try {
			if (jpNews == null) {
				jpNews = new JpNewsVo();
			}
			// A first refresh is one where jpNews had no rows before decoding. It closes the pull
			// at 2100 and later pages at 2200, the value onPullLoad uses for the bottom pull.
			boolean isFirstRefresh = true;
			if (jpNews.getDataList() != null && jpNews.getDataList().size() != 0) {
				isFirstRefresh = false;
			}
			jpNews.decode(json);
			// The adapter copies jpNews's whole row list each time a page is decoded.
			listAdapter.setNewsList(jpNews.getDataList());
			finishLoad(isFirstRefresh ? 2100 : 2200, 3000, true);

		} catch (Exception e) {
			e.printStackTrace();
			isRefreshing = false;
		}
	}

	/**
	 * 刷新新闻列表
	 */
	void refreshNewsList(boolean isRetry) {
		if (jpNews == null) {
			jpNews = new JpNewsVo();
		}
		// Cleared before choosing a URL, so every refresh starts paging again from the first page.
		jpNews.clear();
		String url;
		Log.e("news_debug", "NewsListFragment" + newsType + ",refreshNewsList() 刷新");
		switch (newsType) {
		case 1:
			url = hsIndexUrl;
			break;
		case 2:
			url = hkIndexUrl;
			break;
		case 3:
			url = usPageUrl;
			// Only the paged types record a current URL; loadNextPage follows on from it.
			jpNews.setCurrentUrl(url);
			break;
		case 4:
			url = defaultUrl;
			jpNews.setCurrentUrl(url);
			break;
		default:
			// Unknown types send no request.
			return;
		}
		sendRequest(url);
	}

	/**
	 * 网络请求
	 * 
	 * @param url
	 *            请求地址
	 */
	private void sendRequest(final String url) {
		// Each request gets new listeners bound to this fragment. Response caching is off, so
		// every pull fetches fresh text.
		com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(url, new NewsResponseListener(
				this), new NewsErrorListener(this));
		request.setShouldCache(false);
		requestQueue.add(request);
	}

	@Override
	public void onHeaderBound(CustomHeader arg0) {

	}

	@Override
	public void bindHeader(Context arg0, HeaderConfig arg1) {

	}

	@Override
	public void onPullProgress(View head, View foot, int which) {
		// 2200 updates the bottom label; any other value updates the top label.
		if (which == 2200) {
			TextView text = (TextView) rootView
					.findViewById(R.id.ht_ListBot_tv);
			text.setText(getResources().getString(R.string.ht_drag_up_refresh));

		} else {
			TextView text = (TextView) rootView
					.findViewById(R.id.ht_ListTop_tv);
			text.setText(getResources().getString(R.string.drag_down_refresh));
		}

	}

	@Override
	public void onPullReset(View arg0, View arg1) {
		// Returns both the top and bottom labels to their drag texts and hides both progress bars.
		getActivity();

		ImageView view = (ImageView) rootView
				.findViewById(R.id.ht_List_animView);
		TextView text = (TextView) rootView.findViewById(R.id.ht_ListBot_tv);
		text.setText(getResources().getString(R.string.ht_drag_up_refresh));
		ProgressBar progressBottom = (ProgressBar) rootView
				.findViewById(R.id.ht_gress_bottom);
		progressBottom.setVisibility(View.INVISIBLE);

		ImageView Topview = (ImageView) rootView
				.findViewById(R.id.ht_List_TanimView);
		TextView Toptext = (TextView) rootView.findViewById(R.id.ht_ListTop_tv);
		Toptext.setText(getResources().getString(R.string.drag_down_refresh));
		ProgressBar progressTop = (ProgressBar) rootView
				.findViewById(R.id.ht_gress_Top);
		progressTop.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPullStateChanged(View animView, int state) {
		// Picks the bottom or top label by the reporting animation view. State 4000 shows the
		// release text; any other state shows the drag text.
		if (animView.getId() == R.id.ht_List_animView) {
			TextView text = (TextView) rootView
					.findViewById(R.id.ht_ListBot_tv);
			if (state == 4000) {
				text.setText(getResources().getString(
						R.string.ht_release_loaddata_bot));
			} else {
				text.setText(getResources().getString(R.string.ht_drag_up_refresh));
			}
		} else {
			TextView text = (TextView) rootView
					.findViewById(R.id.ht_ListTop_tv);
			if (state == 4000) {
				text.setText(getResources().getString(R.string.release_loaddata));
			} else {
				text.setText(getResources().getString(R.string.drag_down_refresh));
			}
		}

	}

	@Override
	public void onPullLoad(View view, int which) {
		// Offline, the pull closes at once with a toast and no timeout is posted.
		if (!isNetworkConnected()) {
			Toast.makeText(getActivity(), getResources().getString(R.string.networkabnormal),
					Toast.LENGTH_SHORT).show();
			appendList.completeLoad(which, 3000, true);
		} else {
			// 2200 is the bottom pull, which loads the next page. Any other value is a top pull,
			// which restarts from the first page.
			if (which == 2200) {
				TextView text = (TextView) rootView
						.findViewById(R.id.ht_ListBot_tv);
				ProgressBar progressBottom = (ProgressBar) rootView
						.findViewById(R.id.ht_gress_bottom);
				if (jpNews == null) {// 首次加载时 jpNews 可能还为空，先刷新列表
					refreshNewsList(false);
					return;
				}
				// On the last page no request is sent. The timeout posted below then finds
				// isRefreshing false and closes the pull again.
				if (jpNews.isLast()) {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.isLastPage),
							Toast.LENGTH_SHORT).show();
					appendList.completeLoad(which, 3000, true);
				} else {
					loadNextPage();
					text.setText(getResources()
							.getString(R.string.data_isLoading));
					progressBottom.setVisibility(View.VISIBLE);
				}
			} else {
				TextView text = (TextView) rootView
						.findViewById(R.id.ht_ListTop_tv);
				ProgressBar progressTop = (ProgressBar) rootView
						.findViewById(R.id.ht_gress_Top);
				refreshNewsList(false);
				text.setText(getResources().getString(R.string.refreshing));
			}

			// Reset after the request has started. A response parsed within three seconds sets it
			// true, and LoadTimeoutTask then leaves the pull alone. For example, a reply after 1 s
			// is parsed, and the check at 3 s does nothing; with no reply, the timeout closes the
			// pull.
			isRefreshing = false;
			Runnable runnable = new LoadTimeoutTask(this, which);
			Handler handler = new Handler();
			handler.postDelayed(runnable, 3000);
		}

	}

	@Override
	public void onPullEnd(View head, View foot, int which) {
		// Hides the progress bar of the side that finished: bottom for 2200, top otherwise.
		if (which == 2200) {
			ProgressBar progressBottom = (ProgressBar) rootView
					.findViewById(R.id.ht_gress_bottom);
			progressBottom.setVisibility(View.INVISIBLE);
		} else {
			ProgressBar progressTop = (ProgressBar) rootView
					.findViewById(R.id.ht_gress_Top);
			progressTop.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPullStop(View arg0, View arg1, int arg2) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.e("news_debug", "NewsListFragment" + newsType + ",onHiddenChanged() hidden="
						+ hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e("news_debug", "NewsListFragment" + newsType + ",onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		appendList = (AppendList_HT) rootView
				.findViewById(R.id.myAppendList);
		listAdapter = new NewsListFragmentAdapter(this);
		appendList.setCallback(this);
		appendList.setBottomAnimations(AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_run), AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_back), R.id.ht_List_animView);
		appendList.setTopAnimations(
				AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_run),
				AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_back),
				R.id.ht_List_TanimView);
		appendList.setDivider(getResources().getDrawable(R.drawable.ht_zixun_line));
		appendList.setDividerHeight(1);
		if (headerAdapter != null) {
			appendList.setAdapter(headerAdapter);
			appendList.hideFooter();
		} else {
			appendList.setAdapter(listAdapter);
		}
		initData();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.e("news_debug", "NewsListFragment" + newsType + ",setUserVisibleHint() isVisibleToUser="
						+ isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}
	

}
