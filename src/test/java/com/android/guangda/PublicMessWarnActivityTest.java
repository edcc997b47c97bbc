/*
 * Checks that PublicMessWarnActivity shows the pending public messages in one dialog, starting
 * from the one the notification id picks, and steps back through them on the positive button.
 */
package com.android.guangda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PublicMessWarnActivityTest {

	@Test
	public void nextStepsBackThroughThePublicMessagesInOneDialog() {
		// With two messages and notificationId 2 the dialog opens on the second.
		AppState.pendingWarnings = new ArrayList<String>(Arrays.asList("第一条", "第二条"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicMessWarnActivity.class)
				.putExtra("notificationId", 2);
		Robolectric.buildActivity(PublicMessWarnActivity.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("第二条", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The same dialog stays open and is refilled with the first message, and its positive
		// button then reads 首页.
		assertTrue(dialog.isShowing());
		assertEquals("第一条", shadowOf(dialog).getMessage().toString());
		assertEquals("首页", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}
}
