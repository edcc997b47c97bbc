/*
 * Holds a server reply decoded either as raw bytes in a DataBuffer or as a parsed TradeResponse,
 * chosen once by the constructor. Subclasses read whichever form they asked for and may record an
 * error message for the caller.
 */
package com.android.guangda.trade.model;

import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;

import java.util.Hashtable;

public class Reply {

    protected DataBuffer binaryData;
    protected TradeResponse textData;
    private boolean binary;
    private String errorMessage;    //错误消息

    
    public Reply(TradePacket packet) {
        this(packet, false);
    }

    /**
     * A null packet leaves both forms null, so a subclass must check the form it uses.
     */
    public Reply(TradePacket packet, boolean bin) {
        if (packet != null) {
            this.binary = bin;
            if (binary) {
                binaryData = new DataBuffer(packet.getData());
            } else {
                textData = TradeResponse.parse(packet.getData());
            }
        }
    }

    /**
     * Returns def when the key is absent; a present value that is not a String fails the cast with
     * a ClassCastException.
     */
    public static String getOrDefault(Hashtable hash, String key, String def) {
        return (hash.containsKey(key) && hash.get(key) != null) ? (String) hash.get(key) : def;
    }

    /** 错误消息 */
    public String getErrorMessage() {
		return errorMessage;
	}

    /** 错误消息 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Gives an empty string rather than null when the chosen form was never filled.
	 */
	public String toString() {
        if (binary) {
            if (binaryData != null) {
                return binaryData.toString();
            } else {
                return "";
            }
        } else {
            if (textData != null) {
                return textData.toString();
            } else {
                return "";
            }
        }
    }
}
