package com.android.net.toolbox;

import com.android.net.BaseRequest;
import com.android.net.RawResponse;
import com.android.net.RequestErrorListener;
import com.android.net.RequestResult;
import com.android.net.StringResponseListener;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a
 * String.
 */
public class StringRequest extends BaseRequest {
    private final StringResponseListener<String> listener;

    /**
     * Creates a new request with the given method.
     *
     * @param method the request method to use
     * @param url URL to fetch the string at
     * @param listener Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(int method, String url, StringResponseListener<String> listener,
            RequestErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Creates a new request with method 0.
     *
     * @param url URL to fetch the string at
     * @param listener Listener to receive the String response
     * @param errorListener Error listener
     */
    public StringRequest(String url, StringResponseListener<String> listener, RequestErrorListener
            errorListener) {
        // Uses method 0.
        this(0, url, listener, errorListener);
    }

    @Override
    protected RequestResult<String> parseNetworkResponse(RawResponse response) {
        String parsed;
        try {
            // Decodes the body with the charset derived from the response headers.
            parsed = new String(response.data, HeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not support falls back to the platform default
            // charset instead of failing.
            parsed = new String(response.data);
        }
        // Always returns a success result, so a body is never turned into an error here.
        return RequestResult.success(parsed, HeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        // The value passed here is the String produced by parseNetworkResponse.
        deliverString((String) response);
    }

	protected void deliverString(String response) {
		listener.onResponse(response);
	}
}
