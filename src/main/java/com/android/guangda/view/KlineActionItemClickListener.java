/*
 * Handles taps on the K-line action menu by list position, each starting one KlineScreen action:
 * toggling the watch list, opening the warning editor, refreshing, opening the message center,
 * returning to the minute view, or opening trade screens. The trade entries at positions 5 to 7 do
 * nothing unless TradeCodes.hasSession() is true, and positions outside 0 to 7 do nothing.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.util.AppUtils;

import java.util.Vector;

/**
 * K线屏操作菜单（收藏/预警/买入...）的项目点击处理。
 */
class KlineActionItemClickListener implements AdapterView.OnItemClickListener {
  final KlineScreen screen;

  KlineActionItemClickListener(KlineScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // One bundle serves every branch; only the chosen branch fills it.
    Bundle bundle = new Bundle();
    // Position 0 toggles the stock in the watch list: remove it if present, otherwise add it.
    // sendSubscribeRequest gets 1 after a removal and 0 after an add.
    if (position == 0) {
      if (AppUtils.containsStock(screen.stockCode)) {
        AppUtils.removeStock(screen.stockCode);
        Vector<String> removedCodes = new Vector<String>();
        removedCodes.add(screen.stockCode);
        screen.sendSubscribeRequest(screen.stockCode, 1);
      } else if (AppUtils.addStockIfAbsent(screen.stockCode)) {
        // The list is saved only when addStockIfAbsent returns true; when it returns false, no
        // request is sent either.
        AppUtils.saveMyStocks();
        Vector<String> addedCodes = new Vector<String>();
        addedCodes.add(screen.stockCode);
        screen.sendSubscribeRequest(screen.stockCode, 0);
      }

      // The header is refreshed after either branch, and also when nothing changed.
      screen.header.setHeaderData(screen, screen);
    } else if (position == 1) {
      // 预警项 -> AddWarningScreen（已有预警则编辑）
      int warningIndex = AppUtils.indexOfStock(screen.stockCode);
      // The index from indexOfStock is used directly into warnItems. 8002 edits that warning;
      // 8001 creates a new one.
      if (warningIndex >= 0) {
        bundle.putInt("screenId", 8002);
        AppState.currentWarning = AppState.warnItems.get(warningIndex);
      } else {
        bundle.putInt("screenId", 8001);
      }

      bundle.putString("name", screen.stockName);
      bundle.putString("code", screen.stockCode);
      screen.openScreenWithData(AddWarningScreen.class, bundle);
    } else if (position == 2) {
      screen.updateRefreshTimeWithDelay();
    } else if (position == 3) {
      bundle.putInt("type", 2);
      screen.openScreenWithData(MessageCenterScreen.class, bundle);
    } else if (position == 4) {
      screen.returnToMinute(0);
    } else if (position == 5) {
      if (TradeCodes.hasSession()) {
        // screenId 0 and 1 open EntrustNew in two modes; scode drops the two-character market
        // prefix, so "SH600000" becomes "600000".
        bundle.putInt("screenId", 0);
        bundle.putString("scode", screen.stockCode.substring(2));
        screen.openScreenWithData(EntrustNew.class, bundle);
      }
    } else if (position == 6) {
      if (TradeCodes.hasSession()) {
        bundle.putInt("screenId", 1);
        bundle.putString("scode", screen.stockCode.substring(2));
        screen.openScreenWithData(EntrustNew.class, bundle);
      }
    } else if (position == 7 && TradeCodes.hasSession()) {
      screen.openScreen(CancelTable.class);
    }

  }
}
