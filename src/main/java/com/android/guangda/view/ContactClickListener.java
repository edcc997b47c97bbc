package com.android.guangda.view;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the contact picker; onActivityResult (request 1) puts the picked mobile number into the
 * phone field.
 */
class ContactClickListener implements View.OnClickListener {
	final ToldFriendScreen screen;

	ContactClickListener(ToldFriendScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		screen.startActivityForResult(intent, 1);
	}
}
