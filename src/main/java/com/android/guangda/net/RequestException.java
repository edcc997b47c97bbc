/*
 * A subclass of BaseNetworkException that only passes its message to the superclass.
 */
package com.android.guangda.net;

public class RequestException extends BaseNetworkException {
    public RequestException(String message) {
        super(message);
    }
}
