/*
 * Shows a web page whose address arrives in the intent's "url" extra, under a header titled from
 * the hotRecommand string, with an ad banner added to the progress frame. initViews inflates the
 * layout, binds the header and adds the banner. It then configures the WebView and loads the URL,
 * sending page and chrome events to RecommendWebClient and RecommendChromeClient. The network
 * response, error and menu callbacks are empty, since the content comes from the WebView itself.
 * Header tag 0 closes the screen, and any other tag is consumed.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.ctrl.AdBannerView;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

public class RecommendScreen extends WindowsManager implements HeaderListener, HeaderCallback {
  private FrameLayout progressLayout;
  
  WebView webView;
  
  AdBannerView adBanner;
  
  private CustomHeader header;
  
  /**
   * Starts empty and is replaced in initViews by the "url" extra.
   */
  String url = "";
  
  @Override
  public void loadData() {
    
  }
  
  @Override
  public void buildMenu(Menu menu) {
    
  }
  
  @Override
  public void bindHeader(Context context, HeaderConfig config) {
    config.style = 4392;
    config.title = context.getResources().getString(R.string.hotRecommand);
  }
  
  @Override
  public void handleResponse(ResponsePacket response) {
    
  }
  
  @Override
  public void handleError(Exception e) {
    
  }
  
  @Override
  public void release() {
    
  }
  
  @Override
  public void onOptionItemSelected(int itemId) {
    
  }
  
  @Override
  public void initViews() {
    setContentView(R.layout.recommend_fragment);
    progressLayout = (FrameLayout) findViewById(R.id.recProgress);
    webView = (WebView) findViewById(R.id.recWebview);
    header = (CustomHeader) findViewById(R.id.ldbTitle);
    header.setClickListener(this);
    header.bindHeader(this, this);
    
    url = this.getIntent().getExtras().getString("url");
    adBanner = new AdBannerView(this);//add banner view to the layout--progresslayout
    progressLayout.addView(adBanner);
    
    // Scrollbars are drawn over the content at the view's edge instead of taking layout space.
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.getSettings().setSavePassword(false);
    webView.loadUrl(url);
    // A fully transparent colour (alpha 0) lets the layout behind the page show through.
    webView.setBackgroundColor(0x00000000);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSupportZoom(true);
    // With a WebViewClient set, links followed in the page load inside this WebView.
    webView.setWebViewClient(new RecommendWebClient(this));
    webView.setWebChromeClient(new RecommendChromeClient(this));
    
    // The banner spans the full screen width and is 6 high, starting at the origin. Its area is
    // set before it is drawn.
    adBanner.setBounds(new Bounds(0, 0, AppState.screenWidth, 6));
    adBanner.refresh();
  }
  
  @Override
  public void onHeaderBound(CustomHeader header) {
    
  }
  
  @Override
  public boolean onIntercept(View tag) {
    // Only tag 0 acts, by closing the screen; the default branch ignores every other tag.
    switch ((Integer) tag.getTag()) {
    case 0:
      finish();
      break;
    default:
      break;
    }
    // Always returns true, so every header tap counts as handled.
    return true;
  }
  
}
