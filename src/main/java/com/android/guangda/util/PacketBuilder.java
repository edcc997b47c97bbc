/*
 * Serializes a request packet into a byte array once, at construction, and getBytes returns that
 * array. Any exception during writing leaves the array null.
 */
package com.android.guangda.util;

import com.android.guangda.net.RequestPacket2;

import java.io.ByteArrayOutputStream;

public class PacketBuilder {

	private byte[] packetBytes = null;
	
	public PacketBuilder(RequestPacket2 requestPacket) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// Layout: the id as low byte then high byte, two zero bytes, the data length as two
			// little-endian bytes, then the data. An id of 0x1234 becomes 0x34 0x12, and only the
			// low 16 bits of id and length are kept.
			baos.write((requestPacket.getId()) & 0xFF);
			baos.write((requestPacket.getId() >>> 8) & 0xFF);
			baos.write(0);
			baos.write(0);

			baos.write((requestPacket.getData().length) & 0xFF);
			baos.write((requestPacket.getData().length >>> 8) & 0xFF);
			baos.write(requestPacket.getData());

			packetBytes = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			// ignore
		}
	}
	
	public PacketBuilder(RequestPacket2 requestPacket, int version) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			baos.write((requestPacket.getId()) & 0xFF);
			baos.write((requestPacket.getId() >>> 8) & 0xFF);
			baos.write(0);
			baos.write(0);

			baos.write((requestPacket.getData().length) & 0xFF);
			baos.write((requestPacket.getData().length >>> 8) & 0xFF);

			// Same header as the other constructor, with the version inserted as four
			// little-endian bytes between the length and the data.
			baos.write((version >>> 0) & 0xFF);
			baos.write((version >>> 8) & 0xFF);
			baos.write((version >>> 16) & 0xFF);
			baos.write((version >>> 24) & 0xFF);

			baos.write(requestPacket.getData());

			packetBytes = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			// ignore
		}
	}

	public byte[] getBytes() {
		return packetBytes;
	}
}
