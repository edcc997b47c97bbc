/*
 * Rewrites the 1325 code list of a response and stores option arrays keyed by the same three
 * codes. appendAccountCodes adds the three codeKey values to the list, and storeOptions later
 * routes names and values to the matching slot, so both must use the same three keys in the same
 * order.
 */
package com.android.guangda.trade.margin;

import com.android.guangda.trade.protocol.TradeResponse;

public class ForeignEntrustFormHelper extends EntrustLauncher {
    public static String[] optionNames1;
    public static String[] optionValues1;
    public static String[] optionNames2;
    public static String[] optionValues2;
    public static String[] optionNames3;
    public static String[] optionValues3;

    public static TradeResponse appendAccountCodes(TradeResponse response) {
        String codeList = response.getValue("1325");
        int commaIndex = codeList.indexOf(",");
        String firstCode = codeList.substring(0, commaIndex);
        StringBuilder resultBuilder = new StringBuilder();
        StringBuilder codeBuilder = new StringBuilder();
        codeBuilder.append(codeKey(12436)).append(",");
        codeBuilder.append(codeKey(12438)).append(",");
        StringBuilder lastBuilder = codeBuilder.append(codeKey(12440));
        int firstValue = Integer.valueOf(firstCode);
        String restCodes = codeList.substring(commaIndex + 1, codeList.length());
        // The first entry rises by 3 for the three appended codes: "5,a,b" becomes "8,a,b,"
        // followed by the three codeKey values. A list without a comma makes substring throw.
        resultBuilder.append(firstValue + 3).append(",");
        resultBuilder.append(restCodes).append(",");
        response.put("1325", resultBuilder.append(lastBuilder).toString());
        return response;
    }

    /**
     * A key matching none of the three codes stores nothing.
     */
    public static void storeOptions(String key, String[] names, String[] values) {
        if (key.equals(codeKey(12436))) {
            optionNames1 = names;
            optionValues1 = values;
        } else if (key.equals(codeKey(12438))) {
            optionNames2 = names;
            optionValues2 = values;
        } else if (key.equals(codeKey(12440))) {
            optionNames3 = names;
            optionValues3 = values;
        }
    }
}
