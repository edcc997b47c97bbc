/*
 * Shows the four new-share subscription functions as a flat list. initViews only calls initView,
 * which sets screen id 3052, sets the title, puts menuItems into an ExpandableChildAdapter and
 * sends item clicks to NewShareItemClickListener.
 */
package com.android.guangda.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;

/** 新股申购菜单 */
public class NewShareMenu extends WindowsManagerTrade {
  /**
   * The list rows appear in this order.
   */
  String[] menuItems = { "新股申购", "配售权益查询", "配号查询", "中签查询" };

  private CustomTitle titleBar;

  @Override
  public void onOptionItemSelected(int itemId) {

  }

  @Override
  public void buildMenu(Menu menu) {

  }

  @Override
  public void handleResponse(ResponsePacket response) {

  }

  @Override
  public void handleError(Exception ex) {

  }


  public void initView() {
    screenId = 3052;
    setContentView(R.layout.trade_newsharemenu);
    ListView menuListView = (ListView) findViewById(R.id.IFundMenu_ListView);
    titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
    titleBar.setTitle("新股申购");
    ExpandableChildAdapter adapter = new ExpandableChildAdapter(this, menuItems);
    menuListView.setAdapter(adapter);

    menuListView.setOnItemClickListener(new NewShareItemClickListener(this));

  }


  @Override
  public void initViews() {
    initView();

  }

  @Override
  public void loadData() {

  }

  @Override
  public void release() {

  }

}
