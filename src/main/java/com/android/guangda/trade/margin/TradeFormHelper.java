/*
 * Rewrites the 1325 code list of a response, keeps option arrays for twelve codes, and opens the
 * follow-up screens. applyCodeList appends twelve codes, each built by toIncrementedString, and
 * storeOptions matches incoming keys against the same twelve strings, so the two lists must keep
 * the same content and order. The open methods pack an id and a name into a Bundle and choose the
 * screen class from the id.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.protocol.TradeResponse;

public class TradeFormHelper {
    /**
     * Twelve name/value array pairs; slot n is filled by storeOptions for the nth code. They stay
     * null until a matching key arrives and are shared by every caller as static state.
     */
    public static String[] optionNames1;
    public static String[] optionValues1;
    public static String[] optionNames2;
    public static String[] optionValues2;
    public static String[] optionNames3;
    public static String[] optionValues3;
    public static String[] optionNames4;
    public static String[] optionValues4;
    public static String[] optionNames5;
    public static String[] optionValues5;
    public static String[] optionNames6;
    public static String[] optionValues6;
    public static String[] optionNames7;
    public static String[] optionValues7;
    public static String[] optionNames8;
    public static String[] optionValues8;
    public static String[] optionNames9;
    public static String[] optionValues9;
    public static String[] optionNames10;
    public static String[] optionValues10;
    public static String[] optionNames11;
    public static String[] optionValues11;
    public static String[] optionNames12;
    public static String[] optionValues12;

    /**
     * Field 1325 must hold a comma after a numeric first entry. Without a comma, substring throws
     * StringIndexOutOfBoundsException. A non-numeric first entry throws NumberFormatException.
     * Example: "3,a,b" becomes "15,a,b,12293,12295,...,12377".
     */
    public static TradeResponse applyCodeList(TradeResponse response) {
        String codeList = response.getValue("1325");
        int commaIndex = codeList.indexOf(",");
        String firstCode = codeList.substring(0, commaIndex);
        StringBuilder resultBuilder = new StringBuilder();
        StringBuilder codeBuilder = new StringBuilder();
        // Each code is written as its listed number plus one, so 12292 appears as "12293" and the
        // last, 12376, as "12377".
        codeBuilder.append(toIncrementedString(12292)).append(",");
        codeBuilder.append(toIncrementedString(12294)).append(",");
        codeBuilder.append(toIncrementedString(12298)).append(",");
        codeBuilder.append(toIncrementedString(12300)).append(",");
        codeBuilder.append(toIncrementedString(12506)).append(",");
        codeBuilder.append(toIncrementedString(12302)).append(",");
        codeBuilder.append(toIncrementedString(12310)).append(",");
        codeBuilder.append(toIncrementedString(12314)).append(",");
        codeBuilder.append(toIncrementedString(12316)).append(",");
        codeBuilder.append(toIncrementedString(12318)).append(",");
        codeBuilder.append(toIncrementedString(12382)).append(",");
        StringBuilder lastBuilder = codeBuilder.append(toIncrementedString(12376));
        int firstValue = Integer.valueOf(firstCode);
        String restCodes = codeList.substring(commaIndex + 1, codeList.length());
        // The first entry grows by the 12 appended codes and the original remaining entries keep
        // their order ahead of them.
        resultBuilder.append(firstValue + 12).append(",");
        resultBuilder.append(restCodes).append(",");
        // The rewritten list replaces the old value under the same key in the passed response,
        // which is also returned.
        response.put("1325", resultBuilder.append(lastBuilder).toString());
        return response;
    }

    /**
     * Returns the decimal text of value plus one, e.g. 12300 gives "12301"; Integer.MAX_VALUE
     * wraps to "-2147483648".
     */
    public static String toIncrementedString(int value) {
        String result = "";
        try {
            result = String.valueOf(value + 1);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The id travels as id_Mark and the name as name_Mark; id 12382 opens CashBaoElectronSign and
     * every other id opens CashBaoQuirys.
     */
    public static void openWindow(WindowsManager manager, int id, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", id);
        bundle.putString("name_Mark", name);
        if (id == 12382) {
            manager.openScreenWithData(CashBaoElectronSign.class, bundle);
        } else {
            manager.openScreenWithData(CashBaoQuirys.class, bundle);
        }
    }

    /**
     * Adds the flag as flag_opreate; here id 12300, not 12382, opens CashBaoElectronSign, and any
     * other id opens CashBaoQuirys.
     */
    public static void openWindowWithFlag(WindowsManager manager, int id, String name, int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("id_Mark", id);
        bundle.putString("name_Mark", name);
        bundle.putInt("flag_opreate", flag);
        if (id == 12300) {
            manager.openScreenWithData(CashBaoElectronSign.class, bundle);
        } else {
            manager.openScreenWithData(CashBaoQuirys.class, bundle);
        }
    }

    /**
     * Compares key with the same twelve strings, in the order applyCodeList appends them, and
     * stores into the matching slot, e.g. "12293" fills slot 1 and "12383" slot 11. An unmatched
     * key stores nothing, and a null key throws NullPointerException.
     */
    public static void storeOptions(String key, String[] names, String[] values) {
        if (key.equals(toIncrementedString(12292))) {
            optionNames1 = names;
            optionValues1 = values;
        } else if (key.equals(toIncrementedString(12294))) {
            optionNames2 = names;
            optionValues2 = values;
        } else if (key.equals(toIncrementedString(12298))) {
            optionNames3 = names;
            optionValues3 = values;
        } else if (key.equals(toIncrementedString(12300))) {
            optionNames4 = names;
            optionValues4 = values;
        } else if (key.equals(toIncrementedString(12506))) {
            optionNames5 = names;
            optionValues5 = values;
        } else if (key.equals(toIncrementedString(12302))) {
            optionNames6 = names;
            optionValues6 = values;
        } else if (key.equals(toIncrementedString(12310))) {
            optionNames7 = names;
            optionValues7 = values;
        } else if (key.equals(toIncrementedString(12314))) {
            optionNames8 = names;
            optionValues8 = values;
        } else if (key.equals(toIncrementedString(12316))) {
            optionNames9 = names;
            optionValues9 = values;
        } else if (key.equals(toIncrementedString(12318))) {
            optionNames10 = names;
            optionValues10 = values;
        } else if (key.equals(toIncrementedString(12382))) {
            optionNames11 = names;
            optionValues11 = values;
        } else if (key.equals(toIncrementedString(12376))) {
            optionNames12 = names;
            optionValues12 = values;
        }
    }
}
