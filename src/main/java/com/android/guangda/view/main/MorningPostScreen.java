/*
 * Lists today's morning-post topics, fetched as JSON from a fixed URL. initViews sets screen id
 * 21001, builds a thumbnail ImageLoader backed by a named image cache, inflates the layout and
 * wires the list, bottom bar and header. It then calls loadTopics, which installs an empty adapter
 * and queues message 941. handleResponse decodes the last chunk of a 941 response as UTF-8 into
 * postData and passes its list to the adapter. List taps go to MorningPostScreenItemClickListener,
 * and the header can close the screen, rerun initViews or open stock search.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.image.ImageCache;
import com.android.guangda.image.ImageLoader;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.vo.JpMornPostVo;
import com.android.guangda.widget.BottomBarBinder;
import com.android.guangda.widget.CustomBottomLayout;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.HeaderListener;

import java.io.UnsupportedEncodingException;

public class MorningPostScreen extends WindowsManager implements HeaderListener, HeaderCallback {
  private CustomHeader header;
  
  private CustomBottomLayout bottomLayout;
  
  private ListView listView;
  
  private String title;
  
  private String topicUrl = "http://203.0.113.157/wap/data/" + "topicnews/today.json";
  
  /**
   * postData and imageLoader have package access, so other classes in this package can reach them.
   */
  JpMornPostVo postData;
  
  private MorningPostScreenAdapter adapter;
  
  ImageLoader imageLoader;
  
  @Override
  public void initViews() {
    screenId = 21001;
    
    ImageCache imageCache = new ImageCache(this, "morningpostimages");
    // Sets the cache's memory fraction to 0.125, one eighth.
    imageCache.setMemoryFraction(this, 0.125f);
    // Thumbnails are square: width and height both come from the dip92 dimension, in pixels.
    int thumbImageWidth = getResources().getDimensionPixelSize(R.dimen.dip92);
    int thumbImageHeight = getResources().getDimensionPixelSize(R.dimen.dip92);
    imageLoader = new ImageLoader(this, thumbImageWidth, thumbImageHeight);
    imageLoader.setLoadingImage(R.drawable.icon);
    imageLoader.initCache(getSupportFragmentManager(), imageCache);
    
    setContentView(R.layout.morningpost_layout);
    getFirstFragment();
    loadTopics();
    
  }
  
  private void getFirstFragment() {
    setMainView((RelativeLayout) findViewById(R.id.morningpost_layout));
    listView = (ListView) findViewById(R.id.morningpost_list);
    listView.setOnItemClickListener(new MorningPostScreenItemClickListener(MorningPostScreen.this));
    bottomLayout = (CustomBottomLayout) findViewById(R.id.main_menu_bar);
    // Index 3 matches the tab that MorningPostDetailScreen selects.
    bottomLayout.setSelectedIndex(3);
    bottomLayout.setButtonClickListener(new BottomBarBinder(bottomLayout));
    header = (CustomHeader) findViewById(R.id.ldbTitle);
    header.setClickListener(this);
    header.bindHeader(this, this);
  }
  
  private void loadTopics() {
    adapter = new MorningPostScreenAdapter(this);
    listView.setAdapter(adapter);
    // 941 is the id that handleResponse checks; requestData makes the request cancellable by back.
    requestData(topicUrl, 941);
  }
  
  @Override
  public void loadData() {
    
  }
  
  @Override
  public void buildMenu(Menu menu) {
    
  }
  
  @Override
  public void bindHeader(Context context, HeaderConfig config) {
    config.style = 8744;
    // The resolved title is kept in a field as well as set on the header config.
    title = getResources().getString(R.string.decision_ydzt);
    config.title = title;
  }
  
  @Override
  public void handleResponse(ResponsePacket response) {
    JpMornPostVo vo = null;
    int id = response.getMsgId();
    byte[] results = null;
    // This local adapter shadows the field and is set only for message 941.
    MorningPostScreenAdapter adapter = null;
    if (id == 941) {
      results = response.getLastChunk();
      vo = postData;
      adapter = this.adapter;
    }
    try {
      vo.decode(new String(results, "utf-8"));
      adapter.setItems(vo.getDataList());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    
  }
  
  private void requestData(String url, final int taskId) {
    // postData is created once and reused, so later responses decode into the same object.
    if (postData == null) {
      postData = new JpMornPostVo();
    }
    
    enqueueRequestQuiet(new RequestPacket(url, taskId, screenId), true);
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
    // Tag 2 reruns initViews, which rebuilds the image loader, re-inflates the layout and issues a
    // fresh 941 request; tag 0 closes the screen and tag 3 opens search.
    switch ((Integer) tag.getTag()) {
    case 0:
      finish();
      break;
    case 2:
      initViews();
      break;
    case 3:
      openScreen(SearchStockScreen.class);
      break;
    }
    // Returning true in every case reports the tap as handled.
    return true;
  }
}
