package com.android.guangda.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.guangda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineStockMenuFragmentTest {

	@Test
	public void aMenuRowOpensTheMyStockPageInItsMode() {
		PageHost host = Robolectric.buildActivity(PageHost.class).setup().get();
		MineStockMenuFragment menu = new MineStockMenuFragment();
		host.show(menu);

		menu.getView().findViewById(R.id.menu_zxdde).performClick();
		assertEquals(2002, host.openedAction);
		Bundle page = host.openedPage;
		assertEquals(301, page.getInt("page_index"));
		assertEquals(106, page.getInt("mode"));
		assertTrue(page.getBoolean("can_back"));
	}
}
