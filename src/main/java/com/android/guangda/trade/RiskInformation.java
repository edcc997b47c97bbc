/*
 * Risk-assessment query screen built on AbstractQuirys. launch opens it with an id and a name in a
 * Bundle, and startQuery hands off to the base class's requestQuery. onDataReceived copies four
 * fields of the first result row into FundMenu's static fields. Column titles and keys for every
 * position come from the static sectionNames and sectionValues, which storeSections sets only for
 * option "12283".
 */
package com.android.guangda.trade;

import android.os.Bundle;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.margin.AbstractQuirys;
import com.android.guangda.trade.protocol.TradeResponse;

public class RiskInformation extends AbstractQuirys {

  public static void launch(WindowsManager wm, int id, String name) {
    Bundle bundle = new Bundle();
    bundle.putInt("mark_id", id);
    bundle.putString("mark_name", name);
    wm.openScreenWithData(RiskInformation.class, bundle);
  }

  /**
   * 功能号为12282加1时保存表头和字段
   */
  public static void storeSections(String opt, String[] sn, String[] sv) {
    // incrementedString(12282) is "12283", so only that option stores the arrays.
    if (opt.equals(incrementedString(12282))) {
      sectionNames = sn;
      sectionValues = sv;
    }
  }

  /**
   * Field 1325 must hold a number, a comma and the rest. The number is raised by 1 and "12283" is
   * appended, so "2,a,b" becomes "3,a,b,12283". Text with no comma throws at the substring.
   */
  public static TradeResponse appendSectionCode(TradeResponse response) {
    // 在1325中插入单词
    String str = response.getValue("1325");
    int index = str.indexOf(",");
    String n = str.substring(0, index);

    StringBuilder newStr = new StringBuilder();
    StringBuilder word = new StringBuilder();
    word.append(RiskInformation.incrementedString(12282));
    int x = Integer.valueOf(n) + 1;
    String name = str.substring(index + 1, str.length());
    newStr.append(x).append(",").append(name).append(",").append(word);
    response.put("1325", newStr.toString());
    return response;
  }

  public static String incrementedString(int i) {
    String value = "";
    try {
      // Returns i+1 as a decimal string.
      value = String.valueOf(i + 1);
    } catch (Exception ex) {}
    return value;
  }

  @Override
  protected void onItemAction(Object params) {}

  @Override
  protected void startQuery() {
    requestQuery();
  }

  @Override
  protected void onDataReceived(TradeResponse response) {
    // Base handling runs first; then four values of row 0 are stored for FundMenu to read.
    super.onDataReceived(response);
    FundMenu.riskLevelName = response.getValue(0, "1336");
    FundMenu.riskLevel = response.getValue(0, "1322");
    FundMenu.riskField1580 = response.getValue(0, "1580");
    FundMenu.riskExpireDate = response.getValue(0, "1337");
  }

  @Override
  protected String getQueryValue() {

    // No query key or value is supplied; this screen queries by its function alone.
    return null;
  }

  @Override
  protected String getQueryKey() {

    return null;
  }

  public static String[] sectionNames;

  public static String[] sectionValues;

  @Override
  public String[] getColumnNames(int position) {
    // Every position gets the same arrays. They stay null until storeSections has matched "12283".
    return sectionNames;
  }

  @Override
  public String[] getColumnKeys(int position) {
    return sectionValues;
  }

  @Override
  protected void handleResult(String s, TradeResponse response) {

  }
}
