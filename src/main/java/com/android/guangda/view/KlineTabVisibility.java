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
    // Only picker 7 is handled. 0 is View.VISIBLE and 8 is View.GONE, so exactly one area shows. A
    // tab outside 0 to 2 changes nothing.
    if (pickerId == 7) {
      switch (tabIndex) {
        case 0:
          screen.firstTabView.setVisibility(0);
          screen.secondTabView.setVisibility(8);
          screen.thirdTabView.setVisibility(8);
          break;
        case 1:
          screen.firstTabView.setVisibility(8);
          screen.secondTabView.setVisibility(0);
          screen.thirdTabView.setVisibility(8);
          break;
        case 2:
          screen.firstTabView.setVisibility(8);
          screen.secondTabView.setVisibility(8);
          screen.thirdTabView.setVisibility(0);
      }
    }

  }
}
