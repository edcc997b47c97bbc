/*
 * On any button click, navigates the owning fragment to 2002 using the bundle from
 * FragmentHolder.popBundle. Cancelling leads to the same navigation via
 * RefreshDialogCancelListener.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.model.FragmentHolder;

class RefreshDialogOkListener implements DialogInterface.OnClickListener {

	RefreshDialogOkListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onClick(final DialogInterface dlg, final int arg1) {
		final Bundle bundle = FragmentHolder.getInstance().popBundle();
		this.owner.navigate(2002, bundle);
	}

}
