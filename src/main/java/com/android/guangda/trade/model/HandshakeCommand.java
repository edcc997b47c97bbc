/*
 * Builds the handshake request and stores the account name and a fresh 16-byte random code in
 * static fields, which VerifyReply later reads to check the server's answer. A reply can therefore
 * only be checked against the most recent handshake.
 */
package com.android.guangda.trade.model;

import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.util.ByteUtil;

/**
 * 握手请求
 */
public class HandshakeCommand extends Command {
    /**
     * 随机码
     */
    public static byte[] key;
    public static String accountName; // 登录帐号，与随机码一起用于校验应答
 

    /**
     * Writes, in DataBuffer's little-endian default, the operator code, an int 0, the account
     * operation, the 16 random bytes and finally a 4-byte check value.
     */
    public HandshakeCommand(String accountOperation, String accountName, String operatorCode) {
        super(Command.KIND_NORMAL, -1, "未知功能号");
        // The check runs before any static state is overwritten, so a null name leaves the
        // previous handshake's key in place.
        if (accountName == null) {
            throw new NullPointerException();
        }
        super.setTimeout(Command.ALT_TIMEOUT);
        super.setFunctionCode(13);

        HandshakeCommand.accountName = accountName;
        HandshakeCommand.key = TradePacket.randomBytes(16);
        buffer = new DataBuffer();
        buffer.writeBytes(ByteUtil.encodeToBytes(operatorCode,20));// byte[20]
        buffer.writeInt(0);

        buffer.writeBytes(ByteUtil.encodeToBytes(accountOperation, 20));// byte[20]
        buffer.writeBytes(key);//随机码 byte[16]
        int seed = TradePacket.nextSeed();
        int chk = 0x7F7F7F7F;
        try {
        	// 序号中的0字节替换为1
        	byte[] seedbuf = ByteUtil.intToBytes(seed);
        	// For example, seed bytes 00 12 00 34 become 01 12 01 34; if the conversion throws,
        	// chk keeps 0x7F7F7F7F.
        	for (int i = 0; i < seedbuf.length; i++) if (seedbuf[i] == 0) seedbuf[i] = 1;
        	chk = ByteUtil.bytesToInt(seedbuf);
		} catch (Exception e) {}
        buffer.writeInt(chk);
    }

}
