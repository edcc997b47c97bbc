/*
 * On a tap, warns when ConnectionManager holds no response body, but the warning does not stop
 * what follows. It then calls the owner's confirmSwitchAccount(1), unless loginType is already 1.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.net.ConnectionManager;

class TradeTab1ClickListener
  implements View.OnClickListener
{
  final TradeFragment owner;

  TradeTab1ClickListener(TradeFragment paramTradeFragment)
  {
    this.owner = paramTradeFragment;
  }

  @Override
  public void onClick(View paramView)
  {
    if (ConnectionManager.responseBody == null || ConnectionManager.responseBody.length() == 0)
      this.owner.showWarning("网络IP异常");
    if (TradeLogin.loginType != 1)
      this.owner.confirmSwitchAccount(1);
  }
}
