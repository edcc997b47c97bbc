/*
 * Base for outgoing trade requests: a subclass fills either the text field or the binary buffer,
 * and buildRequest turns that payload into one TradePacket tagged with the function code, then
 * wraps it with the timeout and sequence in a RequestPacket. setTimeout and setFunctionCode must
 * run before buildRequest to take effect.
 */
package com.android.guangda.trade.model;

import com.android.guangda.net.RequestPacket;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;

public abstract class Command {

    public int kind = KIND_NORMAL;
    /**
     * 命令种类
     */
    public static int KIND_NORMAL = 0;
    /**
     * 命令种类
     */
    public static int KIND_SECURE = 1;
    
    private int timeout = DEFAULT_TIMEOUT;
    
    public static int DEFAULT_TIMEOUT = 21 * 1000;
    public static int ALT_TIMEOUT = 20 * 1000;
    private int sequence = 0;
    private String message = "";
    private int functionCode = 12;

    public Command(int kind, int sequence, String message) {
        this.kind = kind;
        this.sequence = sequence;
        this.message = message;
    }

    
    public RequestPacket buildRequest() {
        TradePacket[] packets = buildParts();
        return new RequestPacket(packets, timeout, sequence);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    public void setFunctionCode(int functionCode){
    	this.functionCode = functionCode;
    }
    
    TradeResponse textBuffer;
    DataBuffer buffer;
    
    /**
     * Subclasses must set textBuffer or buffer first; when both are set the text form wins, and
     * when neither is set buffer.toByteArray() throws a NullPointerException.
     */
    public TradePacket[] buildParts() {
        TradePacket packet;
        if(textBuffer != null){
        	packet = new TradePacket(functionCode, textBuffer.toString());
        }else{
        	packet = new TradePacket(functionCode, buffer.toByteArray());
        }        
        return new TradePacket[] { packet };
    }


}
