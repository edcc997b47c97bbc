package com.android.guangda.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PostTopicScreenTest {

	@Test
	public void aPostedQuestionIsTakenAndTheScreenCloses() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			// As after the start-up reply: the quote server is the stand-in and requests may go out.
			String[] address = standIns.quote.address().split(":");
			ConnectionManager.userName = standIns.quote.address();
			ConnectionManager.clientId = address[0];
			ConnectionManager.pendingCount = Integer.parseInt(address[1]);
			ConnectionManager.connectState = 1;
			AppState.setOfflineMode(true);
			AppState.topicPosted = false;
			BaseThreadManager.resetInstance();

			Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostTopicScreen.class);
			intent.putExtra("code", "SH600000");
			PostTopicScreen screen = Robolectric.buildActivity(PostTopicScreen.class, intent).setup().get();
			((EditText) screen.findViewById(R.id.inputView)).setText("今天为什么放量？");
			screen.findViewById(R.id.header_right_btn).performClick();

			ConnectionManager connection = BaseThreadManager.getInstance().getHolder();
			long deadline = System.currentTimeMillis() + 20000;
			while (!AppState.topicPosted && System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				connection.pollResponses();
				Thread.sleep(20);
			}

			assertTrue(AppState.topicPosted);
			assertTrue(screen.isFinishing());
		} finally {
			BaseThreadManager.getInstance().getHolder().cleanupAll();
		}
	}
}
