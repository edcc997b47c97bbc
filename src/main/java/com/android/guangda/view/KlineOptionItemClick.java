package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * K线屏选项视图项目点击处理。
 */
class KlineOptionItemClick implements AdapterView.OnItemClickListener {
  final KlineScreen screen;

  KlineOptionItemClick(KlineScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions 0, 1 and 2 are 前复权, 后复权 and 不复权, applied before the popup closes.
    screen.onStatusChange(String.valueOf(parent.getItemAtPosition(position)), position);
    screen.popupWindow.dismiss();
  }
}
