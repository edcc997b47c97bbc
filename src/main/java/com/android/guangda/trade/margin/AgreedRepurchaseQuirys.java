/*
 * Query screen for agreed repurchase, built on AbstractQuirys. It supplies the detail-page title
 * and action label, starts a query through requestQuery, and gives service 12390 a date range. For
 * each of six page ids it returns one array from QuoteConfig in getColumnNames and a matching
 * array in getColumnKeys.
 */
package com.android.guangda.trade.margin;

import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeResponse;

/**
 * 协议回购查询
 */
public class AgreedRepurchaseQuirys extends AbstractQuirys {

    /** 刷新交易列表 */
    @Override
    protected void startQuery() {
        requestQuery();
    }

    /** 获取二级页面标题 */
    @Override
    protected String getDetailTitle() {
        return "品种信息";
    }

    /** 获取委托按钮内容 */
    @Override
    protected String getActionLabel() {
        return "确定";
    }

    @Override
    protected void applyExtraFields() {
        switch (currentServiceId) {

        /** 二级页面输出字段的获取 */
        case 12390:
            // For 12390 the range runs from today to the date 7 days ahead. Every other service
            // keeps whatever the parent class sets.
            beginDate = TradeCodes.getToday();
            // The end value is the calendar date 7 days after today, in yyyyMMdd form.
            endDate = TradeCodes.getDateOffset(7);
            break;
        default:
            super.applyExtraFields();
        }
    }

    /** 各请求类型的列表所需的数据 */
    @Override
    public String[] getColumnNames(int pageIndex) {
        // getColumnKeys uses the same six page ids, and both methods return null for any other id,
        // so a page added to one needs a case in the other.
        switch (pageIndex) {
        case 12388:
            return QuoteConfig.firstCodes;
        case 12390:
            return QuoteConfig.secondCodes;
        case 12394:
            return QuoteConfig.thirdCodes;
        case 12396:
            return QuoteConfig.fourthCodes;
        case 12398:
            return QuoteConfig.fifthCodes;
        case 12400:
            return QuoteConfig.sixthCodes;
        default:
            return null;
        }
    }

    @Override
    public String[] getColumnKeys(int pageIndex) {
        switch (pageIndex) {
        case 12388:
            return QuoteConfig.firstNames;
        case 12390:
            return QuoteConfig.secondNames;
        case 12394:
            return QuoteConfig.thirdNames;
        case 12396:
            return QuoteConfig.fourthNames;
        case 12398:
            return QuoteConfig.fifthNames;
        case 12400:
            return QuoteConfig.sixthNames;
        default:
            return null;
        }
    }

    @Override
    protected void onItemAction(Object privateData) {

    }

    @Override
    protected void handleResult(String index, TradeResponse entrustResponse) {

    }

}
