/*
 * Converts ints to and from 4-byte arrays, low byte first, and encodes a string into a byte array
 * of fixed size.
 */
package com.android.guangda.util;

import com.android.guangda.trade.protocol.DataBuffer;

public final class ByteUtil {
	/**
	 * The masks drop sign extension, so {0x01, 0x02, 0, 0} gives 0x0201 = 513; the array needs at
	 * least four bytes.
	 */
	public static int bytesToInt(byte[] buff) {
		return (buff[0] & 0xFF) | (buff[1] << 8 & 0xFF00)
				| (buff[2] << 16 & 0xFF0000) | (buff[3] << 24 & 0xFF000000);
	}

	public static byte[] intToBytes(int data) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (data & 0x000000FF);
		bytes[1] = (byte) ((data & 0x0000FF00) >> 8);
		bytes[2] = (byte) ((data & 0x00FF0000) >> 16);
		bytes[3] = (byte) ((data & 0xFF000000) >> 24);
		return bytes;
	}

	// 对字符串进行编码，并限定输出字节数组的大小
	public static byte[] encodeToBytes(String str, int dstSize) {
		byte[] srcBytes = DataBuffer.encodeUtf8(str);
		byte[] dstBytes = new byte[dstSize];
		// Longer encodings are cut at dstSize, and shorter ones leave zero bytes after them.
		System.arraycopy(srcBytes, 0, dstBytes, 0, Math.min(srcBytes.length,
				dstSize));
		return dstBytes;
	}
}
