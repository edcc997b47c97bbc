/*
 * Shows one of three K-line sections for tab index 0, 1 or 2 and hides the other two, reacting
 * only to picker id 7.
 */
package com.android.guangda.view;

import com.android.guangda.widget.OnPickListener;

/**
 * K线屏 tab 切换时只显示对应区。
 */
class KlineTabVisibility implements OnPickListener {
  final KlineScreen screen;

  KlineTabVisibility(KlineScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onPick(int pickerId, int tabIndex) {
    if (pickerId == 7) {
      switch (tabIndex) {
        case 0:
          // 0 is View.VISIBLE and 8 is View.GONE; any other tab index leaves visibility unchanged.
          screen.technicalTab.setVisibility(0);
          screen.basicTab.setVisibility(8);
          screen.dataTab.setVisibility(8);
          break;
        case 1:
          screen.technicalTab.setVisibility(8);
          screen.basicTab.setVisibility(0);
          screen.dataTab.setVisibility(8);
          break;
        case 2:
          screen.technicalTab.setVisibility(8);
          screen.basicTab.setVisibility(8);
          screen.dataTab.setVisibility(0);
      }
    }

  }
}
