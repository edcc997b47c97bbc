package com.android.guangda.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.R;
import com.android.guangda.TestScreen;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.stubs.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@After
	public void stopTicks() {
		BaseThreadManager.getInstance().stop();
	}

	@Test
	public void theHomePageTakesTheServersFunctionsNoticesAndAdverts() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
			HomeFragment home = new HomeFragment();
			screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
			screen.getSupportFragmentManager().executePendingTransactions();

			// Volley's four requests (home page, adverts, function list, mine page) answer on the main looper.
			RmsAdapter rms = RmsAdapter.getInstance();
			for (int i = 0; i < 200 && !("2".equals(rms.getString("homepage_vs")) && home.adAdapter.ads != null
					&& String.valueOf(rms.getString("fundlist_json")).contains("融资买入")
					&& String.valueOf(rms.getString("minepage_json")).contains("我的交易")); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("2", rms.getString("homepage_vs"));
			assertEquals("http://news.example/wap/data/news/news/tzgg/page_1.json", AppState.noticesMoreUrl);
			ListView notices = (ListView) home.getView().findViewById(R.id.NoticesListView);
			assertEquals(3, notices.getAdapter().getCount());
			assertTrue(rms.getString("fundlist_json").contains("融资买入"));
			assertTrue(rms.getString("minepage_json").contains("我的交易"));
			// Only the home slot (201) of the advert list is shown here.
			assertNotNull(home.adAdapter.ads);
			assertEquals(3, home.adAdapter.ads.size());
		}
	}
}
