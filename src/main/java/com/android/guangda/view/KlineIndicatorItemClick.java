/*
 * Maps an indicator click at position p from 0 to 8 to toolbar action p + 5. It then closes the
 * popup and sets the menu text from the same position.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * K线指标选项项目点击处理。
 */
class KlineIndicatorItemClick implements AdapterView.OnItemClickListener {
  final KlineScreen screen;

  KlineIndicatorItemClick(KlineScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (position == 0) {
      screen.handleToolbarAction(5);
    } else if (position == 1) {
      screen.handleToolbarAction(6);
    } else if (position == 2) {
      screen.handleToolbarAction(7);
    } else if (position == 3) {
      screen.handleToolbarAction(8);
    } else if (position == 4) {
      screen.handleToolbarAction(9);
    } else if (position == 5) {
      screen.handleToolbarAction(10);
    } else if (position == 6) {
      screen.handleToolbarAction(11);
    } else if (position == 7) {
      screen.handleToolbarAction(12);
    } else if (position == 8) {
      screen.handleToolbarAction(13);
    }

    // These run for every position, including positions past 8 that trigger no action.
    screen.popupWindow.dismiss();
    screen.klineController.setMenuText(position);
  }
}
