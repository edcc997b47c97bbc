/*
 * Starts a watchlist sync from StockSynScreen according to the spinner choice. Position 0 uploads
 * the codes in AppState.selectedCodes, position 1 downloads, and any other position merges.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.AppState;

class SyncClickListener
  implements View.OnClickListener
{
  final StockSynScreen owner;

  SyncClickListener(StockSynScreen paramStockSynScreen)
  {
    this.owner = paramStockSynScreen;
  }

  @Override
  public void onClick(View paramView)
  {
    int i = this.owner.syncSpinner.getSelectedItemPosition();
    if (i == 0)
    {
      // Uploading needs at least one selected code. With none, a message asks the user to add some
      // and no request is sent.
      if (AppState.selectedCodes.size() > 0)
      {
        String[] arrayOfString1 = new String[0];
        String[] arrayOfString2 = AppState.selectedCodes.toArray(arrayOfString1);
        this.owner.sendSyncRequest(1, this.owner.actionSync, arrayOfString2);
        return;
      }
      this.owner.showMessage("没有自选股可上传,请添加自选股！");
      return;
    }
    if (i == 1)
    {
      // Download and merge both send request type 2 with an empty code array.
      this.owner.sendSyncRequest(2, this.owner.actionDownload, new String[0]);
      return;
    }
    this.owner.sendSyncRequest(2, this.owner.actionMerge, new String[0]);
  }
}
