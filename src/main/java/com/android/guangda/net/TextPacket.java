package com.android.guangda.net;

/**
 * Carries only a message up to BaseNetworkException.
 */
public class TextPacket extends BaseNetworkException {
    public TextPacket(String message) {
        super(message);
    }
}
