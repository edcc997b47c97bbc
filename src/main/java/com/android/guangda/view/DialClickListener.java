/*
 * Opens the phone dialer with a fixed tel: number already filled in, through the fragment held in
 * holder. ACTION_DIAL does not place the call, so the user still has to press call.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DialClickListener implements View.OnClickListener {

    final Level2Fragment holder;

    DialClickListener(Level2Fragment l2f) {
        holder = l2f;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("tel:000-00000000");
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        holder.startActivity(intent);
    }

}
