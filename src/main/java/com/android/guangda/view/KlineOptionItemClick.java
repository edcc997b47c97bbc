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
    // The position is applied against currentOptions before the popup closes.
    screen.applyOption(screen.currentOptions, position);
    screen.popupWindow.dismiss();
  }
}
