/*
 * When the dialog is cancelled, navigates the owning fragment to 2002 with the bundle
 * FragmentHolder.popBundle returns, just as RefreshDialogOkListener does.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.model.FragmentHolder;

class RefreshDialogCancelListener implements DialogInterface.OnCancelListener {

	RefreshDialogCancelListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onCancel(final DialogInterface arg0) {
		final Bundle bundle = FragmentHolder.getInstance().popBundle();
		this.owner.navigate(2002, bundle);
	}

}
