/*
 * Click handler tied to one HomeFragment; it reads the owner's viewPointMoreUrl on each click
 * rather than at construction, so a URL set after the listener is made is still used.
 */
package com.android.guangda.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.guangda.view.MessageCenterScreen;

/**
 * Opens MessageCenterScreen with viewPointMoreUrl and type 1. A null or empty URL makes the click do
 * nothing.
 */
class ViewPointMoreListener implements View.OnClickListener {
	final HomeFragment owner;
	ViewPointMoreListener(HomeFragment owner){
		super();
		this.owner = owner;
	}
    @Override
    public void onClick(View v) {
        if(owner.viewPointMoreUrl != null && !owner.viewPointMoreUrl.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("url", owner.viewPointMoreUrl);
            bundle.putInt("type", 1);
            // The fragment's host activity is the intent's context, while the launch itself goes
            // through the fragment's startActivity.
            Intent intent = new Intent(owner.getActivity(), MessageCenterScreen.class);
            intent.putExtras(bundle);
            owner.startActivity(intent);
        }

    }

}
