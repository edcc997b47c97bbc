package com.android.guangda.view.main;

/**
 * A news channel page of NewsListScreen (1 沪深, 2 港股, 3 美股): the news list of that type.
 */
public class NewsCategoryFragment extends NewsListFragment {

	public NewsCategoryFragment(int newsType) {
		super(newsType);
	}
}
