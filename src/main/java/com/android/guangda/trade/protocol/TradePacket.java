/*
 * Frames and unframes trade packets. encode writes the 22-byte header with a CRC over everything
 * after the first 4 bytes. Before the handshake, the flags and check are 0 and the serial is not
 * changed. After setKey(digest, seed), each encoded frame first increments the shared serial, so
 * the first carries seed + 1. decode splits a buffer into bodies, stopping at the first incomplete
 * frame. clear and resetKey drop the session state.
 */
package com.android.guangda.trade.protocol;

import com.android.guangda.util.ByteUtil;

import java.security.SecureRandom;

/**
 * 交易数据包：交易链路上的一帧。
 * <pre>
 * 帧格式（小端）：
 *  0  4  CRC-32（Crc32）覆盖第 4 字节到帧尾
 *  4  1  包类型（12 普通文本，13 握手，15 登录前文本）
 *  5  1  标志，bit0 = 已握手（带会话密钥）
 *  6  4  序号：握手应答给出的种子，每发一帧加一
 * 10  4  会话校验：已握手时为 CRC-32(密钥 + 序号)，否则为 0
 * 14  4  保留，为 0
 * 18  4  包体长度 N
 * 22  N  包体
 * </pre>
 * 应答帧格式相同；应用每帧只收发一个包。
 */
public class TradePacket {

	public static final int HEADER_LENGTH = 22;

	/** 普通文本包的类型 */
	public static final int TYPE_TEXT = 12;

	/** 握手得到的会话密钥，null 表示尚未握手 */
	private static byte[] sessionKey;
	/** 当前序号 */
	private static int serial = 0;

	/**
	 * Created lazily under the class lock by randomBytes.
	 */
	private static SecureRandom random;

	private int type;
	private byte[] data;

	public TradePacket(byte[] data) {
		this(TYPE_TEXT, data);
	}

	public TradePacket(int type, byte[] data) {
		this.type = type;
		this.data = data == null ? new byte[0] : data;
	}

	/** 文本包体，按 DataBuffer.encodeUtf8 编码 */
	public TradePacket(String text) {
		this(TYPE_TEXT, text);
	}

	/** 文本包体，按 DataBuffer.encodeUtf8 编码 */
	public TradePacket(int type, String text) {
		this(type, DataBuffer.encodeUtf8(text == null ? "" : text));
	}

	public int getType() {
		return type;
	}

	/** 包体 */
	public byte[] getData() {
		return data;
	}

	/**
	 * 把包编码成帧，多个包依次相连。
	 */
	public static byte[] encode(TradePacket[] packets) {
		DataBuffer db = new DataBuffer();
		for (int i = 0; i < packets.length; i++) {
			TradePacket p = packets[i];
			int start = db.getPosition();
			int flags = 0;
			int check = 0;
			int seq;
			// The lock makes increment-and-read atomic, so two threads encoding at once never send
			// the same serial.
			synchronized (TradePacket.class) {
				if (sessionKey != null) {
					serial++;
					flags = 1;
					check = sessionCheck(sessionKey, serial);
				}
				seq = serial;
			}
			// Placeholder for the CRC, overwritten at start once the whole frame is written.
			db.writeInt(0);
			db.writeByte(p.type);
			db.writeByte(flags);
			db.writeInt(seq);
			db.writeInt(check);
			db.writeInt(0);
			db.writeInt(p.data.length);
			db.writeBytes(p.data);
			byte[] frame = db.getBytesFrom(start);
			// The CRC covers bytes 4 to the end: a 10-byte body makes a 32-byte frame, so 28 bytes
			// are checksummed.
			byte[] crcPart = new byte[frame.length - 4];
			System.arraycopy(frame, 4, crcPart, 0, crcPart.length);
			db.writeIntAt(start, Crc32.checksum(crcPart));
		}
		return db.toByteArray();
	}

	/**
	 * 把收到的帧解码成包；不完整的帧被丢弃。
	 */
	public static TradePacket[] decode(byte[] frame) {
		java.util.Vector<TradePacket> v = new java.util.Vector<TradePacket>(1);
		if (frame != null) {
			DataBuffer db = new DataBuffer(frame);
			int pos = 0;
			// Loops while a full header remains; trailing bytes shorter than 22 are ignored.
			while (frame.length - pos >= HEADER_LENGTH) {
				// The CRC, flags, serial, check and reserved fields are read past without use.
				db.readInt();
				int type = db.readByte() & 0xff;
				db.readByte();
				db.readInt();
				db.readInt();
				db.readInt();
				int length = db.readInt();
				// Stops on a negative length or a body past the buffer. Example: 30 bytes
				// declaring length 10 gives 30 - 0 - 22 = 8 < 10, so that frame is dropped and
				// earlier packets are kept.
				if (length < 0 || length > frame.length - pos - HEADER_LENGTH) {
					break;
				}
				v.addElement(new TradePacket(type, db.readBytes(length)));
				// pos follows the reader, so the loop test counts the bytes left after each frame.
				pos = db.getPosition();
			}
		}
		TradePacket[] ret = new TradePacket[v.size()];
		v.copyInto(ret);
		return ret;
	}

	private static int sessionCheck(byte[] key, int seq) {
		// The key bytes followed by the 4 serial bytes in ByteUtil.intToBytes order, then CRC-32
		// over the whole.
		byte[] b = new byte[key.length + 4];
		System.arraycopy(key, 0, b, 0, key.length);
		System.arraycopy(ByteUtil.intToBytes(seq), 0, b, key.length, 4);
		return Crc32.checksum(b);
	}

	/** 当前序号，握手请求用它作校验 */
	public static synchronized int nextSeed() {
		// Returns without incrementing; only encode advances the serial, and only after setKey.
		return serial;
	}

	/** 握手成功：记下会话密钥（摘要）和服务器给的种子 */
	public static synchronized void setKey(byte[] digest, int seed) {
		// A clone, so later changes to the caller's array do not change the key. null returns to
		// pre-handshake framing but keeps the seed.
		sessionKey = digest == null ? null : digest.clone();
		serial = seed;
	}

	/** 丢弃会话密钥 */
	public static synchronized void resetKey() {
		// The serial is kept, unlike clear, so nextSeed still returns the last value.
		sessionKey = null;
	}

	/** 注销：丢弃会话密钥和序号 */
	public static synchronized void clear() {
		sessionKey = null;
		serial = 0;
	}

	/** 随机字节 */
	public static synchronized byte[] randomBytes(int length) {
		if (random == null) {
			random = new SecureRandom();
		}
		byte[] b = new byte[length];
		random.nextBytes(b);
		return b;
	}

	/** UTF-8 编码，截断或补零到 size 字节 */
	public static byte[] toFixedBytes(String text, int size) {
		return ByteUtil.encodeToBytes(text, size);
	}

	/** 两个字节数组内容相同 */
	public static boolean bytesEqual(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}
}
