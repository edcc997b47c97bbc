/*
 * Checks the bytes a RequestPacket frame carries: '{', then blocks separated by ':', then '}'.
 * Each block is a little-endian id short, a flag byte, a zero byte and a length-prefixed body.
 * readBlock consumes one block and asserts its header, and the tests show how writeString and
 * writeStringArray lay out their data and which flag each block gets.
 */
package com.android.guangda.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestPacketTest {

	/** Reads one block the way the quote server does: id, flag, a zero byte, length, body. */
	private static byte[] readBlock(ByteBuffer in, int id, int flag) {
		assertEquals(id, in.getShort() & 0xFFFF);
		assertEquals(flag, in.get());
		assertEquals(0, in.get());
		// Masking with 0xFFFF reads the length as unsigned, so a length above 32767 does not turn
		// negative.
		byte[] body = new byte[in.getShort() & 0xFFFF];
		in.get(body);
		return body;
	}

	@Test
	public void frameCarriesEachBlockAsTheQuoteServerReadsIt() {
		RequestPacket2 quote = new RequestPacket2(2939);
		quote.writeString("SH600000");
		RequestPacket2 list = new RequestPacket2(2955);
		list.writeShort(107);
		list.writeShort(0);
		list.writeStringArray(new String[] { "SZ399001" });

		// The buffer is set to little-endian so that getShort reads shorts the way the packet
		// writes them.
		ByteBuffer in = ByteBuffer.wrap(new RequestPacket(new RequestPacket2[] { quote, list }).getData())
				.order(ByteOrder.LITTLE_ENDIAN);

		assertEquals('{', in.get());
		// writeString puts a little-endian short byte count ahead of the characters: 8, 0, then
		// the 8 bytes of SH600000.
		assertArrayEquals(new byte[] { 8, 0, 'S', 'H', '6', '0', '0', '0', '0', '0' }, readBlock(in, 2939, 0));
		assertEquals(':', in.get());
		// First come the shorts 107 and 0, then writeStringArray's element count as a short (1),
		// then each element as a counted string.
		assertArrayEquals(new byte[] { 107, 0, 0, 0, 1, 0, 8, 0, 'S', 'Z', '3', '9', '9', '0', '0', '1' },
				readBlock(in, 2955, 0));
		assertEquals('}', in.get());
		// Nothing may follow the closing brace.
		assertEquals(0, in.remaining());
	}

	@Test
	public void blocksWithAnEncryptedReplyCarryFlag2() {
		RequestPacket2 minute = new RequestPacket2(2942);
		minute.writeString("SH600000");
		minute.writeShort(0);

		// The constructor that takes one block frames it with the same braces.
		ByteBuffer in = ByteBuffer.wrap(new RequestPacket(minute).getData()).order(ByteOrder.LITTLE_ENDIAN);

		assertEquals('{', in.get());
		// The body is the counted string (2 + 8 bytes) plus the short 0, 12 bytes in all. This id
		// gets flag 2, where 2939 and 2955 get 0.
		assertEquals(12, readBlock(in, 2942, 2).length);
		assertEquals('}', in.get());
	}
}
