/*
 * Checks that Cipher encrypts with the key string given to setKey, so that plain
 * AES/ECB/PKCS5Padding keyed by that string's MD5 digest reads the result. It also checks that a
 * Cipher built later on the same application gets back both the key id and the key, and decrypts a
 * block encrypted on the server side.
 */
package com.android.guangda.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CipherTest {

	@Test
	public void theServerReadsThePasswordWithTheKeyItHandedOutAndTheKeyOutlivesARestart() throws Exception {
		Cipher cipher = new Cipher(RuntimeEnvironment.getApplication());
		// A fresh store holds no key, so the id starts at 0; setKey then turns the string "7" into
		// the id 7 seen after the restart.
		assertEquals(0, cipher.getKeyId());
		cipher.setKey("k3y-from-server", "7");
		byte[] sent = cipher.encrypt("secret".getBytes("UTF-8"));

		// The server side: AES with the MD5 of the key string it sent in the 2972/125 reply.
		SecretKeySpec serverKey = new SecretKeySpec(
				MessageDigest.getInstance("MD5").digest("k3y-from-server".getBytes("UTF-8")), "AES");
		javax.crypto.Cipher server = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
		server.init(javax.crypto.Cipher.DECRYPT_MODE, serverKey);
		assertEquals("secret", new String(server.doFinal(sent), "UTF-8"));

		// The new instance never sees setKey, so id 7 and the key can only come from what the
		// first instance stored.
		Cipher restarted = new Cipher(RuntimeEnvironment.getApplication());
		assertEquals(7, restarted.getKeyId());
		server.init(javax.crypto.Cipher.ENCRYPT_MODE, serverKey);
		byte[] block = server.doFinal(new byte[] { 9, 8, 7 });
		assertArrayEquals(new byte[] { 9, 8, 7 }, restarted.decrypt(block));
	}
}
