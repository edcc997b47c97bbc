package com.android.guangda.view.main;

/**
 * Page 145: the items of one function category. CategoryClickListener opens it with the
 * category's "key" and "list", which AddListFragment reads; this page is that list.
 */
public class IndexFragment extends AddListFragment {
}
