/*
 * Returns the 16-byte MD5 of data. A missing MD5 provider is rethrown as an unchecked
 * RuntimeException, so callers need no catch.
 */
package com.android.guangda.trade.protocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 握手摘要：MD5，16 字节。 */
public class Digest {

	public static byte[] hash(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
