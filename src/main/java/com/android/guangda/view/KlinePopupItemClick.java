package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * K线屏选项弹出菜单项目点击。
 */
class KlinePopupItemClick implements AdapterView.OnItemClickListener {
  final KlineScreen screen;

  KlinePopupItemClick(KlineScreen screen) {
    this.screen = screen;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The popup closes before optionView changes. The clicked position serves as both selected
    // index and mode.
    screen.popupWindow.dismiss();
    if (screen.optionView != null) {
      screen.optionView.setSelectedIndex(position);
      screen.optionView.setMode(position);
      screen.optionView.refresh();
    }

  }
}
