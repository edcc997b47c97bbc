/*
 * Lists nine quoted-repurchase functions and opens the one the user picks. Item clicks go to
 * OfferRepurchaseItemClickListener, built with this screen. openFunction maps a title to a
 * function number and opens it through QueryRecordRouter. Several titles share a number, and 12202
 * is opened with a mode flag for the booking and booking-query titles.
 */
package com.android.guangda.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.margin.QueryRecordRouter;
import com.android.guangda.widget.CustomTitle;

/** 报价回购 */
public class OfferRepurchaseMenu extends WindowsManagerTrade {
  /**
   * Every title here has an exact match in openFunction.
   */
  private String[] menuItems = { "新开回购", "提前购回", "续约终止", "大额提前购回预约", "大额提前购回预约撤单", "当日委托", "历史委托", "历史成交", "未到期查询" };

  private CustomTitle titleBar;

  /**
   * Matches must be exact, so spacing counts. A title that matches no branch does nothing. 12190,
   * 12194 and 12198 each serve two titles. 12202 is opened without a flag for the large
   * early-buyback booking, and with false or true for the early-termination booking and its query.
   */
  void openFunction(String titleId) {
    if (titleId.equals("报价回购信息查询")) {
      QueryRecordRouter.open(this, 12190, titleId);
    } else if (titleId.equals("新开回购")) {
      QueryRecordRouter.open(this, 12190, titleId);
    } else if (titleId.equals("提前终止")) {
      QueryRecordRouter.open(this, 12198, titleId);
    } else if (titleId.equals("预约提前终止")) {
      QueryRecordRouter.openWithMode(this, 12202, titleId, false);
    } else if (titleId.equals("续约终止")) {
      QueryRecordRouter.open(this, 12194, titleId);
    } else if (titleId.equals("续约终止预约")) {
      QueryRecordRouter.open(this, 12248, titleId);
    } else if (titleId.equals("未到期查询")) {
      QueryRecordRouter.open(this, 12410, titleId);
    } else if (titleId.equals("自动展期合约查询")) {
      QueryRecordRouter.open(this, 12194, titleId);
    } else if (titleId.equals("预约提前终止查询")) {
      QueryRecordRouter.openWithMode(this, 12202, titleId, true);
    } else if (titleId.equals("当日委托")) {
      QueryRecordRouter.open(this, 12284, titleId);
    } else if (titleId.equals("历史委托")) {
      QueryRecordRouter.open(this, 12340, titleId);
    } else if (titleId.equals("历史成交")) {
      QueryRecordRouter.open(this, 12290, titleId);
    } else if (titleId.equals("撤单")) {
      QueryRecordRouter.open(this, 12286, titleId);
    } else if (titleId.equals("提前购回")) {
      QueryRecordRouter.open(this, 12198, titleId);
    } else if (titleId.equals("大额提前购回预约")) {
      QueryRecordRouter.open(this, 12202, titleId);
    } else if (titleId.equals("大额提前购回预约撤单")) {
      QueryRecordRouter.open(this, 12406, titleId);
    } else if (titleId.equals("续做变更")) {
      QueryRecordRouter.open(this, 12402, titleId);
    } else if (titleId.equals("质押券查询")) {
      QueryRecordRouter.open(this, 12210, titleId);
    }
  }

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


  @Override
  public void initViews() {
    // Unlike the other menus here, this screen builds its view directly in initViews and sets no
    // screenId.
    setContentView(R.layout.trade_menu);
    titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
    titleBar.setTitle("报价回购");
    ListView menuListView = (ListView) findViewById(R.id.TradeMenu_ListView);
    ExpandableChildAdapter adapter = new ExpandableChildAdapter(this, menuItems);
    menuListView.setAdapter(adapter);

    menuListView.setOnItemClickListener(new OfferRepurchaseItemClickListener(this));

  }

  @Override
  public void loadData() {

  }

  @Override
  public void release() {

  }

}
