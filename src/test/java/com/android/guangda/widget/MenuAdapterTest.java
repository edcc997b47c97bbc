/*
 * Drives the menu bar's dropdown grid under Robolectric, idling the main looper after each change
 * so that pending layout runs. One test fills four items, selects the third, replaces it and
 * passes the list to setItems again; the grid must keep four children and position 2 selected. The
 * other test sets the private names by reflection, opens the dropdown and taps its first cell.
 * That tap must put 理财 on button 0 and leave the first menu item reading 行情.
 */
package com.android.guangda.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.android.guangda.R;
import com.android.guangda.TestScreen;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {

	@Test
	public void replacingAnItemKeepsTheDropdownGridsSelection() {
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
		MenuBar bar = new MenuBar(screen);
		screen.setContentView(bar);
		GridView grid = (GridView) bar.findViewById(R.id.menu_name_list);
		MenuAdapter adapter = (MenuAdapter) grid.getAdapter();
		List<MenuBarItem> items = bar.menuItems;
		for (String title : new String[] { "行情", "资讯", "交易", "自选" }) {
			MenuBarItem item = new MenuBarItem(bar);
			item.setTitle(title);
			items.add(item);
		}
		adapter.setItems(items);
		bar.setContentVisible(true);
		// Runs the main looper's pending work so that the grid has laid out its cells before one
		// is selected.
		shadowOf(Looper.getMainLooper()).idle();
		// Out of touch mode, as with keys or a trackball, the third item is selected.
		grid.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		// The third item gives way to 个股, as replaceMenuItem does for the tapped item.
		MenuBarItem item = new MenuBarItem(bar);
		item.setTitle("个股");
		// The same list object is changed in place and handed to setItems again, so the adapter
		// sees a replacement, not a new list.
		items.set(2, item);
		adapter.setItems(items);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, grid.getChildCount());
		assertEquals(2, grid.getSelectedItemPosition());
	}

	@Test
	public void tappingANameInTheDropdownPutsItOnTheSelectedButton() throws Exception {
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).setup().get();
		MenuBar bar = new MenuBar(screen);
		screen.setContentView(bar);
		// Five names on the buttons and 理财 in the dropdown; nothing in MenuBar fills them yet.
		Field names = MenuBar.class.getDeclaredField("menuNames");
		names.setAccessible(true);
		names.set(bar, new String[] { "行情", "资讯", "交易", "自选", "个股", "理财" });
		bar.menuNameIndexes = new int[] { 0, 1, 2, 3, 4 };
		MenuBarItem item = new MenuBarItem(bar);
		item.setPosition(5);
		item.setTitle("理财");
		bar.menuItems.add(item);
		GridView grid = (GridView) bar.findViewById(R.id.menu_name_list);
		((MenuAdapter) grid.getAdapter()).setItems(bar.menuItems);
		bar.findViewById(R.id.btn_menu_drapdown).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Position 0 of the grid is clicked through the grid's item click path, as a user's tap
		// would be.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("理财", ((Button) bar.findViewById(R.id.btn_menu_bar0)).getText().toString());
		assertEquals("行情", bar.menuItems.get(0).getTitle());
	}
}
