/*
 * A checked exception that carries only a message; the network exceptions here extend it.
 */
package com.android.guangda.net;

public class BaseNetworkException extends Exception {
    public BaseNetworkException(String message) {
        super(message);
    }
}
