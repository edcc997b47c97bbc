/*
 * Ignores gallery selection changes: both callbacks are empty, and the stored screen is not read
 * in this class.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 引导页 Gallery 选择监听（空实现，满足接口要求）。
 */
class LeadNoopSelectListener implements AdapterView.OnItemSelectedListener {
  final LeadScreen screen;

  LeadNoopSelectListener(LeadScreen screen) {
    this.screen = screen;
  }

  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
  }

  public void onNothingSelected(AdapterView<?> parent) {
  }
}
