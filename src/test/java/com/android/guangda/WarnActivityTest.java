/*
 * Starts WarnActivity with different type extras and presses its dialog buttons, checking the
 * message shown, the result handed back and which activities finish.
 */
package com.android.guangda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.guangda.rms.RmsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WarnActivityTest {

	private WarnActivity start(Intent intent) {
		// Sets the component so the built activity receives this intent as its own.
		intent.setClass(RuntimeEnvironment.getApplication(), WarnActivity.class);
		return Robolectric.buildActivity(WarnActivity.class, intent).setup().get();
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles the main looper so what the click posts has run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void kickedOutTellsWhyAndClosesOnItsButton() {
		WarnActivity activity = start(new Intent().putExtra("type", 10));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("用户已经在别的地方重新登录！", shadowOf(dialog).getMessage().toString());

		click(DialogInterface.BUTTON_POSITIVE);
		// Type 10 shows this message, and its positive button finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRiskResultGivenUpTellsTheEvaluationNotToSubmitTheAnswers() {
		Intent intent = new Intent().putExtra("type", WarnActivity.TYPE_RISK_RESULT)
				.putExtra("evaluation_grade", 42).putExtra("risk_type", "(2)稳健型");
		WarnActivity givenUp = start(intent);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(givenUp).getResultCode());
		// The default of true makes this pass only if the result carries confirm set to false.
		assertFalse(shadowOf(givenUp).getResultIntent().getExtras().getBoolean("confirm", true));
	}

	@Test
	public void decliningTheRiskNoticeResetsItAndClosesTheCaller() {
		// Both the stored FIRST_WARN and the in-memory flag start at 1, so the reset to 0 can be
		// seen in each.
		RmsAdapter.getInstance().putInt("FIRST_WARN", 1);
		AppState.firstWarn = 1;
		TestScreen caller = Robolectric.buildActivity(TestScreen.class).create().get();
		// The caller is registered statically so declining can finish it as well.
		WarnActivity.setCaller(caller);
		WarnActivity activity = start(new Intent().putExtra("type", 103).putExtra("title", "风险提示")
				.putExtra("body", "股市有风险"));

		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, AppState.firstWarn);
		assertEquals(0, RmsAdapter.getInstance().getInt("FIRST_WARN"));
		assertTrue(caller.isFinishing());
		assertTrue(activity.isFinishing());
	}
}
