package com.android.guangda;

import static org.junit.Assert.fail;

import com.android.guangda.http.HttpHandler;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;

import java.io.UnsupportedEncodingException;

/**
 * Asks for one URL the way a screen's URL request goes out (HttpHandler, a request of a kind), through the HTTP
 * stand-in that StandIns made this JVM's proxy, and waits for the reply.
 */
public final class HttpFetch {

	private HttpFetch() {
	}

	public static ResponsePacket get(String url, int kind) throws InterruptedException {
		ConnectionManager.redirectHost = null;
		HttpHandler handler = new HttpHandler(new ConnectionManager());
		handler.send(new RequestPacket(url, kind, 0));
		try {
			for (int i = 0; i < 250; i++) {
				ResponsePacket response = handler.pollResponse();
				Exception error = handler.getError();
				if (response != null) {
					return response;
				} else if (error != null) {
					throw new AssertionError(url, error);
				}
				Thread.sleep(20);
			}
		} finally {
			handler.stop();
		}
		fail("no reply to " + url + " within 5 s");
		return null;
	}

	/** The reply's body as the screens read it: the last chunk in UTF-8. */
	public static String text(String url, int kind) throws InterruptedException, UnsupportedEncodingException {
		return new String(get(url, kind).getLastChunk(), "UTF-8");
	}
}
