package com.android.guangda.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.android.guangda.R;
import com.android.guangda.TestScreen;

import java.util.ArrayList;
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
		MenuAdapter adapter = new MenuAdapter();
		adapter.menuBar = bar;
		adapter.inflater = LayoutInflater.from(screen);
		List<MenuBarItem> items = new ArrayList<MenuBarItem>();
		for (String title : new String[] { "行情", "资讯", "交易", "自选" }) {
			MenuBarItem item = new MenuBarItem(bar);
			item.setTitle(title);
			items.add(item);
		}
		adapter.setItems(items);
		grid.setAdapter(adapter);
		bar.setContentVisible(true);
		shadowOf(Looper.getMainLooper()).idle();
		// Out of touch mode, as with keys or a trackball, the third item is selected.
		grid.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		// The third item gives way to 个股, as replaceMenuItem does for the tapped item.
		MenuBarItem item = new MenuBarItem(bar);
		item.setTitle("个股");
		items.set(2, item);
		adapter.setItems(items);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, grid.getChildCount());
		assertEquals(2, grid.getSelectedItemPosition());
	}
}
