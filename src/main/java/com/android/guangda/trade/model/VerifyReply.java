/*
 * Checks the server's binary answer to the handshake and, on success, installs the session key in
 * TradePacket; otherwise verified stays false and an error message is set.
 */
package com.android.guangda.trade.model;

import com.android.guangda.trade.protocol.Digest;
import com.android.guangda.trade.protocol.Mixer;
import com.android.guangda.trade.protocol.TradePacket;

/**
 * 验证应答
 */
public class VerifyReply extends Reply {

    public boolean verified = false;

    /**
     * Reads a flag byte, a 16-byte code, 16 random bytes and a 4-byte int. It then hashes code +
     * account name + handshake key, mixes the server's random bytes with that digest, and requires
     * the result to equal the code. HandshakeCommand must have run first, because its static key
     * and name are read here.
     */
    public VerifyReply(TradePacket packet) {
        super(packet, true);
        if (binaryData.readBoolean()) {
            byte[] mac = binaryData.readBytes(16);
            byte[] hrnd = binaryData.readBytes(16);
            int secret = binaryData.readInt();
            byte[] mrnd = HandshakeCommand.key;
            byte[] mname = HandshakeCommand.accountName.getBytes();
            // 摘要内容: mac + 帐号 + 随机码
            byte[] temp = new byte[mrnd.length + mname.length + mac.length];
            System.arraycopy(mac, 0, temp, 0, mac.length);
            System.arraycopy(mname, 0, temp, mac.length, mname.length);
            System.arraycopy(mrnd, 0, temp, mac.length + mname.length, mrnd.length);
            temp = Digest.hash(temp);
            hrnd = Mixer.mix(hrnd, temp);    	            
            if (!TradePacket.bytesEqual(mac, hrnd)) {
                super.setErrorMessage("　　验证码错误。");
            } else {
                TradePacket.setKey(temp, secret);
                verified = true;    	
            }
        } else {
            super.setErrorMessage("　　验证失败。");
        }
    }
}
