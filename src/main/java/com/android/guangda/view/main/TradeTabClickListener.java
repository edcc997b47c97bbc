/*
 * On a tap, warns when ConnectionManager holds no response body and then carries on. It then calls
 * the owner's confirmSwitchAccount(0) to switch to tab 0.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.net.ConnectionManager;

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
    if (ConnectionManager.responseBody == null || ConnectionManager.responseBody.length() == 0)
      this.owner.showWarning("网络IP异常");
    // Tab 0 is already showing when loginType is 0, so nothing is switched.
    if (TradeLogin.loginType != 0)
      this.owner.confirmSwitchAccount(0);
  }
}
