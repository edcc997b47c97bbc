/*
 * Builds reply frames by hand and checks how ResponsePacket.handleData splits them into blocks,
 * how flag 8 widens the length field, and when isOk turns false. Two tests go through real
 * sockets. In one, a SocketHandler sends a request to a local ServerSocket and pairs the reply
 * that follows with that request, while a push gets no poll id. In the other, a SocketReader ends
 * and closes its socket when the server hangs up without replying.
 */
package com.android.guangda.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.guangda.socket.SocketHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponsePacketTest {

	/** One reply block as the quote server writes it: id, flag, a short or int length, body. */
	private static void block(ByteArrayOutputStream out, int id, int flag, byte[] body) {
		// A RequestPacket2 with no id serves here as a little-endian writer, so the header goes
		// out as two shorts: id, then flag.
		RequestPacket2 head = new RequestPacket2();
		head.writeShort(id);
		head.writeShort(flag);
		// The second argument picks the width of the length: when flag bit 8 is set the body gets
		// an int length, otherwise a short one.
		head.writeBytes(body, (flag & 8) == 8 ? 1 : 0);
		out.write(head.getData(), 0, head.getData().length);
	}

	private static ResponsePacket parse(ByteArrayOutputStream frame) {
		ResponsePacket response = new ResponsePacket();
		response.handleData(frame.toByteArray());
		return response;
	}

	@Test
	public void replyFrameIsSplitIntoItsBlocks() {
		RequestPacket2 time = new RequestPacket2();
		time.writeShort(2024);
		time.writeByte(5);
		time.writeByte(17);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write('{');
		block(frame, 2963, 0, time.getData());
		frame.write(':');
		block(frame, 2207, 0, new byte[] { 0, 0 });
		frame.write('}');

		ResponsePacket response = parse(frame);

		assertTrue(response.isOk());
		// The 2963 payload reads back in the order it was written: the short 2024, then the bytes
		// 5 and 17.
		PacketReader2 reader = new PacketReader2(response.getPayload(2963));
		assertEquals(2024, reader.readShort());
		assertEquals(5, reader.readByte());
		assertEquals(17, reader.readByte());
		assertArrayEquals(new byte[] { 0, 0 }, response.getPayload(2207));
	}

	@Test
	public void flag8MeansAnIntLength() {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write('{');
		block(frame, 2955, 8, new byte[] { 1, 2, 3 });
		frame.write('}');

		assertArrayEquals(new byte[] { 1, 2, 3 }, parse(frame).getPayload(2955));
	}

	@Test
	public void frameStartingWith0IsAPushThatIsNotOk() {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		// A leading 0 instead of '{' marks a push. No closing byte follows, yet its blocks are
		// still parsed.
		frame.write(0);
		block(frame, 3001, 0, new byte[] { 3 });

		ResponsePacket response = parse(frame);

		assertFalse(response.isOk());
		assertArrayEquals(new byte[] { 3 }, response.getPayload(3001));
	}

	@Test
	public void replyHolding2907IsNotOk() {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write('{');
		// The frame is otherwise well formed; holding block 2907 is enough to make it not ok.
		block(frame, 2907, 0, new byte[] { 1 });
		frame.write('}');

		assertFalse(parse(frame).isOk());
	}

	@Test
	public void replyIsPairedWithItsRequestAndAPushIsNot() throws Exception {
		ServerSocket server = new ServerSocket(0);
		// The local server's host goes into clientId and its port into pendingCount before the
		// handler starts, and responseBody is emptied.
		ConnectionManager.clientId = "127.0.0.1";
		ConnectionManager.pendingCount = server.getLocalPort();
		ConnectionManager.responseBody = "";
		RequestPacket2 quote = new RequestPacket2(2939);
		quote.writeString("SH600000");
		RequestPacket request = new RequestPacket(quote);
		// The poll id 7 and the sequence 1005 are expected back on the paired reply, as its poll
		// id and its session key.
		request.setPollId(7);
		request.setSequence(1005);
		SocketHandler handler = new SocketHandler(null);
		// The request is queued before start, so it is the first thing the server reads after
		// accepting.
		handler.enqueueRequest(request);
		handler.start();
		try {
			Socket client = server.accept();
			byte[] sent = request.getData();
			byte[] got = new byte[sent.length];
			new DataInputStream(client.getInputStream()).readFully(got);
			assertArrayEquals(sent, got);

			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// The push is written ahead of the reply. It must come back with poll id -1, and only
			// the frame after it carries the request's ids.
			reply.write(0);
			block(reply, 3001, 0, new byte[] { 3 });
			OutputStream out = client.getOutputStream();
			out.write(reply.toByteArray());
			reply.reset();
			reply.write('{');
			block(reply, 2939, 0, new byte[] { 0, 0, 0, 0 });
			reply.write('}');
			out.write(reply.toByteArray());
			out.flush();

			ResponsePacket push = poll(handler);
			assertEquals(-1, push.getPollId());
			ResponsePacket response = poll(handler);
			assertArrayEquals(new byte[] { 0, 0, 0, 0 }, response.getPayload(2939));
			assertEquals(7, response.getPollId());
			// A reply that came over the socket also carries chunk index 10000.
			assertEquals(10000, response.getChunkIndex());
			assertEquals(1005, response.getSessionKey());
			client.close();
		} finally {
			// Stopped in finally, so the handler and the server socket do not outlive a failed
			// assertion.
			handler.stop();
			server.close();
		}
	}

	@Test
	public void startReaderEndsAndClosesWhenTheServerClosesWithoutAReply() throws Exception {
		ServerSocket server = new ServerSocket(0);
		try {
			RequestPacket request = new RequestPacket(new RequestPacket2(1000), 100);
			Socket socket = new Socket("127.0.0.1", server.getLocalPort());
			SocketReader reader = new SocketReader(new ServerConnector(null, request), socket);
			reader.start();
			Socket client = server.accept();
			// The server reads the whole request before closing, so the close comes after the send
			// and without any reply.
			new DataInputStream(client.getInputStream()).readFully(new byte[request.getData().length]);
			client.close();

			// join waits at most 5 seconds; a reader still alive after that fails the test.
			reader.join(5000);
			assertFalse(reader.isAlive());
			assertTrue(socket.isClosed());
		} finally {
			server.close();
		}
	}

	private static ResponsePacket poll(SocketHandler handler) throws InterruptedException {
		// 250 tries, 20 ms apart, make up the 5 seconds named in the failure message.
		for (int i = 0; i < 250; i++) {
			ResponsePacket response = handler.pollResponse();
			if (response != null) {
				return response;
			}
			Thread.sleep(20);
		}
		fail("no reply within 5 s");
		// fail throws, so this return is never reached; Java still requires one.
		return null;
	}
}
