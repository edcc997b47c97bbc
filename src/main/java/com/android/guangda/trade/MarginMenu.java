/*
 * Builds the margin-trading menu as an expandable list of four groups, each filled from the
 * matching row of childNames, with item ids of group*100+index. Header clicks, group expand and
 * collapse, and child clicks go to separate listener classes, each given this screen. The adapter
 * asks isGroupExpandable, which checks the static expandedGroups set that initView recreates
 * empty. initViews shows the security and login dialogs before building the list.
 */
package com.android.guangda.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableGroupAdapter;
import com.android.guangda.adapter.GroupExpandCallback;
import com.android.guangda.model.ItemGroup;
import com.android.guangda.vo.news.MenuItem;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.ExpandableListViewEx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MarginMenu extends WindowsManagerTrade implements GroupExpandCallback {

  private String[] groupNames = { "担保品交易", "信用交易", "综合查询 ", "担保品划转 " };

  /**
   * Row i holds the children of groupNames[i]; initView reads childNames[i] for every group, so
   * there must be at least as many rows as groups.
   */
  private String[][] childNames = { { "普通买入", "普通卖出" }, { "融资买入", "卖券还款", "现金还款", "融券卖出", "买券还券", "现券还券", "委托撤单" }, { "资金股份", "当日成交", "当日委托", "历史成交", "历史委托", "资产负债查询", "合约查询 ", "融券券源查询", "标的证券查询 ", "担保品证券查询", "资金流水" }, { "担保品划转", "担保品划转撤单" } };

  private String[][] otherNames = {

  { "合约查询 ", "未平仓融资查询 ", "未平仓融券查询 " }, { "标的证券查询 ", "可融资标的", "可融券标的" } };

  private View footerView;

  public static void showExitDialog(final Activity activity) {

    // The positive button goes to ExitDialogListener with the given activity; the negative one
    // goes to NoOpDialogListener.
    new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantmgquit).setPositiveButton(R.string.confirm, new ExitDialogListener(activity)).setNegativeButton(R.string.cancel, new NoOpDialogListener()).show();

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

  public void initView() {
    this.screenId = 3050;
    setContentView(R.layout.trademenu_expand_layout);
    ((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("融资融券");
    // The set is static, so each initView replaces the one shared by every instance of this
    // screen.
    expandedGroups = new HashSet<Integer>();
    // The inflated view gets full-width, wrap-content list params before it is pinned as the list
    // header.
    footerView = View.inflate(this, R.layout.ui_custom_parent, null);
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

    footerView.setLayoutParams(params);
    menuList = (ExpandableListViewEx) findViewById(R.id.listview);
    menuList.setPinnedHeaderView(footerView);
    menuGroups = new ArrayList<ItemGroup>();
    menuAdapter = new ExpandableGroupAdapter(this, this, menuGroups);
    menuList.setAdapter(menuAdapter);
    menuList.setGroupIndicator(null);
    menuList.setOnHeaderClickListener(new CollapseFirstGroupListener(this));
    menuList.setOnGroupCollapseListener(new MarginGroupCollapseListener(this));
    menuList.setOnGroupExpandListener(new MarginGroupExpandListener(this));
    menuList.setOnChildClickListener(new MenuChildClickListener(this));
    for (int i = 0; i < groupNames.length; i++) {
      ItemGroup itemGroup = new ItemGroup(groupNames[i], i);
      menuGroups.add(itemGroup);
      if (childNames[i] != null) {
        for (int j = 0; j < childNames[i].length; j++) {
          // Ids encode the position: the fourth child of the third group gets 2*100+3 = 203.
          itemGroup.addItem(new MenuItem(childNames[i][j], i * 100 + j));
        }
      }
    }
    // The first two groups start expanded.
    menuList.expandGroup(0);
    menuList.expandGroup(1);
  }

  public void showChangeAccountDialog() {
    new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon).setTitle("你确定更换账号？").setPositiveButton(R.string.confirm, new ChangeAccountConfirmListener(this)).setNegativeButton(R.string.cancel, new ChangeAccountCancelListener(this)).show();
  }

  ExpandableListViewEx menuList;
  private ExpandableGroupAdapter menuAdapter;
  ArrayList<ItemGroup> menuGroups;

  static Set<Integer> expandedGroups;

  @Override
  public boolean isGroupExpandable(int groupPosition) {

    // expandedGroups is null until initView has run once, so this must not be called before it.
    return expandedGroups.contains(groupPosition);

  }

  @Override
  public void release() {

  }

  @Override
  public void initViews() {
    Security.showSecurityDialog(this);
    TradeLoginInfo.showLoginDialog(this);
    initView();
  }

  @Override
  public void loadData() {

  }

}
