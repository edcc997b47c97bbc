/*
 * Checks the confirmation dialog for kind 3054: its title and button text, that the negative
 * button leaves the screen alone, and that the positive one calls TestScreen's onResumeFinished,
 * which counts in confirmedCount.
 */
package com.android.guangda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

	@Test
	public void cancelOrderAsksFirstAndConfirmGoesBackToTheScreen() {
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).create().get();
		new ConfirmDialog(screen, 3054, "600000", "10.00", "100");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("委托撤单", shadowOf(dialog).getTitle().toString());
		assertEquals("撤单", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idles the main looper so work posted by the click has run before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, screen.confirmedCount);

		// A fresh dialog is opened for the positive case.
		new ConfirmDialog(screen, 3054, "600000", "10.00", "100");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, screen.confirmedCount);
	}
}
