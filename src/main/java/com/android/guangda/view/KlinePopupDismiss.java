package com.android.guangda.view;

import android.widget.PopupWindow;

/**
 * K线屏选项弹出菜单关闭时，通知选项视图。
 */
class KlinePopupDismiss implements PopupWindow.OnDismissListener {
  final KlineScreen screen;

  KlinePopupDismiss(KlineScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onDismiss() {
    // When subMenuCtrl is null, the dismissal is ignored.
    if (screen.subMenuCtrl != null) {
      screen.subMenuCtrl.scrollToPage();
    }

  }
}
