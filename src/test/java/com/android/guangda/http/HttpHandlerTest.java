/*
 * Runs HttpHandler against an HttpServer inside the test process, on the loopback interface. The
 * server keeps each posted body in posted and answers by path with a redirect, a JSON body or a
 * quote reply frame. One test posts a quote frame and checks that the reply is split into blocks
 * and carries the request's poll id. The other sends URL requests and checks the body, the
 * redirect and a connection failure. Replies come back asynchronously, so both tests poll the
 * handler for up to 5 seconds.
 */
package com.android.guangda.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {
	private HttpServer server;
	private String address;
	private byte[] posted;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back after start to build
		// address.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Every request's body is kept, so the quote test can compare what arrived with the
			// bytes of its RequestPacket.
			posted = readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/old.json")) {
				exchange.getResponseHeaders().add("Location", "/new.json");
				reply(exchange, 302, new byte[0]);
			} else if (path.equals("/ads.json")) {
				reply(exchange, 200, "[{\"data\":[]}]".getBytes("UTF-8"));
			} else {
				// A quote reply frame: '{', block 2963 (server time) with flag 0 and 7 bytes, '}'.
				reply(exchange, 200, new byte[] { '{', (byte) 0x93, 0x0B, 0, 0, 7, 0, (byte) 0xE8, 0x07, 1, 2, 9, 30, 0, '}' });
			}
		});
		server.start();
		address = "127.0.0.1:" + server.getAddress().getPort();
		// Cleared so that a value left by an earlier test does not apply here.
		ConnectionManager.redirectHost = null;
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void aQuoteFramePostedToTheQuoteServerComesBackParsedForItsScreen() throws Exception {
		// The quote request gets the server's host:port through ConnectionManager.userName rather
		// than through a URL.
		ConnectionManager.userName = address;
		RequestPacket request = new RequestPacket(new RequestPacket2[] { new RequestPacket2(2963) });
		request.setPollId(5);
		HttpHandler handler = new HttpHandler(new ConnectionManager());
		handler.send(request);

		// The body is checked only after the reply arrives, because posted is written on the
		// server's thread before it answers.
		ResponsePacket response = await(handler);
		assertArrayEquals(request.getData(), posted);
		assertArrayEquals(new byte[] { (byte) 0xE8, 0x07, 1, 2, 9, 30, 0 }, response.getPayload(2963));
		// A quote reply comes back with chunk index 10000, while a URL reply keeps the index its
		// RequestPacket was given (1000 in the other test).
		assertEquals(10000, response.getChunkIndex());
		assertEquals(5, response.getPollId());
		assertNull(handler.getError());
	}

	@Test
	public void aUrlRequestKeepsTheBodyUnderItsKindAndReportsRedirectsAndFailures() throws Exception {
		HttpHandler handler = new HttpHandler(new ConnectionManager());
		// Both requests are queued before any reply is polled, and the replies are expected in the
		// order they were sent.
		handler.send(new RequestPacket("http://" + address + "/ads.json", 951, 1000));
		handler.send(new RequestPacket("http://" + address + "/old.json", 951, 1000));

		ResponsePacket ads = await(handler);
		assertEquals("[{\"data\":[]}]", new String(ads.getPayload(951), "UTF-8"));
		assertEquals(1000, ads.getChunkIndex());
		ResponsePacket moved = await(handler);
		// The 302 is not followed. Its code comes back as the sub-code, and its Location, made
		// absolute against the request's host, comes back as errorMessage.
		assertEquals(302, moved.getSubCode());
		assertEquals("http://" + address + "/new.json", moved.errorMessage);

		// Once the server has stopped, the next request cannot connect. The failure shows through
		// getError, not as a response, so the loop polls until an error appears or 5 seconds pass.
		server.stop(0);
		handler.send(new RequestPacket("http://" + address + "/ads.json", 951, 1000));
		long end = System.currentTimeMillis() + 5000;
		Exception error = null;
		while (error == null && System.currentTimeMillis() < end) {
			handler.pollResponse();
			error = handler.getError();
			Thread.sleep(20);
		}
		assertTrue(error instanceof IOException);
	}

	/**
	 * Polls every 20 ms for up to 5 seconds and returns null if nothing came, so the caller's next
	 * use of the result fails.
	 */
	private static ResponsePacket await(HttpHandler handler) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		ResponsePacket response;
		while ((response = handler.pollResponse()) == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return response;
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		// HttpServer reads a length of 0 as a chunked body of unknown size, so an empty body has
		// to be announced as -1.
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// Reads until end of stream, because one read may return only part of the body.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
