package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.TradePacket;

/**
 * Switches the trade view to tab 0.
 */
class TradeTabClickListener
  implements View.OnClickListener
{
  final TradeFragment owner;

  TradeTabClickListener(TradeFragment paramTradeFragment)
  {
    this.owner = paramTradeFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    // A missing server IP shows an error but does not stop the tab switch.
    if (TradePacket.serverIp == null)
      this.owner.showNetIpError("网络IP异常");
    // Tab 0 is already showing when tradeType is 0, so nothing is switched.
    if (TradeLogin.tradeType != 0)
      this.owner.switchTab(0);
  }
}
