/*
 * Dialog button listener that keeps a reference to the MainStubFragment it was created for, held
 * in owner.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final MainStubFragment owner;

    DialogClickListener(MainStubFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
