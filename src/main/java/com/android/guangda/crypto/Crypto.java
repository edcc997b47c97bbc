package com.android.guangda.crypto;

import com.android.guangda.DzhApplication;

/**
 * Decodes the reply blocks the client asked for in encrypted form (flag 2: minute and K-line data),
 * with the key the application's Cipher holds.
 */
public class Crypto {
	public static byte[] decrypt(byte[] data) {
		return DzhApplication.getInstance().getCacheManager().decrypt(data);
	}
}
