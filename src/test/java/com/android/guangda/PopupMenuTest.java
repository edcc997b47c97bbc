/*
 * Opens a two-entry PopupMenu over an activity and picks its second row, checking that the
 * listener gets the row's position and text and that the popup window closes.
 */
package com.android.guangda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {

	@Test
	public void pickingAnEntryReportsItAndClosesTheMenu() {
		// setup brings the activity to resumed, and the anchor is set as its content so the popup
		// has an attached view to show from.
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
		View anchor = new View(screen);
		screen.setContentView(anchor);
		final String[] picked = new String[1];
		PopupMenu menu = new PopupMenu(screen, new ArrayList<String>(Arrays.asList("浦发银行", "宝钢股份")));
		menu.setItemListener(new OnMenuItemSelectListener() {
			public void onItemSelected(int position, String menuItem) {
				picked[0] = position + menuItem;
			}
		});
		menu.show(anchor);
		assertTrue(menu.popupWindow.isShowing());

		ListView list = (ListView) menu.popupWindow.getContentView().findViewById(R.id.menu_list_listview);
		// Builds the list's rows so a click on position 1 has a row to hit.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);
		assertEquals("1宝钢股份", picked[0]);
		assertFalse(menu.popupWindow.isShowing());
	}
}
