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
    // The popup closes before subMenuCtrl changes. The clicked position serves as both selected
    // index and mode.
    screen.popupWindow.dismiss();
    if (screen.subMenuCtrl != null) {
      screen.subMenuCtrl.setSelectedIndex(position);
      screen.subMenuCtrl.setPage(position);
      screen.subMenuCtrl.refresh();
    }

  }
}
