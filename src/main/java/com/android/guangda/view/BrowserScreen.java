/*
 * Shows a web page in a custom WebView, taking the URL and title from intent extras. initViews
 * sets up the title bar, an ad banner and the view layout. It then either opens the trade screen
 * for flag=100 URLs or calls initWebView, which loads the URL, hands .apk and "33?" URLs to
 * another app, and configures the view. onDataUpdated appends to url and reloads through
 * initWebView, the back key walks the page history before closing, and onScreenChanged maps a
 * toolbar index to another market screen. The layout depends on AppState.pageBounds, which
 * onSetupExtra recomputes and onConfigurationChanged applies again after rotation.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.util.NumberFormatter;
import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.ctrl.AdBannerView;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.MyWebVeiw;
import com.android.guangda.widget.TitleView;

public class BrowserScreen extends WindowsManager {

	MyWebVeiw webView; // 获得WEBVIEW对象
	String url = ""; // 获得URL地址
	private TitleView titleView;
	private GridImageAdapter popupHelper = null;
	private String title = "";
	private boolean isLoading = false; // 是否正在加载
	private boolean hasError = false;
	private FrameLayout progressFrame;
	private String lastUrl = "";
	AdBannerView adController;

	@Override
	public void onOptionItemSelected(int id) {

	}

	@Override
	public void onDataUpdated(int type, int category, int duiUrl, String nextUrl) {
		// nextUrl is appended rather than substituted, so updates add up: url "a?x=1" with nextUrl
		// "&y=2" gives "a?x=1&y=2".
		url = url + nextUrl;
		initWebView();

	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onTapEvent(MotionEvent e) {

	}

	@Override
	public void handleResponse(ResponsePacket response) {
	}

	@Override
	public void handleError(Exception error) {
	}

	public void getFirstFragment() {
		webView.reload();
	}

	public void loadResolvedUrl() {
		if (url != null) {
			// The current url is passed through AppUtils.buildSignedUrl before loading, and
			// nothing happens when url is null.
			String finalUrl = AppUtils.buildSignedUrl(url);
			webView.loadUrl(finalUrl);
		}
	}

	@Override
	public void onScreenChanged(int flag) {
		switch (flag) {
		case 0:
			// Every branch calls finishOtherScreens(1000) before opening its target. Case 5 does
			// so only when checkPageAccess allows it.
			finishOtherScreens(1000);
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1110);
			openScreenWithData(StockListScreen.class, bundle);
			break;
		case 1:
			AppState.hasFullAccess = false;
			// Bit 13 of permissionFlags decides full access; for example, flags 0x2000 set it.
			// Login and access together choose screenId 1001 (both), 1003 (access only), 1004
			// (login only) or 1002 (neither).
			if ((int) (AppState.permissionFlags >>> 13 & 1L) == 1) {
				AppState.hasFullAccess = true;
			}
			
			bundle = new Bundle();
			if (AppState.loggedIn && AppState.hasFullAccess) {
				bundle.putInt("screenId", 1001);
			} else if (!AppState.loggedIn && AppState.hasFullAccess) {
				bundle.putInt("screenId", 1003);
			} else if (AppState.loggedIn && !AppState.hasFullAccess) {
				bundle.putInt("screenId", 1004);
			} else {
				bundle.putInt("screenId", 1002);
			}
			finishOtherScreens(1000);
			openScreenWithData(DecisionSystem.class, bundle);
			break;
		case 2:
			finishOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 4052);
			openScreenWithData(FiveMinuteListScreen.class, bundle);
			break;
		case 3:
			finishOtherScreens(1000);
			// 自选屏
			bundle = new Bundle();
			bundle.putInt("screenId", 4100);
			bundle.putInt("datakey", 3001);
			openScreenWithData(MyFutruesScreen.class, bundle);
			break;
		case 4:
			finishOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 2601);
			bundle.putBoolean("isStock",true);
			openScreenWithData(FundListScreen.class, bundle);
			break;
		case 5:
			if(AppUtils.checkPageAccess(1, this)){
				finishOtherScreens(1000);
				bundle = new Bundle();
				bundle.putInt("screenId", 20109);
				openScreenWithData(WorldMarketScreen.class, bundle);
			}
			break;

		case 6:
			finishOtherScreens(1000);
			// Case 6 opens HKMarketScreen without a data bundle.
			openScreen(HKMarketScreen.class);
			break;
		case 7:
			// 债券行情
			finishOtherScreens(1000);
			bundle = new Bundle();
			bundle.putInt("screenId", 20013);
			openScreenWithData(BondScreen.class, bundle);
			break;
		}
	}
	
	public void handleDuiName(String pageUrl) {
		//判断，识别dzhyduiname
		
		String decodeUrl;
		try {
			// The decoded URL is searched for dzhyduiname=, and everything after it up to the end
			// becomes the title, so "x?dzhyduiname=News&a=1" sets "News&a=1". Decoding or lookup
			// errors are printed and the title is left as it was.
			decodeUrl = AppUtils.urlDecode(pageUrl,"UTF-8"); 
			String name = "dzhyduiname=";
			int index = AppUtils.indexOfSubstring(decodeUrl,name); 
			if (index < 0) {
				return;
			}
				  //从dzhyduiname=开始的字符串
				  String str = decodeUrl.substring(index); 
				  getString(R.string.app_name); 
				  if (str.startsWith(name)) 
			      { 
				      str = str.substring(name.length()); 
				      setTitleText(str);
			      }
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
	}
	
	@Override
	public void initViews() {
		setContentView(R.layout.browser_layout);
		Bundle extras = getIntent().getExtras();
		url = extras.getString("nexturl");
		title = extras.getString("names");

		View back = findViewById(R.id.title_back);

		TextView title_str = (TextView) findViewById(R.id.title_str);
		ImageView refresh = (ImageView) findViewById(R.id.title_refresh);
		ImageView goback = (ImageView) findViewById(R.id.title_goback);
		// A missing or empty title becomes "", and the title "广告" shows a blank title bar.
		if (title != null && !title.equals("")) {
			title_str.setText(title);
		} else {
			title = "";
			title_str.setText(title);
		}
		if(title.equals("广告")){
			title_str.setText("");
		}

		back.setOnClickListener(new BackButtonListener(this));
		refresh.setOnClickListener(new BrowserBackClickListener(this));
		goback.setOnClickListener(new BackClickListener(this));

		// screenId is fixed at 6000 for this screen, whatever the extras say.
		screenId = 6000;
		popupHelper = new GridImageAdapter(this, 2, AppConstants.menuIconIds,
				AppConstants.menuNames);
		setMainView(findViewById(R.id.browserview_relativelayout));
		progressFrame = (FrameLayout) findViewById(R.id.browser_progress);

		 // The banner goes into the progress frame, and initWebView sets its bounds.
		 adController = new AdBannerView(this);
		  progressFrame.addView(adController);

		webView = (MyWebVeiw) findViewById(R.id.browser_webview);// 获得webview对象
		AppState.pageBounds.getHeight();
		// The WebView is pushed down by the top of pageBounds and fills the parent's height until
		// onConfigurationChanged sets it to the bounds height.
		int marginTop = AppState.pageBounds.getTop();
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				webViewParams.setMargins(0, marginTop, 0, 0);
				webView.setLayoutParams(webViewParams);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setSavePassword(false);
		// flag=100 is matched anywhere in the url, with the three spacings shown; such URLs open
		// the trade screen instead of loading a page.
		if (url != null
				&& (url.contains("flag=100") || url.contains("flag =100") || url
						.contains("flag = 100"))) {
			MenuNavigator.openTradeScreen(this, 0, 0);
		} else {
			initWebView();
		}

	}

	/**
	 * 初始化WEBVIEW并设置WEBVIEW的相关功能
	 */
	@android.annotation.SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		loadUrlOrOpen(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new BrowserScreenWebViewClient(this));
		webView.setWebChromeClient(new BrowserChromeClient(this));
		// webFlag is reset to 0 on every load through this method.
		AppState.webFlag = 0;
		
	    // For the register page prefix, the title view is hidden, the WebView fills the parent,
	    // and the banner starts one header height higher. Other pages place the banner at the top
	    // of pageBounds, and both cases use a height of 6.
	    if (url.startsWith("http://portal.example/market/register"))
	    {
	      if (this.titleView != null) {
	        this.titleView.setVisibility(View.GONE);
	      }
	      this.webView.setLayoutParams(new RelativeLayout.LayoutParams(
	          RelativeLayout.LayoutParams.MATCH_PARENT,
	          RelativeLayout.LayoutParams.MATCH_PARENT));
	      this.adController.setBounds(
	          new Bounds(AppState.pageBounds.left, AppState.pageBounds.top - AppState.headerHeight, AppState.pageBounds.width,
	          6));
	    }
	    else
	    {
	      this.adController.setBounds(new Bounds(AppState.pageBounds.left,AppState.pageBounds.top, AppState.pageBounds.width, 6));
	    }
	   this.adController.refresh();
	}

	private void loadUrlOrOpen(String url) {
		if (!TextUtils.isEmpty(url)) {
			String packageName = "";
			if (url.endsWith(".apk")) {
				packageName = url;
			}
			if (url.contains("33?")) {
				int start = url.indexOf("33?") + 3;
				try {
					packageName = url.substring(start);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}

			// The flag check runs before the package target is used, so a URL ending in flag=100
			// opens the trade screen even when it also contains "33?".
			if (url.endsWith("flag=100") || url.endsWith("flag =100")
					|| url.endsWith("flag = 100")) {
				MenuNavigator.openTradeScreen(this, 0, 0);
				return;
			}

			if (!TextUtils.isEmpty(packageName)) {
				Uri uri = Uri.parse(packageName);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent2);
				// After handing the target to another app, this screen finishes and nothing is
				// loaded. An empty or null url skips all of these checks and goes straight to
				// loadUrl.
				finish();
				return;
			}
		}
		webView.loadUrl(url);
	}

	public void setTitleText(String value) {
		((TextView) findViewById(R.id.title_str)).setText(value);

	}
	
	@Override
	public void loadData() {
	}

	public void reportPageEvent(String url) {
		// The page's ending is matched against fixed paths, and one code is recorded for the first
		// match; pages that do not match record nothing.
		if (url.endsWith("wap/ui/ydui/index.html"))
			AppUtils.recordCode("", 1011);
		else if (url.endsWith("wap/ui/ydui/jcsj.html"))
			AppUtils.recordCode("", 1012);
		else if (url.endsWith("wap/ui/ydui/ssgs.html"))
			AppUtils.recordCode("", 1013);
		else if (url.endsWith("wap/ui/ydui/hgsj.html"))
			AppUtils.recordCode("", 1014);
		else if (url.endsWith("wap/news/news/gaoduan/zxzx.html"))
			AppUtils.recordCode("", 1016);
		else if (url.endsWith("wap/news/news/gaoduan/rmxw.html"))
			AppUtils.recordCode("", 1017);
		else if (url.endsWith("wap/news/news/gaoduan/jrgg/1.html"))
			AppUtils.recordCode("", 1018);
		else if (url.endsWith("wap/news/news/gaoduan/gsxw/1.html"))
			AppUtils.recordCode("", 1019);
		else if (url.endsWith("wap/news/news/gaoduan/jryw/1.html"))
			AppUtils.recordCode("", 1020);
		else if (url.endsWith("wap/news/news/gaoduan/chjy/1.html"))
			AppUtils.recordCode("", 1021);
		else if (url.endsWith("wap/news/news/gaoduan/yjbg/1.html"))
			AppUtils.recordCode("", 1022);
		else if (url.endsWith("wap/news/news/gaoduan/yzbw/1.html"))
			AppUtils.recordCode("", 1023);
		else if (url.endsWith("wap/news/news/gaoduan/zhyj/1.html"))
			AppUtils.recordCode("", 1024);
		else if (url.endsWith("wap/news/news/gaoduan/bgtd/1.html"))
			AppUtils.recordCode("", 1025);
		else if (url.endsWith("wap/news/news/gaoduan/qqsc/1.html"))
			AppUtils.recordCode("", 1026);
		else if (url.endsWith("http://portal.example/market/index/"))
			AppUtils.recordCode("", 1029);
		else if (url.endsWith("http://portal.example/roadshow"))
			AppUtils.recordCode("", 1031);
		else if (url.endsWith("http://portal.example/roadshow/optionmine"))
			AppUtils.recordCode("", 1032);
		else if (url.endsWith("http://portal.example/guess/index/id/1/"))
			AppUtils.recordCode("", 1030);
	}

	@Override
	public void release() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 1 with resultCode 1 opens the trade screen; any other result closes
		// this screen.
		if (requestCode == 1 && resultCode == 1) {
			MenuNavigator.openTradeScreen(this, 0, 0);
		} else {
			finish();
		}
	}

	/**
	 * 屏幕旋转时调用此方法
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration orientation constants start at 1, so subtracting 1 gives 0 for portrait
		// and 1 for landscape.
		orientation = newConfig.orientation - 1;
		AppUtils.logDebug("orientation = " + orientation);
		// Metrics and pageBounds, through onSetupExtra, are recomputed before the layout below
		// reads them.
		updateMetrics();
		onSetupListeners();
		onSetupExtra();
		this.hidePopupWindow();

		int webView_height = AppState.pageBounds.getHeight();
		int marginTop = AppState.pageBounds.getTop();
		RelativeLayout.LayoutParams webViewParams;
	    // The register page gets no top margin and fills the parent's height; other pages get the
	    // pageBounds height and top margin.
	    if (this.url.startsWith("http://portal.example/market/register"))
	    {
	      webViewParams = new RelativeLayout.LayoutParams(
	          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	      webViewParams.setMargins(0, 0, 0, 0);
	    }
	      else  
	      {
	        webViewParams = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.WRAP_CONTENT, webView_height);
	        webViewParams.setMargins(0, marginTop, 0, 0);
	      }
		webView.setLayoutParams(webViewParams);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through the WebView history first. Only when there is no history left
			// does it remove this screen from screenStack and finish.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				AppState.screenStack.removeElement(this);
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 打开搜索
			openScreen(SearchStockScreen.class);
		}
		// Every path except a history step returns false, so the key is reported as not handled.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event reaching the activity is reported as consumed.
		return true;
	}

	@Override
	public void showPopupWindow() {
		int width = AppState.screenWidth;
		// The popup is two rows tall in pixels, plus one; for example, rowHeight 30 and density
		// 1.5 give 91.
		int height = (int) (2 * AppState.rowHeight * AppState.density) + 1;

		setPopupConfig(width, height, popupHelper);
		super.showPopupWindow();
	}

	@Override
	public void onSetupListeners() {

	}

	@Override
	public void onSetupExtra() {
		// toolbarHeight is computed once, as text height times heightScale plus 4 dp, and is kept
		// while it is nonzero.
		if (AppState.toolbarHeight == 0) {
			AppState.toolbarHeight = (int) (NumberFormatter.textHeight
					* AppState.heightScale + 4.0F * AppState.density);
		}
		// pageBounds is the area below the header and above the toolbar and bottom bar. For
		// example, a screen height of 800 with header 60, bottom bar 50 and toolbar 40 gives a
		// height of 650 starting at y 60.
		AppState.pageBounds = new Bounds(0, AppState.headerHeight,
				AppState.screenWidth, AppState.screenHeight
						- AppState.bottomBarHeight - AppState.toolbarHeight
						- AppState.headerHeight);
	}

}
