/*
 * Parses a text reply into one TradeRecord per row, plus the count that the server reports in
 * field 1289.
 */
package com.android.guangda.trade.model;

import com.android.guangda.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.Hashtable;

public class ListReply extends Reply {

    public ArrayList<TradeRecord> records;

    private int count = 0;

    /**
     * Without text data, records stays null and count stays 0; count comes from the reply and need
     * not equal the number of rows.
     */
    public ListReply(TradePacket packet) {
        super(packet);
        if (textData != null) {
            count = textData.getInt("1289");
            int rowCount = textData.getRowCount();

            records = new ArrayList<TradeRecord>(rowCount);
            Hashtable[] rows = textData.getRows();
            for (int i = 0; i < rowCount; i++) {
                records.add(new TradeRecord(rows[i]));
            }
        }
    }

    public int getCount() {
        return count;
    }

    public ArrayList<TradeRecord> getRecords() {
        return records;
    }
}
