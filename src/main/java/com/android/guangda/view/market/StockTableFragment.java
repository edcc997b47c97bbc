/*
 * Fills a table from 2955 replies. loadData asks for one page of a market's rows, sorted by
 * sortColumn and sortState, and for a sub-region it also asks for a single 107 row. loadSub
 * instead asks for named rows in chunks of 50, each tagged with a poll id that carries its offset.
 * handleData sends 107 replies into the shared AppState footer row and decodes other replies into
 * cellTexts, cellColors and the per-row arrays, starting at the row the poll id gives in sub-list
 * mode. It then sets needsRefresh.
 */
package com.android.guangda.view.market;

import com.android.guangda.AppState;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.vo.Stock2955Vo;

import java.util.Vector;

public class StockTableFragment extends BaseTableFragment {

    @Override
    protected void loadSubItems() {
    }

    @Override
    protected void loadData(int position, int size, boolean clearCache) {
        // Nothing is sent when pageSize is 0 or the market type is 106 or 107.
        if (pageSize == 0 || marketType == 106
                || marketType == 107) {
            return;
        }

        AppUtils.logInfo("TableLayoutFragment", "send2955 start & len"+position
                 + " "+ size);
        tableLayout.setSortMode(sortState);
        tableLayout.setPlainMode(false);

        // Body layout: market type and sort column as shorts, this table's column width and the
        // sort state as bytes, then the start row and row count as shorts.
        RequestPacket2[] packets = new RequestPacket2[] {
                new RequestPacket2(2955)
        };
        packets[0].writeShort(marketType);
        packets[0].writeShort(sortColumn);
        packets[0].writeByte(columnWidths[seqTableId]);
        packets[0].writeByte(sortState);
        packets[0].writeShort(position);
        packets[0].writeShort(size);

        RequestPacket request = new RequestPacket(
                packets, this.getWindowType());
        sendRequest(request, clearCache);
        packets[0].close();

        // Sub-regions also request type 107 with the last cell of the footer row (the plate code)
        // as the only name. handleData recognises that reply by catalog id 107.
        if (isSubRegion) {
            RequestPacket2[] extraPackets = new RequestPacket2[] {
                    new RequestPacket2(2955)
            };
            extraPackets[0].writeShort(107);
            extraPackets[0].writeShort(sortColumn);
            Vector subNames = new Vector();
            // AppState.pendingRow must be non-empty, since its last element is read.
            subNames.add(AppState.pendingRow[AppState.pendingRow.length - 1]);
            extraPackets[0].writeStringArray(subNames);
            request = new RequestPacket(extraPackets,
                    this.getWindowType());
            sendRequest(request, clearCache);
            extraPackets[0].close();
        }
    }

    @Override
    protected void handleData(ResponsePacket response) {
        int columnMask = 0;
        // Bit 12 of sortColumn makes the requested field mask the column mask; otherwise the mask
        // is 0.
        if ((sortColumn >>> 12 & 1) != 0) {
            // For example, sortColumn 0x1003 has bit 12 set and becomes the mask, while 0x0003
            // leaves the mask at 0.
            columnMask = sortColumn;
        }

        Stock2955Vo r = new Stock2955Vo();
        byte[] data2955 = response.getPayload(2955);
        if (data2955 != null) {

            PacketReader2 reader = new PacketReader2(data2955);
            int catalogId = reader.readShort();
            // A 107 reply fills the shared AppState footer row, not the table. The two
            // shorts after cfgMask are skipped.
            if (isSubRegion && catalogId == 107) {
                int cfgMask = reader.readShort();
                reader.readShort();
                reader.readShort();

                r = new Stock2955Vo();
                r.decode(reader, catalogId, cfgMask);
                r.getData(columnNames, AppState.pendingRow, AppState.pendingFlags, columnMask);

            } else {
                int cfgMask = reader.readShort();
                // pendingCount is the total row count handed to the table. pendingIndex is the
                // number of rows in this reply, clamped to at least 0 and used to bound the decode
                // loop.
                pendingCount = reader.readShort();
                pendingIndex = reader.readShort();
                if (pendingIndex < 0) {
                    pendingIndex = 0;
                }
                int start = 0;
                if (hasSubList) {
                    // loadSub sets the poll id to 14862 plus the chunk offset, so this recovers
                    // the chunk's first row: poll id 14912 gives 50. An offset outside the sub
                    // list falls back to 0.
                    start = response.getPollId() - 14862;
                    if (start < 0 || start >= subNames.size()) {
                        start = 0;
                    }
                }
                int size = pendingIndex;
                boolean hasMore = (hasSubList ? false : (pageIndex + pendingIndex < pendingCount));
                if (hasSubList) {
                    // In sub-list mode the row count is the full name count minus the rows this
                    // chunk asked for but did not get. For 120 names, a chunk at 100 asks for 20;
                    // a reply with 18 rows gives 120 - (20 - 18) = 118. Otherwise the table holds
                    // just this reply's rows.
                    size = subNames.size();
                    size -= (Math.min(size - start, 50) - pendingIndex);
                }
                tableLayout.setTotalRows(pendingCount);
                // Arrays are reallocated only when the row or column count changes. Otherwise they
                // are reused; the rows of this reply (all rows outside sub-list mode) are reset to
                // "-" and white below.
                boolean resetAll = !hasSubList;
                if (cellTexts == null
                        || cellTexts.length != size
                        || (size > 0 && cellTexts[0].length != columnNames.length)) {
                    cellTexts = new String[size][columnNames.length];
                    cellColors = new int[size][columnNames.length];
                    rowValues = new int[size];
                    rowFlags = new int[size];
                    rowChecks = new boolean[size];
                    resetAll = true;
                }

                // Without a fresh allocation, only this chunk's rows are reset: start 50 in a
                // 118-row table resets rows 50 to 99.
                int resetEnd = resetAll ? cellTexts.length : Math.min(start + 50, cellTexts.length);
                for (int i = (resetAll ? 0 : start); i < resetEnd; i++) {
                    rowValues[i] = 1;
                    for (int j = 0; j < columnNames.length; j++) {
                        cellTexts[i][j] = "-";
                        cellColors[i][j] = 0xffffff; //白色
                    }
                }

                // Rows are decoded in order into the same Stock2955Vo, stopping after pendingIndex
                // rows or at the table's end. Each copies type, cfg and isLoanable into the row
                // arrays before getData fills that row's texts and colors.
                for (int i = 0; i < pendingIndex && start + i < cellTexts.length; i++) {
                    r.decode(reader, catalogId, cfgMask);
                    rowValues[start + i] = r.type;

                    rowFlags[start + i] = r.cfg;
                    rowChecks[start + i] = r.isLoanable;
                    r.getData(columnNames, cellTexts[start + i], cellColors[start + i], columnMask);
                }
                // needsRefresh is set even when no row was decoded.
                needsRefresh = true;
            }
        }
    }

    @Override
    protected void loadSub(boolean clearCache) {
        // Runs only in sub-list mode with at least one name.
        if (subNames == null || subNames.size() == 0 || !hasSubList) {
            return;
        }

        tableLayout.setSortMode(sortState);
        tableLayout.setPlainMode(true);
        int cursor = 0;
        // request the sub list in chunks of 50, tagging each request with its offset
        while (cursor < subNames.size()) {
            // With 120 names, the loop sends 50 at cursor 0, 50 at 50 and 20 at 100, with poll ids
            // 14862, 14912 and 14962.
            int len = (cursor + 50 < subNames.size() ? 50
                    : subNames.size() - cursor);

            RequestPacket2[] packets = new RequestPacket2[] {
                    new RequestPacket2(2955)
            };
            packets[0].writeShort(marketType);
            packets[0].writeShort(sortColumn);
            packets[0].writeStringArray(subNames, cursor, len);

            RequestPacket request = new RequestPacket(packets,
                    this.getWindowType());
            request.setPollId(14862 + cursor);
            sendRequest(request, clearCache);

            cursor += 50;
        }
    }
}
