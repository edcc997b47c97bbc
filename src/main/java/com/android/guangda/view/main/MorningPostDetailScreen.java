/*
 * Shows one morning-post topic. initViews reads the request URL, a topic title and a star-rating
 * string from the intent's extras, then getFirstFragment binds the views and loadDetail starts the
 * fetch. loadDetail installs an empty DetailListAdapter, and request makes sure vo exists before
 * queueing message 943, tagged with screen 21002 and cancellable by back. When the response
 * arrives, handleResponse decodes its last chunk as UTF-8 into vo, fills the title and summary
 * views and hands the decoded list to the adapter. Header taps either close the screen or open
 * stock search.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.vo.JpMornPostTopicVo;
import com.android.guangda.widget.BottomBarBinder;
import com.android.guangda.widget.CustomBottomLayout;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

import java.io.UnsupportedEncodingException;

/************************************************************************
 * 回顾早报的Detai ViewControer
 */
public class MorningPostDetailScreen extends WindowsManager implements OnClickListener, HeaderListener, HeaderCallback {
  
  private CustomBottomLayout bottomLayout;
  
  private TextView titleView;
  
  private RatingBar ratingBar;
  
  private TextView summaryView;
  
  private TextView themeTitleView;
  
  private ListView themeList;
  
  private String url;
  
  private String title;
  
  private String starNum;
  
  private JpMornPostTopicVo vo;
  
  private DetailListAdapter adapter;
  
  private CustomHeader header;
  
  private void getFirstFragment() {
    titleView = (TextView) findViewById(R.id.morningpostdetail_title);
    ratingBar = (RatingBar) findViewById(R.id.morningpostdetail_ratingbar);
    summaryView = (TextView) findViewById(R.id.morningpostdetail_content);
    themeTitleView = (TextView) findViewById(R.id.theme_title);
    themeTitleView.setText(title);
    // starNum is the "starnum" extra parsed as a float, so "4" sets a rating of 4.0.
    ratingBar.setRating(Float.parseFloat(starNum));
    themeList = (ListView) findViewById(R.id.theme_list);
    bottomLayout = (CustomBottomLayout) findViewById(R.id.main_menu_bar);
    // Selects bottom-bar index 3, the same index MorningPostScreen selects, so both screens
    // highlight the same tab.
    bottomLayout.setSelectedIndex(3);
    bottomLayout.setButtonClickListener(new BottomBarBinder(bottomLayout));

    header = (CustomHeader) findViewById(R.id.ldbTitle);
    header.setClickListener(this);
    // This screen is both the header's click listener and its config callback; bindHeader below
    // supplies the style and title.
    header.bindHeader(this, this);
  }
  
  private void loadDetail() {
    // The adapter is attached before the request so the list already exists when handleResponse
    // pushes items into it.
    adapter = new DetailListAdapter(this);
    themeList.setAdapter(adapter);
    // 943 is the message id that handleResponse matches on.
    request(url, 943, true);
  }
  
  @Override
  public void initViews() {
    // screenId must be set before loadDetail runs, because request tags every RequestPacket with
    // it.
    screenId = 21002;
    setContentView(R.layout.morningpostdetail_layout);
    Bundle b = getIntent().getExtras();
    // Without extras, url, title and starNum all stay null.
    if (b != null) {
      url = b.getString("url");
      title = b.getString("title");
      starNum = b.getString("starnum");
    }
    
    // Views must be found first, since loadDetail installs its adapter on themeList.
    getFirstFragment();
    loadDetail();
  }
  
  @Override
  public void loadData() {
    
  }
  
  @Override
  public void buildMenu(Menu menu) {
    
  }
  
  @Override
  public void onClick(View v) {
    // Each of the four bottom menu ids simply closes this screen.
    switch (v.getId()) {
    case R.id.bottom_menu_button1:
      finish();
      break;
    case R.id.bottom_menu_button2:
      finish();
      break;
    case R.id.bottom_menu_button3:
      finish();
      break;
    case R.id.bottom_menu_button4:
      finish();
      break;
    }
  }
  
  private void bindTexts() {
    // Leading spaces indent the title by two characters and the summary by eight.
    titleView.setText("  " + vo.getTitle());
    summaryView.setText("        " + vo.getSummary());
  }
  
  @Override
  public void bindHeader(Context context, HeaderConfig config) {
    config.style = 8488;
    config.title = "异动主题";
  }
  
  @Override
  public void handleResponse(ResponsePacket response) {
    String string = null;
    int id = response.getMsgId();
    byte[] results = null;
    // The payload is taken from the response's last chunk only when the message id is 943.
    if (id == 943) {
      results = response.getLastChunk();
    }
    
    try {
      // Decoding comes before bindTexts and setItems because both of them read from vo.
      string = new String(results, "utf-8");
      vo.decode(string);
      bindTexts();
      adapter.setItems(vo.getDataList());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    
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
  public void onHeaderBound(CustomHeader customHeader) {
    
  }
  
  @Override
  public boolean onIntercept(View tag) {
    // The header button's tag picks the action: 0 closes the screen and 3 opens stock search;
    // other tags do nothing but are still reported as handled.
    switch ((Integer) tag.getTag()) {
    case 0:
      finish();
      break;
    case 3:
      openScreen(SearchStockScreen.class);
      break;
    }
    return true;
  }
  
  public void request(String url, final int taskId, final boolean cancelByBack) {
    // vo is created only once and then reused, so a repeated request decodes into the same object.
    if (vo == null) {
      vo = new JpMornPostTopicVo();
    }
    
    // 进行请求
    enqueueRequestQuiet(new RequestPacket(url, taskId, screenId), cancelByBack);
  }
  
}
