package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * K线周期选择项目点击处理。
 */
class KlinePeriodItemClick implements AdapterView.OnItemClickListener {
  final KlineScreen screen;

  KlinePeriodItemClick(KlineScreen screen) {
    this.screen = screen;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The list position goes straight to setPeriodType, so list order must match period indexes.
    screen.setPeriodType(position);
    screen.popupWindow.dismiss();
  }
}
