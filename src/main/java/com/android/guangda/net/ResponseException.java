/*
 * A subclass of BaseNetworkException that only passes its message to the superclass.
 */
package com.android.guangda.net;

public class ResponseException extends BaseNetworkException {
    public ResponseException(String message) {
        super(message);
    }
}
