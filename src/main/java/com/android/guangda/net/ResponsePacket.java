/*
 * Collects the decoded parts of one server response. msgId must be set before handleData, which
 * routes the body by it. Ids 900–999 are kept raw, 1902 and 1904 decode to PacketBlock holdings,
 * ids above 10000 decode to TradePacket records, and all others go to parseStream. parseStream
 * stores each sub-packet by id in dataMap, with its flag word in typeMap. getPayload and getFlags
 * read those maps back, decrypting some flag-2 entries.
 */
package com.android.guangda.net;

import com.android.guangda.AppState;
import com.android.guangda.crypto.Crypto;
import com.android.guangda.trade.protocol.PacketBlock;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.util.AppUtils;
import java.io.IOException;
import java.util.Hashtable;

public class ResponsePacket {
    /**
     * Keys are decimal strings of sub-packet ids, or of msgId for 900–999, so lookups go through
     * Integer.toString. A repeated id overwrites the earlier entry.
     */
    public Hashtable<String, byte[]> dataMap;
    public int sequence;
    public String text;
    public int subCode;
    public boolean ok;
    private int sessionKey;
    private int pollId;
    /**
     * Body of the latest 900–999 message; null until one arrives.
     */
    private byte[] lastChunk;
    private int msgId;
    private int count;
    private int chunkIndex;
    private int totalLen;
    private long timestamp;
    public Hashtable<String, String> typeMap;
    private com.android.guangda.trade.protocol.PacketBlock[] holdings;
    private com.android.guangda.trade.protocol.TradePacket[] records;
    public String errorMessage;

    public ResponsePacket() {
        this.dataMap = new Hashtable<>();

        this.typeMap = new Hashtable<>();

        this.sessionKey = -1369;
        this.pollId = -1;
        this.timestamp = 0;
        this.errorMessage = null;

        this.text = "";

        this.ok = true;
    }

    private void setOk(boolean ok) {
        this.ok = ok;
    }

    private void checkCode(int code) {
        if (code == 2907)
            setOk(false);
    }

    public int getPollId() {
        return this.pollId;
    }

    public void setPollId(int pollId) {
        this.pollId = pollId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void handleData(byte[] data) {
        if (this.lastChunk != null) {
            // Once a 900–999 body has been kept, every later call adds its length before this body
            // is routed.
            ConnectionManager.lastWarnCode += this.lastChunk.length;
        }
        if ((this.msgId <= 999) && (this.msgId >= 900)) {
            this.lastChunk = data;
            this.dataMap.put(String.valueOf(this.msgId), this.lastChunk);
        } else if (this.msgId == 1904) {
            this.holdings = PacketBlock.decode(data);
        } else if (this.msgId == 1902) {
            this.holdings = PacketBlock.decode(data);
        } else if (this.msgId > 10000) {
            this.records = TradePacket.decode(data);
        } else {
            parseStream(data,true);
        }
    }

    public void parseStream(byte[] bs,boolean from) {
        PacketReader2 reader = new PacketReader2(bs);
        try {
            int type = -2;

            // With from set, bytes are skipped until one is 123, 58 or 0, and a -1 ends the scan
            // with an IOException. Recursive calls pass false, start directly at the id and keep
            // type -2, so they take the end-byte branch.
            if (from) {
                type = reader.readByte();
            }
            while (from) {
                if (type == -1) {
                    throw new IOException(" DATA");
                }

                if ((type == 123) ||  (type == 58)||(type == 0)) {
                    break;
                }
                type = reader.readByte();
            }
            int name = reader.readShort();
            int flag = reader.readShort();


            // Flag bit 0x8 or id 2956 selects length form 1, otherwise 0. Flag 8 gives 1 and flag
            // 2 gives 0.
            byte[] dataBytes = reader.readBytes(((flag & 0x8) == 8 )|| (name == 2956) ? 1 : 0);

            if (type != 0) {
                byte end = (byte) reader.readByte();
                // 125 closes the frame. Entries with id 0 are not stored, and checkCode turns ok
                // false for 2907.
                if( end == 125 ){
                    if (name != 0) {
                        checkCode( name );
                        this.dataMap.put( String.valueOf(name ), dataBytes );
                        this.typeMap.put( String.valueOf(name ), String.valueOf(flag ));
                    }
                    return;
                }
                // Any end byte other than 125 or ':' throws. The catch logs it, and entries stored
                // so far stay in the maps.
                if (end != ':') {
                    throw new IOException("BAD DATA");
                }
                if (name != 0) {
                    checkCode( name );
                    this.dataMap.put( String.valueOf(name ), dataBytes );
                    this.typeMap.put( String.valueOf(name ), String.valueOf(flag ));
                }

                // Each ':' recurses once on the remaining bytes, so the depth grows by one per
                // sub-packet.
                parseStream(reader.getRemaining(),false );
                return;
            }
            // Marker byte 0 sets ok false. The entry is stored even when its id is 0, and no end
            // byte is read.
            setOk(false);
            this.dataMap.put(String.valueOf(name), dataBytes);
            this.typeMap.put(String.valueOf(name), String.valueOf(flag));

        }catch (IOException e) {
            AppUtils.logDebug(e.toString());
        }
    }

    public int getTotalLen() {
        return this.totalLen;
    }

    public void setTotalLen(int totalLen) {
        this.totalLen = totalLen;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSessionKey() {
        return this.sessionKey;
    }

    public void setSessionKey(int sessionKey) {
        this.sessionKey = sessionKey;
    }

    public boolean isOk() {
        return this.ok;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getSubCode() {
        return this.subCode;
    }

    public void setChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
    }

    public int getMsgId() {
        return this.msgId;
    }

    public byte[] getPayload(int cmd) {
        byte[] payload = this.dataMap.get(Integer.toString(cmd));
        AppState.lastPayloadFlag = 0;

        // lastPayloadFlag records whether the requested entry had flag 2. Only 2942, 2944 and 2933
        // are decrypted, and a decrypt failure yields null, as does an id with no entry.
        if (getFlags(cmd) == 2) {
            AppState.lastPayloadFlag = 2;
            try {
                if (cmd == 2942 || cmd == 2944 || cmd == 2933)
                    payload = Crypto.decrypt(payload);
            } catch (Exception e) {
                payload = null;
            }
        }
        return payload;
    }

    public int getChunkIndex() {
        return this.chunkIndex;
    }

    /**
     * Returns 0 when the id has no entry.
     */
    public int getFlags(int cmd) {
        int val = 0;
        String s = this.typeMap.get(Integer.toString(cmd));
        if (s != null)
            val = Integer.parseInt(s);
        return val;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public byte[] getLastChunk() {
        return this.lastChunk;
    }

    public String getText() {
        return this.text;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public com.android.guangda.trade.protocol.PacketBlock[] getHoldings() {
        return this.holdings;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public com.android.guangda.trade.protocol.TradePacket[] getRecords() {
        return this.records;
    }

    public int getCount() {
        return this.count;
    }

}
