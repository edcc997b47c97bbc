/*
 * With no channel list in AppState, the news menu fragment fills its grid from the app's
 * resources. Tapping the second cell of the first row must ask the host for page 150 under action
 * 2002, with position 1 and the second name of the news_title_name array.
 */
package com.android.guangda.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsLeftFragmentTest {

	@Test
	public void channelGridComesFromResourcesAndOpensTheNewsList() {
		// Cleared because other tests can leave a server channel list in this static field.
		AppState.popList = null;
		PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();
		NewsLeftFragment menu = new NewsLeftFragment();
		host.show(menu);

		ListView list = (ListView) menu.getView().findViewById(R.id.news_left_list);
		shadowOf(list).populateItems();
		assertEquals(3, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.news_left_item_layout2).performClick();

		String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.news_title_name);
		assertEquals(2002, host.openedAction);
		assertEquals(150, host.openedPage.getInt("page_index"));
		assertEquals(1, host.openedPage.getInt("position"));
		// The title is read from the resource array rather than written out, so the check follows
		// whatever the array holds.
		assertEquals(names[1], host.openedPage.getString("title"));
	}
}
