package com.android.guangda.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.guangda.view.main.OnPageActionListener;

/**
 * Hosts one menu fragment the way the main screen does, and keeps the last page it was asked to
 * open.
 */
public class PageHost extends FragmentActivity implements OnPageActionListener {
	int openedAction;
	Bundle openedPage;

	public void onOpenPage(int page, Bundle param) {
		openedAction = page;
		openedPage = param;
	}

	void show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		getSupportFragmentManager().executePendingTransactions();
	}
}
