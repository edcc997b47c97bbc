/*
 * Shows a web page in a BrowserView, with the address built from the code and type arguments.
 * onCreate reads the arguments so that onCreateView can load the page as soon as the view exists,
 * and loadData reads them again and reloads. The header shows a back icon and the title F10, and
 * its taps go to F10ToolbarClickListener, which reaches browserView directly.
 */
package com.android.guangda.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.widget.BrowserView;
import com.android.guangda.widget.CustomHeader;
import com.android.guangda.widget.HeaderCallback;
import com.android.guangda.widget.HeaderConfig;
import com.android.guangda.widget.ProgressView;

public class F10BrowserFragment extends BaseFragment implements HeaderCallback {
  // data
  private String code;

  /**
   * Stays 0 until the arguments are read; type 0 selects the general page that does not depend on
   * the code.
   */
  private int type = 0;

  /**
   * Holds the last address built; every loadUrl call overwrites it.
   */
  private String url = "";

  /**
   * Package-visible so that F10ToolbarClickListener can step back through the page history.
   */
  BrowserView browserView;
  private ProgressView progressView;

  /**
   * Types 7, 8 and 17 pick a path by the upper-cased code prefix, FY, YT or anything else. Type 0
   * ignores the code. Every other type splits the code in its original case after two characters,
   * so "ab1234" gives the segments "ab" and "1234", and AppState.pageStyle chooses between two
   * paths. Each address ends with the current server time key as keytime.
   */
  private void loadUrl() {
    // code must be non-null, and for the split case it must hold at least two characters.
    String __code = code.toUpperCase();
    if (type == 7 || type == 8 || type == 17) {
      if (__code.startsWith("FY")) {
        url = "http://data-server.example/wap/data/fy/f10/" + __code + "/bzhy_Index.html?keytime=" + AppUtils.getServerTimeKey();
      } else if (__code.startsWith("YT")) {
        url = "http://data-server.example/wap/data/yt/f10/" + __code + "/bzhy_Index.html?keytime=" + AppUtils.getServerTimeKey();
      } else {
        url = "http://news-server.example/wap/html/1/spsc/" + __code + "/1.html?keytime=" + AppUtils.getServerTimeKey();
      }
    } else if (type == 0) {
      url = "http://news-server.example/wap/news/news/gaoduan/index.html?keytime=" + AppUtils.getServerTimeKey();
    } else {
      if (AppState.pageStyle == 0) {
        url = "http://news-server.example/wap/news/stock/" + code.substring(0, 2) + "/" + code.substring(2, code.length()) + "/trader-index.html?keytime=" + AppUtils.getServerTimeKey();
      } else {
        url = "http://news-server.example/wap/html/1/stock/" + code.substring(0, 2) + "/" + code.substring(2, code.length()) + "/index.html?keytime=" + AppUtils.getServerTimeKey();
      }
    }
    browserView.loadUrl(url);
  }

  @Override
  public void loadData() {
    Bundle args = getArgs();
    code = args.getString("code");
    type = args.getInt("type");
    loadUrl();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    View content = inflater.inflate(R.layout.ften_layout, null);
    progressView = (ProgressView) content.findViewById(R.id.minuteprogress);

    browserView = (BrowserView) content.findViewById(R.id.minutebro);
    browserView.setProgressView(progressView);
    // Loads with the code and type read in onCreate; browserView must already be assigned above.
    loadUrl();
    return content;
  }

  @Override
  public void prepareReload() {
    // Only sets pendingRefresh; no page is reloaded here.
    pendingRefresh = true;
  }

  /**
   * The content comes from the web page, so network packets are ignored.
   */
  @Override
  public void handlePacket(ResponsePacket packet) {
  }


  private WindowsManager windowsManager;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    windowsManager = (WindowsManager) activity;
  }

  @Override
  public void bindHeader(Context context, HeaderConfig toolbar) {
    toolbar.style = 8744;
    toolbar.icon = context.getResources().getDrawable(R.drawable.f10_back);
    toolbar.title = "F10";
    // Header taps for back, refresh and in-page back are handled by F10ToolbarClickListener.
    toolbar.listener = new F10ToolbarClickListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // These are the same arguments loadData reads, read before onCreateView opens the page. The
    // header is bound only if onHeaderBound ran before this.
    Bundle args = getArgs();
    code = args.getString("code");
    type = args.getInt("type");
    if (header != null) {
      header.bindHeader(windowsManager, this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Assigned by onHeaderBound and null until then, in which case onCreate skips binding.
   */
  private CustomHeader header;

  @Override
  public void onHeaderBound(CustomHeader header) {
    this.header = header;
  }
}
