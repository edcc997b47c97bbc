/*
 * XORs data with key repeated in a cycle: 5 data bytes with a 2-byte key use key[0], key[1],
 * key[0], key[1], key[0].
 */
package com.android.guangda.trade.protocol;

/** 握手混合：两个数组逐字节异或，结果与第一个数组等长（第二个数组循环使用）。 */
public class Mixer {

	public static byte[] mix(byte[] data, byte[] key) {
		byte[] ret = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			ret[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return ret;
	}
}
