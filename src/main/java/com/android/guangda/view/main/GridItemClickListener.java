package com.android.guangda.view.main;

import android.util.Log;
import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.util.AppUtils;

/**
 * Opens the grid item at a fixed position, either as a menu item or as an external app.
 */
class GridItemClickListener
  implements View.OnClickListener
{
  final TradeGridAdapter adapter;
  private final int position;

  GridItemClickListener(TradeGridAdapter paramTradeGridAdapter, int paramInt)
  {
    this.adapter = paramTradeGridAdapter;
    this.position = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    Log.d("TradeFragment", "GridAdapter holder.onClick()   position=" + this.position);
    // The tab badge is updated before anything opens.
    this.adapter.owner.updateTabBadge();
    String str1 = this.adapter.items.get(this.position).getSgamer();
    String str2 = this.adapter.items.get(this.position).getLinkurl();
    // An empty sgamer, or the literal text "null", means there is no app to launch.
    if ((str1 == null) || (str1.equals("")) || (str1.equals("null")))
    {
      // owner.getActivity() must be a WindowsManager for this cast to hold.
      AppUtils.openMenuItem((WindowsManager)this.adapter.owner.getActivity(), this.adapter.items, this.position);
      return;
    }
    AppUtils.openOrInstallApp(this.adapter.owner.getActivity(), str1, str2);
  }
}
