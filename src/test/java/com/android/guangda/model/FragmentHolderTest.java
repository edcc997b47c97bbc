package com.android.guangda.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.fragment.MineStockMenuFragment;
import com.android.guangda.view.fragment.NewsLeftFragment;
import com.android.guangda.view.main.StockChartPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentHolderTest {

	@Test
	public void pageIndexesGiveTheirPagesAndTabsTheirMenus() {
		FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get()
				.getSupportFragmentManager();
		FragmentHolder holder = FragmentHolder.getInstance();

		// The stock chart of the mine tab is that tab's own copy of the chart page.
		holder.setCurrentPage(301);
		assertEquals(320, holder.getHomePage());
		BaseFragment chart = holder.findOrCreateFragment(fm, holder.getHomePage());
		assertTrue(chart instanceof StockChartPage);
		assertEquals(320, chart.getDataType());
		assertNull(holder.findOrCreateFragment(fm, 999));

		BaseFragment mineMenu = holder.getFragment(fm, 3);
		assertTrue(mineMenu instanceof MineStockMenuFragment);
		assertEquals(3, mineMenu.getDataType());
		// A fragment already shown under its index is reused.
		BaseFragment newsMenu = holder.getFragment(fm, 5);
		assertTrue(newsMenu instanceof NewsLeftFragment);
		fm.beginTransaction().add(android.R.id.content, newsMenu, "5").commit();
		fm.executePendingTransactions();
		assertSame(newsMenu, holder.getFragment(fm, 5));
	}
}
