/*
 * A subclass of BaseNetworkException that only passes its message to the superclass.
 */
package com.android.guangda.net;

public class NetworkException extends BaseNetworkException {
    public NetworkException(String message) {
        super(message);
    }
}
