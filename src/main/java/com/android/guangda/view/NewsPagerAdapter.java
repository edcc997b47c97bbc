/*
 * Pager adapter for the news list screen's tabs. It keeps its four page fragments in fields of the
 * screen, so each page is built once. It records the primary page as the screen's tabIndex and
 * takes the page count and titles from the screen's static menuItems list.
 */
package com.android.guangda.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.android.guangda.view.main.NewsCategoryFragment;
import com.android.guangda.view.main.MyStockNewsFragment;

public class NewsPagerAdapter extends FragmentPagerAdapter {

    final NewsListScreen screen;

    public NewsPagerAdapter(NewsListScreen owner, FragmentManager fm) {
		super(fm);
		screen = owner;
	}

	/**
	 * Each page is created once and reused. Position 0 is a MyStockNewsFragment; positions 1 to 3
	 * are category fragments with that index. Any other position returns page one.
	 */
	@Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
            	if (screen.pageOne == null)
            		screen.pageOne = new MyStockNewsFragment();
            	return screen.pageOne;
            case 1:
            	if (screen.pageTwo == null)
            		screen.pageTwo = new NewsCategoryFragment(1);
            	return screen.pageTwo;
            case 2: 
            	if (screen.pageThree == null)
            		screen.pageThree = new NewsCategoryFragment(2);
            	return screen.pageThree;
            case 3: 
            	if (screen.pageFour == null)
            		screen.pageFour = new NewsCategoryFragment(3);
            	return screen.pageFour;
            default:
            	return screen.pageOne;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Runs whenever the pager settles on a primary page, so tabIndex follows the page being
        // shown.
        screen.tabIndex = position;
    }

    @Override
    public int getCount() {
        // If menuItems holds more than four entries, the pages past index 3 get the first page's
        // fragment from getItem.
        return NewsListScreen.menuItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the same list that sets the count, so tab position and name match.
        return NewsListScreen.menuItems.get(position).getName();
    }

}
