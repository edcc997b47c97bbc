package com.android.guangda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.guangda.trade.margin.EntrustTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DateActivityTest {

	private static void pickStart(DateActivity activity, int year, int month, int day) {
		activity.findViewById(R.id.sd_btn).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void historyQueryChecksTheRangeBeforeOpeningTheEntrustTable() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateActivity.class).putExtra("screenId", 3055);
		DateActivity activity = Robolectric.buildActivity(DateActivity.class, intent).setup().get();
		assertEquals("历史委托查询", activity.titleView.getText().toString());

		pickStart(activity, 2099, 0, 1);
		activity.findViewById(R.id.bf_btn).performClick();
		assertEquals("　　起始日期,不能比结束日期晚。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		pickStart(activity, 2000, 0, 1);
		activity.findViewById(R.id.bf_btn).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(EntrustTable.class.getName(), opened.getComponent().getClassName());
		assertEquals("20000101", opened.getStringExtra("sdate"));
		assertEquals(activity.endDateField.getText().toString(), opened.getStringExtra("edate"));
		assertEquals(1, opened.getIntExtra("type", 0));
	}
}
