package com.android.guangda.view;

import com.android.guangda.view.main.AddListFragment;

/**
 * Page 147: a list of the home page's functions, shown like the list of one function category.
 */
public class HomeListFragment extends AddListFragment {
}
