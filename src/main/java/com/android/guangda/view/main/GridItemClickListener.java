/*
 * Handles a tap on one TradeGridAdapter cell. It refreshes the owner's tab badge, then opens the
 * item as a menu entry or launches or installs an external app.
 */
package com.android.guangda.view.main;

import android.util.Log;
import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.util.AppUtils;

class GridItemClickListener
  implements View.OnClickListener
{
  final TradeGridAdapter adapter;
  private final int position;

  GridItemClickListener(TradeGridAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View paramView)
  {
    Log.d("TradeFragment", "GridAdapter holder.onClick()   position=" + this.position);
    this.adapter.owner.updateTabBadge();
    String appPackage = this.adapter.items.get(this.position).getSgamer();
    String appUrl = this.adapter.items.get(this.position).getLinkurl();
    // An empty package name, or the literal text "null", means the item has no external app. It is
    // then opened as a menu entry by its position in the adapter's list; otherwise the package and
    // link url go to openOrInstallApp.
    if ((appPackage == null) || (appPackage.equals("")) || (appPackage.equals("null")))
    {
      // owner.getActivity() must be a WindowsManager for this cast to hold.
      AppUtils.openMenuItem((WindowsManager)this.adapter.owner.getActivity(), this.adapter.items, this.position);
      return;
    }
    AppUtils.openOrInstallApp(this.adapter.owner.getActivity(), appPackage, appUrl);
  }
}
