/*
 * Limits digits after the decimal point in one AddWarningScreen input. onTextChanged picks the
 * limit and sets two flags; afterTextChanged then reads them, moving focus on when the limit is
 * met exactly and dropping the last character when it is exceeded.
 */
package com.android.guangda.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 限制输入框小数位数
 */
class DecimalTextWatcher implements TextWatcher {
  final AddWarningScreen screen;
  private boolean overLimit;
  private boolean exactDigits;
  private int maxDecimals;
  private int type;
  private int index;

  public DecimalTextWatcher(AddWarningScreen screen, int type, int index) {
    this.screen = screen;
    this.overLimit = false;
    this.exactDigits = false;
    this.maxDecimals = 2;
    this.type = type;
    this.index = index;
  }

  /**
   * Counts the characters after the first dot, so "12.345" gives 3; with no dot, parts[1] throws
   * and the count is 0.
   */
  private int countDecimals(String text) {
    byte none = 0;

    int count;
    try {
      String[] parts = text.split("\\.");
      count = parts[1].length();
    } catch (Exception e) {
      count = none;
    }

    return count;
  }

  public void afterTextChanged(Editable editable) {
    // 小数位数已满时跳到下一个输入框
    if (this.exactDigits && this.index < 1) {
      this.screen.inputs[this.index + 1].requestFocus();
      this.screen.inputs[this.index + 1].setSelection(this.screen.inputs[this.index + 1].getText().toString().length());
    }

    if (this.overLimit) {
      // With limit 2, "1.234" becomes "1.23"; the deletion fires onTextChanged again, which
      // recomputes both flags.
      editable.delete(editable.length() - 1, editable.length());
    }

  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // Type 1 allows 2 decimals for SH or SZ codes when decimalDigits is 1, and 3 otherwise; other
    // types allow 2.
    if (this.type == 1) {
      if (this.screen.decimalDigits == 1 && (this.screen.stockCode.startsWith("SH") || this.screen.stockCode.startsWith("SZ"))) {
        this.maxDecimals = 2;
      } else {
        this.maxDecimals = 3;
      }
    } else {
      this.maxDecimals = 2;
    }

    if (this.countDecimals(String.valueOf(text)) == this.maxDecimals) {
      this.exactDigits = true;
    } else {
      this.exactDigits = false;
    }

    if (this.countDecimals(String.valueOf(text)) > this.maxDecimals) {
      this.overLimit = true;
    } else {
      this.overLimit = false;
    }

  }
}
