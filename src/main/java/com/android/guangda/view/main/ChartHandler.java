/*
 * Applies UI updates to TradeFragment for two message codes. Code 1 rebuilds the page indicators
 * and then refreshes the pages. Code 2 shows a currency flag and label for one result row. Other
 * codes are ignored.
 */
package com.android.guangda.view.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.guangda.R;

import java.util.Map;

class ChartHandler extends Handler
{
  final TradeFragment owner;

  ChartHandler(TradeFragment paramTradeFragment)
  {
    this.owner = paramTradeFragment;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 1)
    {
      this.owner.buildPageIndicators();
      this.owner.refreshPages();
    }
    else if (paramMessage.what == 2)
    {
      // arg1 is the index into owner.results of the row whose currency is shown.
      int i = paramMessage.arg1;
      this.owner.currencyImage.setVisibility(View.VISIBLE);
      String currencyCode;
      // The code is the value under key "1028" in that row's map. Codes "0", "1" and "2" pick the
      // RMB, US dollar or Hong Kong dollar flag and label. Any other code, or a missing one, hides
      // the image and leaves currencyName unchanged.
      if (((Map)this.owner.results.get(i)).get("1028") != null)
        currencyCode = ((Map)this.owner.results.get(i)).get("1028").toString();
      else
        currencyCode = null;
      if (currencyCode != null)
      {
        if (currencyCode.equals("0"))
        {
          this.owner.currencyImage.setBackgroundResource(R.drawable.china);
          this.owner.currencyName.setText("人民币");
        }
        else if (currencyCode.equals("1"))
        {
          this.owner.currencyImage.setBackgroundResource(R.drawable.usa);
          this.owner.currencyName.setText("美元");
        }
        else if (currencyCode.equals("2"))
        {
          this.owner.currencyImage.setBackgroundResource(R.drawable.hk);
          this.owner.currencyName.setText("港币");
        }
        else
        {
          this.owner.currencyImage.setVisibility(View.GONE);
        }
      }
      else
      {
        this.owner.currencyImage.setVisibility(View.GONE);
      }
    }
  }
}
