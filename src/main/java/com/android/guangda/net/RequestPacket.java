/*
 * Builds the byte frame for one outgoing request and holds the per-request state that goes with
 * it. The constructors that take RequestPacket2 surround the caller's sub-packets with extra ones.
 * Which extras are added depends on the screen type and on the AppState values httpKey,
 * permissionFlags bit 11, includeQuote and includePacket2948, and encode then writes data from the
 * result. The other constructors take bytes from PacketBlock.encode or TradePacket.encode, or only
 * a label, and record this as type 1, 2 or 3. updateHeartbeat later adds, refreshes or drops the
 * leading 2925 sub-packet to match the current httpKey and re-encodes.
 */
package com.android.guangda.net;

import com.android.guangda.AppState;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.DebugLog;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RequestPacket {
    /**
     * Screen types at or above MOBILE_SERVICE get 2946, 2963 and the optional sub-packets.
     * SMALL_MOBILE_SERVICE gets the caller's packet alone in the constructors that test for it.
     */
    public static final int MOBILE_SERVICE = 1000;
    public static final int SMALL_MOBILE_SERVICE = 100;
    /**
     * Screen type given to the PacketBlock, TradePacket and label constructors. The other
     * constructors leave it at 0.
     */
    private int kind;
    private String label;
    private int screenId;
    /**
     * The value is 1 for PacketBlock data, 2 for TradePacket data and 3 for a label with no data.
     * Otherwise it is 0, or the caller's type1 in the three-argument constructor.
     */
    private int type;
    private int mode;
    private int tag;
    /**
     * Id of the first encoded sub-packet, set by encode and updateHeartbeat. It stays -1 until a
     * non-empty array is encoded.
     */
    private int cmdId;
    private int sequence;
    private int pollId;
    private boolean enabled;
    /**
     * Sub-packets last passed to encode. It is null after the PacketBlock, TradePacket and label
     * constructors, which makes updateHeartbeat log an error and return.
     */
    private RequestPacket2[] packets;
    private byte[] data;
    /**
     * Deadline in epoch milliseconds set by resetExpiry. While it is 0, isExpired returns false.
     */
    private long expireTime;
    private boolean expired;
    private long lastTime;

    /**
     * The screen id is fixed at 10000 and the packet is framed alone, with no heartbeat or extras.
     * packets must not be null, because its id is read for the log before anything else.
     */
    public RequestPacket(RequestPacket2 packets ) {
        this.data = null;
        this.screenId = 0;
        this.sequence = -1369;
        this.pollId = -1;
        this.packets = null;
        this.lastTime = 0;
        this.enabled = true;
        this.cmdId = -1;
        this.type = 0;

        this.screenId = 10000;
        AppUtils.logDebug("screenID = " + this.screenId + "| packId:" +packets.getId());
        this.packets = new RequestPacket2[] {packets};
        encode(this.packets);
    }

    /**
     * type becomes screenId and type1 becomes the type field. With an httpKey and a screen type of
     * at least 1000 other than 3000, the order is 2925 carrying httpKey, the caller's packet, 2946
     * carrying warningId, 2963, and then 2952, 2602 and 2948 when enabled.
     */
    public RequestPacket(RequestPacket2 packets, int type, int type1) {
        this.data = null;
        this.screenId = 0;
        this.sequence = -1369;
        this.pollId = -1;
        this.packets = null;
        this.lastTime = 0;
        this.enabled = true;
        this.cmdId = -1;

        this.type = type1;
        this.screenId = type;
        RequestPacket2[] pps;
        if (type == SMALL_MOBILE_SERVICE) {
            pps = new RequestPacket2[] {packets};
        } else if (AppState.httpKey != 0) {
            if (type >= MOBILE_SERVICE) {
                if (type == 3000) {
                    pps = new RequestPacket2[] {packets};
                } else {
                    // Four fixed slots, plus one each for quote and 2948. For example,
                    // includeQuote on, includePacket2948 off and bit 11 set gives 5 + 1 = 6 slots:
                    // 2925, packet, 2946, 2963, 2952, 2602.
                    int count = AppState.includeQuote == true ? 5 : 4;
                    if (AppState.includePacket2948) {
                        count++;
                    }
                    // Bit 11 of permissionFlags adds a 2952 packet. For example, permissionFlags 0x800
                    // gives 1.
                    pps = new RequestPacket2[((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ? count + 1 : count];
                    pps[0] = new RequestPacket2(2925);
                    pps[0].writeLong(AppState.httpKey);
                    pps[1] = packets;
                    pps[2] = new RequestPacket2(2946);
                    pps[2].writeInt(AppState.warningId);
                    pps[3] = new RequestPacket2(2963);
                    // i is the next free slot. When 2952 is present it takes slot 4 and pushes the
                    // optional entries up by one, so they fill the array exactly.
                    int i=4;
                    if( ((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ){
                        pps[4] = new RequestPacket2(2952);
                        pps[4].writeInt(AppState.stockPondId);
                        i=5;
                    }
                    // The 2602 body is a fixed string, a zero short and the two quote parameters,
                    // written in that order.
                    if (AppState.includeQuote == true) {
                        pps[(i++)] = new RequestPacket2(2602);
                        pps[(i-1)].writeString("SH600859");
                        pps[(i-1)].writeShort(0);
                        pps[(i-1)].writeShort(AppState.quoteParamFirst);
                        pps[(i-1)].writeShort(AppState.quoteParamSecond);
                    }
                    if (AppState.includePacket2948) {
                        pps[(i++)] = new RequestPacket2(2948);
                        pps[(i-1)].writeByte(2);
                        pps[(i-1)].writeString(AppState.packet2948Param);
                    }
                }
            } else {
                // Screens below MOBILE_SERVICE that have an httpKey get only the heartbeat before
                // the caller's packet and 2963 after it.
                pps = new RequestPacket2[3];
                pps[0] = new RequestPacket2(2925);
                pps[0].writeLong(AppState.httpKey);
                pps[1] = packets;
                pps[2] = new RequestPacket2(2963);
            }
        } else if (type >= MOBILE_SERVICE) {
            // Without an httpKey nothing is prepended and includeQuote and includePacket2948 are
            // not consulted, so a 3000 screen also lands here with 3 slots, or 4 when bit 11 is
            // set.
            pps = new RequestPacket2[((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ? 4 : 3];
            pps[0] = packets;
            pps[1] = new RequestPacket2(2946);
            pps[1].writeInt(AppState.warningId);
            pps[2] = new RequestPacket2(2963);
            if( ((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ){
                pps[3] = new RequestPacket2(2952);
                pps[3].writeInt(AppState.stockPondId);
            }
        } else {
            pps = new RequestPacket2[] { packets };
        }
        this.packets = pps;
        encode(pps);
    }

    /**
     * Works like the three-argument constructor, but a 2207 sub-packet follows the caller's packet
     * in every branch except SMALL_MOBILE_SERVICE, and the type field stays 0.
     */
    public RequestPacket(RequestPacket2 packets, int type) {
        this.data = null;
        this.screenId = 0;
        this.sequence = -1369;
        this.pollId = -1;
        this.packets = null;
        this.lastTime = 0;
        this.enabled = true;
        this.cmdId = -1;
        this.type = 0;

        this.screenId = type;
        AppUtils.logDebug("screenID = " + type + ";Globe.httpKey=" + AppState.httpKey);
        RequestPacket2[] pps;
        if (type == SMALL_MOBILE_SERVICE) {
            pps = new RequestPacket2[] {packets};
        } else if (AppState.httpKey != 0) {
            if (type >= MOBILE_SERVICE) {
                // The count starts at 5 for 2925, packet, 2207, 2946 and 2963. For example, bit 11
                // and includePacket2948 on with quote off gives 5 + 1 + 1 = 7 slots, with 2952 at
                // index 5 and 2948 at index 6.
                int count = AppState.includeQuote == true ? 6 : 5;
                if (AppState.includePacket2948) {
                    count++;
                }
                pps = new RequestPacket2[((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ? count + 1 : count];
                int i=5;
                pps[0] = new RequestPacket2(2925);
                pps[0].writeLong(AppState.httpKey);
                pps[1] = packets;
                pps[2] = new RequestPacket2(2207);
                pps[3] = new RequestPacket2(2946);
                pps[3].writeInt(AppState.warningId);
                pps[4] = new RequestPacket2(2963);
                if( ((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ){
                    pps[5] = new RequestPacket2(2952);
                    pps[5].writeInt(AppState.stockPondId);
                    i=6;
                }
                if (AppState.includeQuote == true) {
                    pps[(i++)] = new RequestPacket2(2602);
                    pps[(i-1)].writeString("SH600859");
                    pps[(i-1)].writeShort(0);
                    pps[(i-1)].writeShort(AppState.quoteParamFirst);
                    pps[(i-1)].writeShort(AppState.quoteParamSecond);
                }
                if (AppState.includePacket2948) {
                    pps[(i++)] = new RequestPacket2(2948);
                    pps[(i-1)].writeByte(2);
                    pps[(i-1)].writeString(AppState.packet2948Param);
                }
            } else {
                pps = new RequestPacket2[4];
                pps[0] = new RequestPacket2(2925);
                pps[0].writeLong(AppState.httpKey);
                pps[1] = packets;
                pps[2] = new RequestPacket2(2207);
                pps[3] = new RequestPacket2(2963);
            }
            // Logged for both screen ranges whenever an httpKey is present.
            DebugLog.log(">>> send packet with heart 2925 | httpKey: " + AppState.httpKey);
        } else if (type >= MOBILE_SERVICE) {
            // Same layout without the leading 2925, so both count and i start one lower than in
            // the keyed branch.
            int count = AppState.includeQuote == true ? 5 : 4;
            if (AppState.includePacket2948) {
                count++;
            }
            pps = new RequestPacket2[((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ? count + 1 : count];
            int i=4;
            pps[0] = packets;
            pps[1] = new RequestPacket2(2207);
            pps[2] = new RequestPacket2(2946);
            pps[2].writeInt(AppState.warningId);
            pps[3] = new RequestPacket2(2963);
            if( ((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ){
                pps[4] = new RequestPacket2(2952);
                pps[4].writeInt(AppState.stockPondId);
                i=5;
            }
            if (AppState.includeQuote == true) {
                pps[(i++)] = new RequestPacket2(2602);
                pps[(i-1)].writeString("SH600859");
                pps[(i-1)].writeShort(0);
                pps[(i-1)].writeShort(AppState.quoteParamFirst);
                pps[(i-1)].writeShort(AppState.quoteParamSecond);
            }
            if (AppState.includePacket2948) {
                pps[(i++)] = new RequestPacket2(2948);
                pps[(i-1)].writeByte(2);
                pps[(i-1)].writeString(AppState.packet2948Param);
            }
        } else {
            // Below MOBILE_SERVICE without an httpKey: the caller's packet followed by 2207.
            pps = new RequestPacket2[] { packets, new RequestPacket2(2207) };
        }
        this.packets = pps;
        encode(pps);
    }

    /**
     * Takes several caller sub-packets, copied by reference in their given order. There is no
     * SMALL_MOBILE_SERVICE case here, and the type field stays 0.
     */
    public RequestPacket(RequestPacket2[] packets,int type){
        this.data = null;
        this.screenId = 0;
        this.sequence = -1369;
        this.pollId = -1;
        this.packets = null;
        this.lastTime = 0;
        this.enabled = true;
        this.cmdId = -1;
        this.type = 0;

        this.screenId = type;
        AppUtils.logDebug("screenID = " + this.screenId + ";Globe.httpKey=" + AppState.httpKey);

        RequestPacket2[] pps2;
        int count;
        if (AppState.httpKey != 0) {
            if (type >= MOBILE_SERVICE) {
                // There are four fixed extras: 2925, 2207, 2946 and 2963. For example, two caller
                // packets with every flag off give 6 slots: 2925, A, B, 2207, 2946, 2963.
                count = packets.length + 4 ;
                if (AppState.includeQuote == true) {
                    count++;
                }
                if (AppState.includePacket2948) {
                    count++;
                }
                pps2 = new RequestPacket2[((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ? count + 1 : count];
                // i1 is the next free slot across the heartbeat, the copied packets, the fixed
                // extras and the optional ones.
                int i1=0;
                pps2[i1++] = new RequestPacket2(2925);
                pps2[i1-1].writeLong(AppState.httpKey);
                for (int j = 0; j < packets.length; j++) {
                    //复制数据包
                    pps2[i1++] = packets[j];
                }
                pps2[(i1++)] = new RequestPacket2(2207);
                pps2[(i1++)] = new RequestPacket2(2946);
                pps2[(i1-1)].writeInt(AppState.warningId);
                pps2[(i1++)] = new RequestPacket2(2963);
                if( ((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ){
                    pps2[(i1++)] = new RequestPacket2(2952);
                    pps2[(i1-1)].writeInt(AppState.stockPondId);
                }
                if (AppState.includeQuote == true) {
                    pps2[(i1++)] = new RequestPacket2(2602);
                    pps2[(i1-1)].writeString("SH600859");
                    pps2[(i1-1)].writeShort(0);
                    pps2[(i1-1)].writeShort(AppState.quoteParamFirst);
                    pps2[(i1-1)].writeShort(AppState.quoteParamSecond);
                }
                if (AppState.includePacket2948) {
                    pps2[(i1++)] = new RequestPacket2(2948);
                    pps2[(i1-1)].writeByte(2);
                    pps2[(i1-1)].writeString(AppState.packet2948Param);
                }
            } else {
                // 2925 comes first, the caller's packets start at index 1, 2963 sits
                // second-to-last and 2207 last. This is the reverse of the 2207-then-2963 order
                // used above. For example, one caller packet gives 2925, A, 2963, 2207.
                pps2 =  new RequestPacket2[packets.length +3];
                pps2[0] = new RequestPacket2(2925);
                pps2[0].writeLong(AppState.httpKey);
                for (int j = 0; j < packets.length; j++) {
                    //复制数据包
                    pps2[j+1] = packets[j];
                }
                pps2[(pps2.length - 1)] = new RequestPacket2(2207);
                pps2[(pps2.length - 2)] = new RequestPacket2(2963);
            }
        } else {
            if (type >=MOBILE_SERVICE) {
                // There are three fixed extras here, 2207, 2946 and 2963, because no heartbeat is
                // added without an httpKey.
                count = packets.length + 3;
                if (AppState.includeQuote == true) {
                    count++;
                }
                if (AppState.includePacket2948) {
                    count++;
                }
                pps2 = new RequestPacket2[((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ? count + 1 : count];
                int i1 = 0;
                for (int j = 0; j < packets.length; j++) {
                    //复制数据包
                    pps2[i1++] = packets[j];
                }
                pps2[(i1++)] = new RequestPacket2(2207);
                pps2[(i1++)] = new RequestPacket2(2946);
                pps2[(i1-1)].writeInt(AppState.warningId);
                pps2[(i1++)] = new RequestPacket2(2963);
                if( ((int)(AppState.permissionFlags >>> 11 & 1L) != 0) ){
                    pps2[(i1++)] = new RequestPacket2(2952);
                    pps2[(i1-1)].writeInt(AppState.stockPondId);
                }
                if (AppState.includeQuote == true) {
                    pps2[(i1++)] = new RequestPacket2(2602);
                    pps2[(i1-1)].writeString("SH600859");
                    pps2[(i1-1)].writeShort(0);
                    pps2[(i1-1)].writeShort(AppState.quoteParamFirst);
                    pps2[(i1-1)].writeShort(AppState.quoteParamSecond);
                }

                if (AppState.includePacket2948) {
                    pps2[(i1++)] = new RequestPacket2(2948);
                    pps2[(i1-1)].writeByte(2);
                    pps2[(i1-1)].writeString(AppState.packet2948Param);
                }
            } else {
                // n + 2 slots: the caller's packets, then 2963, then 2207.
                pps2 = new RequestPacket2[packets.length + 2];
                for (int i=0; i < packets.length; i++) {
                    //复制数据包
                    pps2[i] = packets[i];
                }
                pps2[(pps2.length - 1)] = new RequestPacket2(2207);
                pps2[(pps2.length - 2)] = new RequestPacket2(2963);
            }
        }
        this.packets = pps2;
        encode(pps2);

    }

    /**
     * Copies the array into a new one and frames it as given, with screen id 10000 and no extras.
     * An empty array encodes to only the start and end bytes and leaves cmdId at -1.
     */
    public RequestPacket(RequestPacket2[] packets) {
        this.data = null;
        this.screenId = 0;
        this.sequence = -1369;
        this.pollId = -1;
        this.packets = null;
        this.lastTime = 0;
        this.enabled = true;
        this.cmdId = -1;
        this.type = 0;


        this.screenId = 10000;
        AppUtils.logDebug("screenID = " + this.screenId);

        RequestPacket2[] pps = new RequestPacket2[packets.length];
        for (int i = 0; i < packets.length; i++) {
            pps[i] = packets[i];
        }
        this.packets = pps;
        encode(this.packets);
    }

    /**
     * type 1: data comes straight from PacketBlock.encode, and packets stays null.
     */
    public RequestPacket(com.android.guangda.trade.protocol.PacketBlock[] table, int type,
                         int screenId) {
        this.data = null;
        this.screenId = 0;
        this.sequence = -1369;
        this.pollId = -1;
        this.packets = null;
        this.lastTime = 0;
        this.enabled = true;
        this.cmdId = -1;
        this.type = 1;
        this.kind = type;
        this.screenId = screenId;

        this.data = com.android.guangda.trade.protocol.PacketBlock.encode(table);
    }

    /**
     * type 2: data comes straight from TradePacket.encode, and packets stays null.
     */
    public RequestPacket(com.android.guangda.trade.protocol.TradePacket[] r, int type, int screenId) {

        this.data = null;
        this.screenId = 0;
        this.sequence = -1369;
        this.pollId = -1;
        this.packets = null;
        this.lastTime = 0;
        this.enabled = true;
        this.cmdId = -1;
        this.type = 2;
        this.kind = type;
        this.screenId = screenId;

        this.data = com.android.guangda.trade.protocol.TradePacket.encode(r);
    }

    /**
     * type 3 carries only the label, so data stays null and hasData returns false.
     */
    public RequestPacket( String label,int type,int screenId) {

        this.data = null;
        this.screenId= 0;
        this.sequence= -1369;
        this.pollId = -1;
        this.packets = null;
        this.lastTime = 0;
        this.enabled = true;
        this.cmdId = -1;

        this.type = 3;
        this.label = label;
        this.kind = type;
        this.screenId = screenId;
    }

    public void setPollId(int pollId) {
        this.pollId = pollId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Writes start byte 123, then for each sub-packet: id low byte, id high byte, a flag byte, a
     * zero byte, data length low and high bytes, and the data. Byte 58 goes between entries and
     * 125 ends the frame. For example, one 2963 sub-packet whose getData() is empty gives 123,
     * 0x93, 0x0B, 0, 0, 0, 0, 125.
     */
    public void encode(RequestPacket2[] packets) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(123);
            for (int i = 0; i < packets.length; i++) {
                // Each pass reassigns cmdId, always to the id of the first sub-packet.
                this.cmdId = packets[0].getId();
                baos.write(packets[i].getId() & 0xFF);
                baos.write(packets[i].getId() >>> 8 & 0xFF);
                // These four ids get flag 2. ResponsePacket.getPayload decrypts flag-2 payloads
                // for 2942, 2944 and 2933.
                if ((packets[i].getId() == 2942)
                        || (packets[i].getId() == 2944)
                        || (packets[i].getId() == 2933)
                        || (packets[i].getId() == 2951)
                        ) {

                    baos.write(2);
                } else if (packets[i].getId() == 3000) {

                    // For 3000 the flag is 16 only when data bytes 1 and 2, taken low byte first,
                    // equal 104, that is bs[1] = 104 and bs[2] = 0. bs[1] = 104 with bs[2] = 1
                    // gives 360 and flag 0. Data shorter than 3 bytes throws into the catch below.
                    byte[] bs = packets[i].getData();
                    // bytes are read as unsigned values
                    int third = bs[2];
                    int second = bs[1];
                    if (third < 0) {
                        third += 256;
                    }
                    if (second < 0) {
                        second += 256;
                    }
                    if ((second << 8 | third << 16) >>> 8 == 104)
                        baos.write(16);
                    else
                        baos.write(0);
                } else {
                    baos.write(0);
                }

                baos.write(0);
                // The length is written as two bytes, so it carries data.length modulo 65536.
                baos.write(packets[i].getData().length & 0xFF);
                baos.write(packets[i].getData().length >>> 8 & 0xFF);
                baos.write(packets[i].getData());
                if (i < packets.length - 1) {
                    baos.write(58);
                }
            }
            baos.write(125);
        } catch (Exception localException) {
        }

        // Assigned even after a caught exception, so data then holds only the bytes written up to
        // that point.
        this.data = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException localIOException) {
        }
    }

    public boolean hasData() {
        return this.data != null;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getPollId() {
        return this.pollId;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getMode() {
        return this.mode;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getCmdId() {
        return this.cmdId;
    }

    /**
     * Brings the leading 2925 sub-packet in line with the current AppState.httpKey and re-encodes
     * when something changed.
     */
    public void updateHeartbeat() {
        if ((this.packets == null) || (this.packets.length <= 0)) {
            AppUtils.logError("Request", "当前数据包有错");

            return;
        }
        this.cmdId = packets[0].getId();

        // With a key, a frame that lacks 2925 gets one prepended: [A, 2207] becomes [2925, A,
        // 2207]. A frame that already starts with 2925 gets that entry rebuilt, so a changed key
        // is sent.
        if (AppState.httpKey != 0L) {
            if (this.cmdId != 2925) {
                AppUtils.logError("Request", "心跳包需要增加 ");
                RequestPacket2[] pks = new RequestPacket2[this.packets.length + 1];
                for (int i = 0; i < this.packets.length; i++) {
                    pks[(i + 1)] = this.packets[i];
                }

                pks[0] = new RequestPacket2(2925);
                pks[0].writeLong(AppState.httpKey);
                this.packets = pks;
            } else {
                AppUtils.logError("Request", "心跳包需要修改 ::" + AppState.httpKey);
                this.packets[0] = new RequestPacket2(2925);
                this.packets[0].writeLong(AppState.httpKey);
            }
            encode(this.packets);
        } else {
            // Without a key, a frame not starting with 2925 is left untouched and is not
            // re-encoded.
            if (!(this.cmdId == 2925)) {
                AppUtils.logError("Request", "数据包不包含心跳");
                return;
            }
            AppUtils.logError("Request", "心跳包需要删除");

            // drop the leading heartbeat packet
            RequestPacket2[] pks = new RequestPacket2[this.packets.length - 1];
            for (int i = 0; i < pks.length; i++) {
                pks[i] = this.packets[(i + 1)];
            }
            // A frame that held only the heartbeat becomes empty and encodes to 123, 125. cmdId
            // then keeps 2925, because encode sets it only inside its loop.
            this.packets = pks;

            encode(this.packets);
        }

    }

    public int getScreenId() {
        return this.screenId;
    }

    public int getKind() {
        return this.kind;
    }

    public String getLabel() {
        return this.label;
    }

    public int getType() {
        return this.type;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * Sets the deadline 15000 ms from now and clears the expired mark.
     */
    public void resetExpiry() {
        this.expireTime = System.currentTimeMillis() + 15000L;
        this.expired = false;
    }

    /**
     * Returns true only on the first call after the deadline passes. That call sets expired, which
     * fails the guard afterwards, so later calls return false until resetExpiry runs again. Before
     * any resetExpiry, expireTime is 0 and the result is false.
     */
    public boolean isExpired() {
        boolean bool = false;
        if ((this.expireTime > 0L) && (!this.expired)) {
            bool = this.expireTime < System.currentTimeMillis();
            if (bool) {
                this.expired = true;
            }
            bool = this.expired;
        }
        return bool;
    }

    public int getTag() {
        return this.tag;
    }
}
