package com.android.guangda;

import static org.junit.Assert.fail;

import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.socket.SocketHandler;
import com.android.guangda.stubs.StandIns;

/**
 * Sends one request frame through the app's quote socket to the stand-in and waits for the reply,
 * as the app's connection does once the start-up reply has named the quote server.
 */
public final class QuoteExchange {

	private QuoteExchange() {
	}

	public static ResponsePacket ask(StandIns standIns, RequestPacket2... blocks) throws InterruptedException {
		String[] address = standIns.quote.address().split(":");
		ConnectionManager.clientId = address[0];
		ConnectionManager.pendingCount = Integer.parseInt(address[1]);
		ConnectionManager.responseBody = "";
		SocketHandler handler = new SocketHandler(null);
		handler.enqueueRequest(new RequestPacket(blocks));
		handler.start();
		try {
			for (int i = 0; i < 500; i++) {
				ResponsePacket response = handler.pollResponse();
				if (response != null) {
					return response;
				}
				Thread.sleep(20);
			}
		} finally {
			handler.stop();
		}
		fail("no reply within 10 s");
		return null;
	}
}
