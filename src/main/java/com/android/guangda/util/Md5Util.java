/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string if MD5 is unavailable.
 */
package com.android.guangda.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	public static String md5(String input) {
		String result = "";

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(input.getBytes());
			byte azByte[] = messageDigest.digest();

			StringBuffer stringBuffer = new StringBuffer("");
			for (int i = 0; i < azByte.length; i++) {
				int ac = azByte[i];
				// Java bytes are signed, so adding 256 maps -1 to 255; values below 16 get a
				// leading zero to keep two hex digits per byte.
				if (ac < 0) {
					ac += 256;
				}
				if (ac < 16) {
					stringBuffer.append("0");
				}
				stringBuffer.append(Integer.toHexString(ac));
			}

			result = stringBuffer.toString();
			System.out.println("result: " + stringBuffer.toString());
			System.out.println("result: " + stringBuffer.toString().substring(8, 24));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}
}
