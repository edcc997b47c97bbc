/*
 * Network exception subtype that passes its message to BaseNetworkException.
 */
package com.android.guangda.net;

public class SendException extends BaseNetworkException {
    public SendException(String message) {
        super(message);
    }
}
