/*
 * Handles a tap on one ProductListAdapter row. A row flagged new is first marked seen both in
 * memory and in the cached function lists. Then an item of link type "BS" tapped without a
 * complete account goes to the login screen. Any other tap updates the tab badge and opens the
 * item as a menu entry or an external app.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CacheStore;
import com.android.guangda.view.LoginScreen;
import com.android.guangda.vo.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

class ProductClickListener
  implements View.OnClickListener
{
  final ProductListAdapter adapter;
  private final int position;

  ProductClickListener(ProductListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View paramView)
  {
    if (this.adapter.items.get(this.position).isNew())
    {
      this.adapter.items.get(this.position).setNew(false);
      // The cached map links each category name to its function items. Only the categories that
      // setItemsForCategory stored on the adapter are searched, so that array must be set before a
      // new item is tapped.
      HashMap<String, ArrayList<ItemInfo>> funLists = CacheStore.loadFunList(this.adapter.owner.getActivity());
      if (funLists != null)
        for (int j = 0; j < this.adapter.categories.length; j++)
        {
          ArrayList<ItemInfo> categoryItems = funLists.get(this.adapter.categories[j]);
          if (categoryItems == null)
            continue;
          for (int k = 0; k < categoryItems.size(); k++)
          {
            // Entries are matched by funid, and the whole map is saved again after each match.
            if (!categoryItems.get(k).getFunid().equals(this.adapter.items.get(this.position).getFunid()))
              continue;
            categoryItems.get(k).setNew(false);
            CacheStore.saveFunListInfo(this.adapter.owner.getActivity(), funLists);
          }
        }
      CacheStore.refreshNewFlags(this.adapter.owner.getActivity());
      if ((this.adapter.items != null) && (this.adapter.items.size() > 0))
        this.adapter.notifyDataSetChanged();
    }
    // without a complete account, "BS" items go to the login screen first
    if ((TradeConfig.accountInfo == null) || (TradeConfig.accountInfo.length == 0) || (TradeConfig.accountInfo[0].equals("")) || (TradeConfig.accountInfo[1].equals("")))
      if ("BS".equals(this.adapter.items.get(this.position).getLinktype()))
      {
        // The login screen gets three flags, all false.
        Bundle loginArgs = new Bundle();
        loginArgs.putBoolean("first", false);
        loginArgs.putBoolean("from_sync_page", false);
        loginArgs.putBoolean("from_mine_stock_page", false);
        ((WindowsManager)this.adapter.owner.getActivity()).openScreenWithData(LoginScreen.class, loginArgs);
        return;
      }
    this.adapter.owner.updateTabBadge();
    String appPackage = this.adapter.items.get(this.position).getSgamer();
    String appUrl = this.adapter.items.get(this.position).getLinkurl();
    // An empty or literal "null" package opens the item as a menu entry; otherwise
    // openOrInstallApp gets the package and link url.
    if ((appPackage == null) || (appPackage.equals("")) || (appPackage.equals("null")))
    {
      AppUtils.openMenuItem((WindowsManager)this.adapter.owner.getActivity(), this.adapter.items, this.position);
      return;
    }
    AppUtils.openOrInstallApp(this.adapter.owner.getActivity(), appPackage, appUrl);
  }
}
