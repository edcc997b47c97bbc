/*
 * Shows news for the stocks in AppState.selectedCodes in a list that can be pulled down to refresh
 * and pulled up to load more, fed by paged server replies and by a saved copy of earlier items.
 * onActivityCreated sets up the list and MyStockNewsAdapter, then initView reads the stored
 * refresh time and asks the data manager for the saved items. Pulling down runs resetLoad, which
 * sets pageIndex back to 0 and requests the first page. Pulling up runs requestPage for the next
 * page. handlePacket passes each reply to handleResponse, which replaces or extends newsItems,
 * hands a copy to the adapter, stores the refresh time and advances pageIndex. onPause saves up to
 * the first 20 items for the next start.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.provider.NewsItemProvider;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.vo.news.BodyField;
import com.android.guangda.vo.news.HeaderField;
import com.android.guangda.vo.news.JsonHeader;
import com.android.guangda.vo.news.JsonNewsItem;
import com.android.guangda.widget.AppendList_HT;
import com.android.guangda.widget.AppendListCallback;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list reports pulls through the two callback interfaces. A which value of 2200 is the bottom,
 * load-more edge and any other value is the top, refresh edge, which is why each branch below
 * touches the bottom or the top views.
 */
@SuppressWarnings("unused")
public class MyStockNewsFragment extends BaseFragment implements  HeaderCallback, AppendListCallback {  
	/**
	 * Created on the first pause that has items, then reused, so later pauses only swap the item
	 * list it saves.
	 */
	private NewsItemProvider newsProvider;
	private View rootView;
	/**
	 * Milliseconds since the epoch of the last page that had items. While it is 0,
	 * updateRefreshTime leaves the label alone.
	 */
	private long lastRefreshTime = 0;
	AppendList_HT listView;	
	MyStockNewsAdapter adapter;
	/**
	 * Holds every page received so far. The adapter keeps its own copy, so changing this list has
	 * no effect on the rows until setItems or clear is called.
	 */
	ArrayList<JsonNewsItem> newsItems;
	/**
	 * Counts the pages already received, and the request asks for pageIndex + 1. When it is 0, the
	 * next page that has items replaces the list instead of being appended.
	 */
	private int pageIndex = 0;
	/**
	 * Set when a reply header has no next value. From then on requestPage sends nothing until
	 * resetLoad clears the flag.
	 */
	private boolean lastPage = false;
	/**
	 * This class only ever sets it to true, so the "no data" toast appears at most once while it
	 * stays set.
	 */
	boolean noneToastShown = false;
	/**
	 * Set when an empty reply arrives while the fragment is not visible. setUserVisibleHint shows
	 * the held-back toast later.
	 */
	private boolean pendingNoneToast = false;
	/**
	 * Loaded from assets in initView; MyStockNewsAdapter applies it to each row's text views.
	 */
	Typeface typeface;

	private long lastLoadTime;
	private int loadCount;

	@Override
	public void loadData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept because the pull callbacks look up the header and footer labels and
		// progress bars in it on every call.
		rootView = inflater.inflate(R.layout.newslist_layout, null);
		return rootView;
	}

	@Override
	public void prepareReload() {  
	}   

	/**
	 * The time of the last successful load is written to a private preferences file under this
	 * key, so the label survives restarts.
	 */
	private final String lastRefreshKey = "last_refresh_time_mine";
	private final String prefsName = "news_refresh_time";
	private final String refreshTimeLabel = "最后更新：";


    /**
     * Each thread gets its own SimpleDateFormat, since that class keeps parsing state and cannot
     * be shared across threads. The static formatRelativeTime can be called from any thread.
     */
    private static final ThreadLocal<SimpleDateFormat> fullDateFormat = new DateTimeFormatHolder();  
    private static final ThreadLocal<SimpleDateFormat> dayFormat = new DateFormatHolder();  
    private static final ThreadLocal<SimpleDateFormat> timeFormat = new TimeFormatHolder();

	/**
	 * Runs from onActivityCreated once the list and adapter exist. The preferences must be read
	 * before updateRefreshTime uses lastRefreshTime.
	 */
	private void initView() {  
		setDataType(1011);

		prefs = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Before any load has been stored, the default is now, so the first launch shows today's
		// time.
		lastRefreshTime = prefs.getLong(lastRefreshKey, System.currentTimeMillis());
		
		updateRefreshTime();			
		// Starts the load of the saved items. The result comes back through NewsResultCallback,
		// which is given this fragment.
		registerProvider();		
		typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/STHeiti_Light.ttc");		
	}

	@Override  
	public void onHiddenChanged(boolean hidden) {  
		super.onHiddenChanged(hidden);  
	}  

	private void registerProvider() {  
		// With no selected stocks nothing is loaded and the list stays empty.
		if (null == AppState.selectedCodes || AppState.selectedCodes.size() == 0) { 
		} else {			
			DzhApplication.getInstance().getDataManager().loadAsync(NewsItemProvider.class, new NewsResultCallback(this));
		}
	}

	private void updateRefreshTime() {  
        if (lastRefreshTime != 0) {  
            // The time is written as text and parsed again by parseDate through fullDateFormat. If
            // that format cannot read this pattern, the label reads "Unknown".
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
            String date = formatter.format(new Date(lastRefreshTime));   
		    TextView tvLastRefresh = (TextView) rootView.findViewById(R.id.last_refresh_time);  
		    tvLastRefresh.setText(refreshTimeLabel + formatRelativeTime(date)); 
        }  
    }  

	/**
	 * Returns "Unknown" for text that doesn't parse. It returns "今天 " plus the time when the date
	 * falls on the current calendar day, and otherwise a label chosen by the number of local days
	 * between the date and now.
	 */
	public static String formatRelativeTime(String time) {  
		Date d = parseDate(time);  
		String result = "";  
		if (d == null) {  
			result = "Unknown";  
		} else {  
			Calendar calendar = Calendar.getInstance();  
			if (dayFormat.get().format(calendar.getTime()).equals(dayFormat.get().format(d))) {    
				result = "今天 " + timeFormat.get().format(d);   
			} else {      
				// Adding each instant's own zone offset turns UTC milliseconds into local
				// wall-clock milliseconds, so integer division by 86,400,000 numbers local
				// calendar days. Because the offset is taken for each instant, a daylight-saving
				// change between the two is allowed for.
				long rawAt = (d.getTime() + calendar.getTimeZone().getOffset(d.getTime())) / 86400000L;  
				long rawNow = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / 86400000L;   	  
				// Example: for a date at 23:00 and now at 01:00 the next day, rawNow - rawAt is 1,
				// giving "昨天" although only two hours passed. A future date on another day gives a
				// negative count, matches no branch and returns "".
				int days = (int)(rawNow - rawAt);	
				if (days == 0) {   
					result = "今天 " + timeFormat.get().format(d);    
				} else if (days == 1) {   
					result = "昨天";  
				} else if (days == 2) {   
					result = "前天";   
				} else if (days > 2 && days <= 10) {   	
					result = days + "天前";  
				} else if (days > 10) {   
					result = dayFormat.get().format(d);   
				}  
			}  
		}  
		return result;  
	} 

	@Override  
	public void bindHeader(Context context, HeaderConfig config) {  

	}  
	
  
	/**
	 * When offline, the pull is finished at once and no request is sent. Otherwise the bottom edge
	 * asks for the next page and the top edge restarts from the first page.
	 */
	@Override  
	public void onPullLoad(View pullView, int which) {  

		if (!isNetworkConnected()) {			
			Toast.makeText(getActivity(), getResources().getString(R.string.networkabnormal), Toast.LENGTH_SHORT).show();
			listView.completeLoad(which, 3000, true);
		} else {
			if (which == 2200) {
        		final TextView loadText = (TextView) rootView.findViewById(R.id.ht_ListBot_tv);
        		final ProgressBar loadPb = (ProgressBar) rootView.findViewById(R.id.ht_gress_bottom);				
				if (pageIndex >= 0) {
					requestPage(false);
				}
				loadText.setText(getResources().getString(R.string.data_isLoading));
				loadPb.setVisibility(View.VISIBLE);						
			} else {
        		final TextView loadText = (TextView) rootView.findViewById(R.id.ht_ListTop_tv);
        		final ProgressBar loadPb = (ProgressBar) rootView.findViewById(R.id.ht_gress_Top);				
				// Sends the first-page request as well as resetting the paging state.
				resetLoad(false);
				loadText.setText(getResources().getString(R.string.refreshing));
			} 	

			// Cleared on every online pull; handleResponse sets it back to true once it has
			// handled a reply.
			dataLoaded = false;
			// The Handler binds to the calling thread's looper, so the runnable later runs on this
			// same thread with the edge that was pulled.
			new Handler().postDelayed(new DelayedRefreshRunnable(this, which), 3000L);	
		}
	}  

	/**
	 * Stops at the last page with a toast. Otherwise it sends one request naming every selected
	 * stock and the page after pageIndex, and sends nothing when no stocks are selected.
	 */
	void requestPage(boolean immediate) {  		
    	if (lastPage) {
    		listView.completeLoad(2200, 3000, true);
 			Toast.makeText(getActivity(), getResources().getString(R.string.isLastPage), Toast.LENGTH_SHORT).show();
    	} else {
    		// serializeNulls writes null fields of BodyField and HeaderField as JSON null instead
    		// of leaving them out.
    		Gson gson = new GsonBuilder().serializeNulls().create();

    		// The insertion order of LinkedHashMap puts "data" before "header" in the JSON, as
    		// [{"data":...,"header":...}].
    		Map<String, Object> items = new LinkedHashMap<String, Object>();
    		if (null == AppState.selectedCodes || AppState.selectedCodes.size() == 0) {  

    		} else {
    			// Codes are joined with commas and no trailing comma, for example
    			// ["600000","000001"] becomes "600000,000001".
    			StringBuilder sbCodes = new StringBuilder();  
    			int size = AppState.selectedCodes.size();
        		for (int i = 0; i < size; i++) {
        			sbCodes.append(AppState.selectedCodes.get(i));
        			if (i < size - 1) {
        				sbCodes.append(",");
        			}
        		}
    			
    			items.put("data", new BodyField(0, "", "", pageIndex + 1, sbCodes.toString()));
    			items.put("header", new HeaderField(100));

    			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(1);
    			list.add(items);	

    			String sendStr = gson.toJson(list, new FieldBaseListType(this).getType()); 

    			RequestPacket2 req = new RequestPacket2(3005);
    			// The packet body is one leading byte and then the JSON text; handleResponse skips
    			// one byte at the front of the reply in the same way.
    			req.writeByte(2);
    			req.writeBytes(sendStr.getBytes());

    			RequestPacket request = new RequestPacket(req);
    			request.setPollId(17);

    			sendRequest(request, immediate);		
    		}
    	}
	}	

	SharedPreferences prefs;

	@Override
	public void onPause() {
		super.onPause();
		updateCachedNews();
	}
	
	/**
	 * Does nothing until a page has arrived. With 20 or fewer items the provider gets newsItems
	 * itself rather than a copy.
	 */
	private void updateCachedNews() {
		if (null != newsItems) {
			ArrayList<JsonNewsItem> cacheList = new ArrayList<JsonNewsItem>();
			// Example: with 35 items, only indexes 0 to 19 are saved.
			if (newsItems.size() > 20) {
				for (int i = 0; i < 20; i++) {
					cacheList.add(newsItems.get(i));
				}
			} else {
				cacheList = newsItems;
			}
			
			if (null == newsProvider) {
				newsProvider = new NewsItemProvider(cacheList);		
			} else {
				newsProvider.setNewsItems(cacheList);  
			}
			DzhApplication.getInstance().getDataManager().saveAsync(newsProvider);	
		}
	}

	/**
	 * Reads JSON text from the reply after its first byte. Empty text while visible only raises a
	 * toast and leaves dataLoaded unchanged. Empty text while hidden fails to parse and takes the
	 * catch path.
	 */
	private void handleResponse(byte[] response) {  
		PacketReader2 reader = new PacketReader2(response);

		// A one-byte reply yields an empty string. A zero-byte reply makes dataLen -1, so the
		// String constructor throws, and handlePacket's catch logs it.
		int dataLen = response.length - 1;
		reader.readByte();
    	
	    String result = new String(response, 1, dataLen);  
		try {  
			if (TextUtils.isEmpty(result) && showEmptyToast) {	
	    		showToast("返回数据错误");
			} else {
				// The reply must be an array whose first object has "header" and "data". A missing
				// key throws JSONException and takes the catch path.
				JSONArray array = new JSONArray(result);
				JSONObject object = array.getJSONObject(0);    			
				Gson gson = new Gson();
				JsonHeader header = gson.fromJson(object.getJSONObject("header").toString(), JsonHeader.class);
				JSONArray dataArray = object.getJSONArray("data");    		
				
				if (null == newsItems) {
					newsItems = new ArrayList<JsonNewsItem>();  
				}				
				
				// NewsItemListType supplies the generic list type that Gson needs to build
				// JsonNewsItem elements.
				ArrayList<JsonNewsItem> lastItems = gson.fromJson(dataArray.toString(), new NewsItemListType(this).getType());

				if (null != lastItems && lastItems.size() > 0) {				
					// A null or empty next value marks this page as the last one.
					if (header.getNext() == null || header.getNext().equals("")) {
						lastPage = true;
					}
					int index;
					// The first page replaces the list and finishes with 2100. Later pages append
					// and finish with 2200, the value onPullLoad uses for the bottom edge.
					if (pageIndex == 0) {
						newsItems.clear();					
						index = 2100;
					} else {
						index = 2200;
					}
					newsItems.addAll(lastItems);		
					
					// The adapter copies the list, so the rows show a snapshot of newsItems at
					// this point.
					adapter.setItems(newsItems);			
					lastRefreshTime = System.currentTimeMillis();	

					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong(lastRefreshKey, lastRefreshTime);
					editor.commit();
					
					updateFooter(index, 3000, true);
					// Only a page with items moves the counter. Example: after a refresh pageIndex
					// is 1, so the next pull-up asks for page 2.
					pageIndex += 1;
				} else { 

					// An empty first page clears rows that are already shown. An empty later page
					// keeps them.
					if (pageIndex == 0 && adapter != null && adapter.getCount() > 0) { 
						adapter.clear(); 
						newsItems.clear();
					}  
					
					updateFooter(2100, 3001, true);  
					// If the fragment is hidden, the toast is held back in pendingNoneToast
					// instead of being shown.
					if (!noneToastShown) { 

		    			if (showEmptyToast) {	    			
							Toast.makeText(getActivity(), getResources().getString(R.string.data_Loading_none), 3000).show();  
							noneToastShown = true;
		    			} else {
		    				pendingNoneToast = true;
		    			}
					} 						
					
				}

				dataLoaded = true;
			} 
		} catch (JSONException e) {  
			e.printStackTrace();  

			if (adapter != null && adapter.getCount() > 0) { 
				adapter.clear(); 
				if (null != newsItems) {
					newsItems.clear();
				}
			}  

			updateFooter(2100, 3001, true);   
			if (!noneToastShown) { 

    			if (showEmptyToast) {	    			
					Toast.makeText(getActivity(), getResources().getString(R.string.data_Loading_none), 3000).show();  
					noneToastShown = true;
    			} else {
    				pendingNoneToast = true;
    			}
			} 			

			dataLoaded = true;
		}
	}	

    /**
     * Returns null when the text doesn't parse; formatRelativeTime relies on this to show
     * "Unknown".
     */
    public static Date parseDate(String dateStr) {  
        Date date = null;  
        try {  
            date = fullDateFormat.get().parse(dateStr);  
		}catch (ParseException e) {  
		}  
        return date;  
    }  
 
	@Override
	public void handlePacket(ResponsePacket response) {   
		// Replies that arrive once the fragment has no activity are dropped.
		WindowsManager wm = (WindowsManager)getActivity();
		if (null != response && null != wm) {
			try {
				byte[] data = response.getPayload(3005);
				if (null != data) {
			    	handleResponse(data);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}	
		}
	}

	@Override  
	public void onHeaderBound(CustomHeader header) {
	}  	

	/**
	 * Puts back the drag hint text on both edges and hides both progress bars.
	 */
	@Override  
	public void onPullReset(View startView, View headerView) {  
        getActivity();  
    	final ImageView bottomImg = (ImageView) rootView.findViewById(R.id.ht_List_animView);
    	final TextView bottomText = (TextView) rootView.findViewById(R.id.ht_ListBot_tv);	
		bottomText.setText(getResources().getString(R.string.ht_drag_up_refresh));		
		final ProgressBar bottomPb = (ProgressBar) rootView.findViewById(R.id.ht_gress_bottom);				
    	bottomPb.setVisibility(View.INVISIBLE);	

    	final ImageView topImg = (ImageView) rootView.findViewById(R.id.ht_List_TanimView);   	
    	final TextView topText = (TextView) rootView.findViewById(R.id.ht_ListTop_tv);		
		topText.setText(getResources().getString(R.string.drag_down_refresh));		
		final ProgressBar topPb = (ProgressBar) rootView.findViewById(R.id.ht_gress_Top);				
    	topPb.setVisibility(View.INVISIBLE);		
	}  

	/**
	 * Starting again from page 0 with lastPage cleared makes the next reply replace the whole
	 * list.
	 */
	private void resetLoad(boolean immediate) {  

		if (newsItems == null) {
			newsItems = new ArrayList<JsonNewsItem>();
		}		    	

		/* Reset load data. */
		lastLoadTime = System.currentTimeMillis();
		loadCount = 0;
		pageIndex = 0;   
		lastPage = false;
		requestPage(false);   
	}  
 
	/**
	 * While dragging, the edge being pulled shows its drag hint.
	 */
	@Override  
	public void onPullProgress(View dragView, View headerView, int which) {  
		if (which == 2200) {

			final TextView loadText = (TextView) rootView.findViewById(R.id.ht_ListBot_tv);
			loadText.setText(getResources().getString(R.string.ht_drag_up_refresh));
		} else {

			final TextView loadText = (TextView) rootView.findViewById(R.id.ht_ListTop_tv);
			loadText.setText(getResources().getString(R.string.drag_down_refresh));
		}
	}  

	@Override  
	public void onPullStateChanged(View pullView, int state) {  

		// The bottom edge is known by the same view id that onActivityCreated gave
		// setBottomAnimations. In state 4000 the text switches to the release hint.
		if (pullView.getId() == R.id.ht_List_animView) {
			final TextView bottomText = (TextView) rootView.findViewById(R.id.ht_ListBot_tv);
			if (state == 4000) {
				bottomText.setText(getResources().getString(R.string.ht_release_loaddata_bot));
			} else {
				bottomText.setText(getResources().getString(R.string.ht_drag_up_refresh));
			}
		} else {
	    	final TextView loadText = (TextView) rootView.findViewById(R.id.ht_ListTop_tv);
			if (state == 4000) {
				loadText.setText(getResources().getString(R.string.release_loaddata));
			} else {
				loadText.setText(getResources().getString(R.string.drag_down_refresh));
			}
		}
	}  	

	/**
	 * Also refreshes the "最后更新：" label each time a load is finished.
	 */
	private void updateFooter(int index, int delayMillis, boolean state) {
		if (listView != null) {
			listView.completeLoad(index, delayMillis, state);
		}
		updateRefreshTime();
	}

	/**
	 * Returns false when there is no ConnectivityManager or no active network.
	 */
	final boolean isNetworkConnected() {  
		ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE); 
	    if (null != connectivity) {
	    	NetworkInfo info = connectivity.getActiveNetworkInfo();   
	        if (null != info) {   
	        	return info.getState() == NetworkInfo.State.CONNECTED;   
	        } 
	    }     
	    return false; 
	}  
  
	/**
	 * Hides only the progress bar of the edge that was released.
	 */
	@Override  
	public void onPullEnd(View dragView, View headerView, int which) {  

		if (which == 2200) {

			final ProgressBar loadPb = (ProgressBar) rootView.findViewById(R.id.ht_gress_bottom);			
			loadPb.setVisibility(View.INVISIBLE);
		} else {

			final ProgressBar loadPb = (ProgressBar) rootView.findViewById(R.id.ht_gress_Top);
			loadPb.setVisibility(View.INVISIBLE);			
		}		
	}  	

	@Override
	public void onPullStop(View dragView, View headerView, int which) {
	}

	/**
	 * The list and adapter must exist before initView starts the cached load and before any reply
	 * reaches handleResponse, which uses the adapter and listView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);

		listView = (AppendList_HT) rootView.findViewById(R.id.myAppendList);
        adapter = new MyStockNewsAdapter(this);  
		listView.setAdapter(adapter);  
		listView.setCallback(this);
		// The animation view ids passed here are what onPullStateChanged compares pullView against
		// to tell the edges apart.
		listView.setBottomAnimations(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_run),   
				AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_back), R.id.ht_List_animView);
		listView.setTopAnimations(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_run),   
				AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_back), R.id.ht_List_TanimView);
		listView.setMode(0);
		listView.setDivider(getResources().getDrawable(R.drawable.ht_zixun_line));
		listView.setDividerHeight(1);	

		initView(); 


	}
	
	

	boolean dataLoaded = false;
	/**
	 * Follows setUserVisibleHint. It starts as true, so a fragment that is never given a hint
	 * shows toasts at once.
	 */
	private boolean showEmptyToast = true;
	Handler handler = new NewsListHandler(this);

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {		
		super.setUserVisibleHint(isVisibleToUser);
		showEmptyToast = isVisibleToUser;
		// On becoming visible, a toast that was held back is shown once and the pending flag is
		// cleared.
		if (showEmptyToast && pendingNoneToast) {			
			Toast.makeText(getActivity(), getResources().getString(R.string.data_Loading_none), 3000).show();  
			noneToastShown = true;
			pendingNoneToast = false;
		}
	}	
}
