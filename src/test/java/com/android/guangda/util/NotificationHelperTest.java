package com.android.guangda.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.guangda.service.StartMinuteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	@Test
	public void priceAlertIsPostedAndOpensTheStock() {
		Context context = RuntimeEnvironment.getApplication();
		NotificationHelper.getInstance(context).showAlert("平安银行", "SZ000001", "平安银行(SZ000001)涨幅超过5%");

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification alert = shadowOf(manager).getNotification(1);
		assertEquals("平安银行(SZ000001)涨幅超过5%", shadowOf(alert).getContentText().toString());
		Intent tap = shadowOf(alert.contentIntent).getSavedIntent();
		assertEquals(StartMinuteActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("SZ000001", tap.getStringExtra("code"));
	}
}
