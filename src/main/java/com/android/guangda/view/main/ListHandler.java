/*
 * Handles what-0 messages, as sent by AdverPostTask, by making their object the owner's ad list
 * and refreshing the adapter if present; other codes are ignored.
 */
package com.android.guangda.view.main;

import android.os.Handler;
import android.os.Message;

import com.android.guangda.vo.AdverPice;

import java.util.ArrayList;

class ListHandler extends Handler {
	final HomeFragment owner;
	ListHandler(HomeFragment owner){
		super();
		this.owner = owner;
	}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Unchecked cast: msg.obj must be an ArrayList of AdverPice.
                owner.adverList = (ArrayList<AdverPice>) msg.obj;
                if (owner.adAdapter != null)
                    owner.adAdapter.setAds(owner.adverList);
                break;

            default:
                break;
        }

    }
}
