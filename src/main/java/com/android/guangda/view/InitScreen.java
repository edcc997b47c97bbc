package com.android.guangda.view;

import android.view.View;

import com.android.guangda.view.screen.NewInitScreen;

/**
 * The splash screen under its older name: NewInitScreen does its work. It keeps the members its
 * older helpers use (the layout listener, the Volley content listeners and the exit and settings
 * dialogs).
 */
public class InitScreen extends NewInitScreen {
	/** The root view whose first layout starts the set-up. */
	View rootLayout;
	/** Set once the layout-dependent set-up has run. */
	boolean dataLoaded;
}
