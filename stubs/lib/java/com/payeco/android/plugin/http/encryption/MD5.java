// Stands in for the PayEco pay plug-in's MD5 helper: MungPass gives the MD5 of a text as 32 lower-case hex digits.
package com.payeco.android.plugin.http.encryption;

import java.security.MessageDigest;

public class MD5 {
	public static String MungPass(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
