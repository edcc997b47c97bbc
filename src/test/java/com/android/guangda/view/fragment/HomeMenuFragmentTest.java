/*
 * Opens the home menu fragment in a test screen with current version 3.2 and server version 3.10,
 * then taps the version row. It checks that the upgrade prompt names 3.10 and that the prompt's
 * positive button starts a view intent for the download URL.
 */
package com.android.guangda.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.TestScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuFragmentTest {

	@Test
	public void versionRowOffersTheNewerServerVersionAndOpensItsDownload() {
		AppState.currentVersion = "3.2";
		// As text, "3.10" sorts before "3.2", so this pair catches a check that compares the
		// version strings character by character.
		AppState.latestVersion = "3.10";
		AppState.downloadUrl = "http://example.com/app.apk";
		TestScreen host = Robolectric.buildActivity(TestScreen.class).setup().get();
		HomeMenuFragment menu = new HomeMenuFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commit();
		// Runs the commit now so that getView below returns the fragment's inflated layout.
		host.getSupportFragmentManager().executePendingTransactions();

		menu.getView().findViewById(R.id.item_version_update).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，是否升级到3.10", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the work posted by the button run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/app.apk", opened.getDataString());
	}
}
