/*
 * Builds a 3001 push frame by hand and passes it to a WarningService that Robolectric created. It
 * checks that a notification with id 1 is posted and that the warning id 77 is stored under
 * LastWarnId. The write helpers produce the little-endian shorts, ints and short-counted UTF-8
 * strings the frame is made of.
 */
package com.android.guangda.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.android.guangda.BaseThreadManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WarningServiceTest {

	@Test
	public void aPushedPriceWarningBecomesANotificationAndItsIdIsKept() throws Exception {
		WarningService service = Robolectric.buildService(WarningService.class).create().get();
		// The thread manager is stopped once the service exists, and the response is handed to
		// handleResponse directly.
		BaseThreadManager.getInstance().stop();

		// 3001, flag 3: one 304 push {id 77, "SH600000", "浦发银行", "现价高于10.00"}.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(3);
		writeShort(body, 304);
		writeShort(body, 0);
		writeShort(body, 0);
		writeInt(body, 12);
		writeInt(body, 77);
		writeString(body, "SH600000");
		writeString(body, "浦发银行");
		writeString(body, "现价高于10.00");
		// The frame wraps the body as block 3001 with flag 0 and a short length taken from the
		// finished body, so the body has to be built first.
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write('{');
		writeShort(frame, 3001);
		writeShort(frame, 0);
		writeShort(frame, body.size());
		body.writeTo(frame);
		frame.write('}');
		ResponsePacket response = new ResponsePacket();
		response.handleData(frame.toByteArray());

		// Called directly on the parsed packet, with no network in between.
		service.handleResponse(response);

		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(manager).getNotification(1));
		// init reloads the store, so the id must have been committed and not just held in memory.
		RmsAdapter.init();
		assertEquals(77, RmsAdapter.getInstance().getInt("LastWarnId"));
	}

	/**
	 * Low byte first: 304, which is 0x130, is written as 0x30, 0x01.
	 */
	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value & 0xFF);
		out.write((value >> 8) & 0xFF);
	}

	/**
	 * The low 16 bits go first, each half as a little-endian short, so 77 becomes 77, 0, 0, 0.
	 */
	private static void writeInt(ByteArrayOutputStream out, int value) {
		writeShort(out, value & 0xFFFF);
		writeShort(out, (value >> 16) & 0xFFFF);
	}

	private static void writeString(ByteArrayOutputStream out, String value) throws Exception {
		byte[] bytes = value.getBytes("UTF-8");
		// The count is the UTF-8 byte length, not the character count: 浦发银行 is 4 characters but 12
		// bytes.
		writeShort(out, bytes.length);
		out.write(bytes);
	}
}
