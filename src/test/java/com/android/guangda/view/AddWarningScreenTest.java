package com.android.guangda.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.model.WarnItem;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddWarningScreenTest {

	@Test
	public void anAddedWarningComesBackInTheWarningList() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			// As after the start-up reply: the quote server is the stand-in and requests may go out.
			String[] address = standIns.quote.address().split(":");
			ConnectionManager.userName = standIns.quote.address();
			ConnectionManager.clientId = address[0];
			ConnectionManager.pendingCount = Integer.parseInt(address[1]);
			ConnectionManager.connectState = 1;
			AppState.setOfflineMode(true);
			AppState.httpKey = 0;
			AppState.warnItems = null;
			BaseThreadManager.resetInstance();

			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWarningScreen.class);
			intent.putExtra("code", "SH600000");
			intent.putExtra("name", "浦发银行");
			AddWarningScreen screen = Robolectric.buildActivity(AddWarningScreen.class, intent).setup().get();
			((EditText) screen.findViewById(R.id.add_warn_edit01)).setText("99.00");
			screen.getFirstFragment();

			ConnectionManager connection = BaseThreadManager.getInstance().getHolder();
			long deadline = System.currentTimeMillis() + 20000;
			while (!(screen.isFinishing() && AppState.warnItems != null && AppState.warnItems.size() > 0)
					&& System.currentTimeMillis() < deadline) {
				shadowOf(Looper.getMainLooper()).idle();
				connection.pollResponses();
				Thread.sleep(20);
			}

			assertTrue(screen.isFinishing());
			assertEquals(1, AppState.warnItems.size());
			WarnItem item = AppState.warnItems.get(0);
			assertEquals("SH600000", item.getCode());
			assertEquals("浦发银行", item.getName());
			assertEquals(99.0f, item.getHighPrice(), 0.001f);
			assertTrue(item.getLowPrice() < 0);
		} finally {
			BaseThreadManager.getInstance().getHolder().cleanupAll();
		}
	}
}
