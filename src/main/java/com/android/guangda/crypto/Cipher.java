package com.android.guangda.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * The key the quote server hands out in its 2972/125 reply (key id and key string). Algorithm:
 * AES/ECB/PKCS5Padding keyed with the 16-byte MD5 of the key string (UTF-8); a server mirrors it
 * with the same key string. The key is kept in the preferences file "cipher" across restarts.
 */
public class Cipher {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private final SharedPreferences preferences;
	private int keyId;
	private SecretKeySpec key;

	public Cipher(Context context) {
		preferences = context.getSharedPreferences("cipher", Context.MODE_PRIVATE);
		String stored = preferences.getString("key", null);
		if (stored != null) {
			useKey(stored, preferences.getInt("keyId", 0));
		}
	}

	/**
	 * 0 until the server has handed out a key.
	 */
	public int getKeyId() {
		return keyId;
	}

	public void setKey(String keyText, String id) {
		int newId = Integer.parseInt(id.trim());
		useKey(keyText, newId);
		preferences.edit().putString("key", keyText).putInt("keyId", newId).commit();
	}

	public byte[] encrypt(byte[] data) {
		return run(javax.crypto.Cipher.ENCRYPT_MODE, data);
	}

	public byte[] decrypt(byte[] data) {
		return run(javax.crypto.Cipher.DECRYPT_MODE, data);
	}

	private void useKey(String keyText, int id) {
		try {
			key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8")), "AES");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		keyId = id;
	}

	private byte[] run(int mode, byte[] data) {
		if (key == null) {
			throw new IllegalStateException("no key from the server yet");
		}
		try {
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
