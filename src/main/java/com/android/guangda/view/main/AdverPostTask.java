/*
 * Runs on the owner's handler and sends it a what-0 message carrying the model's pictures, which
 * ListHandler makes the ad list.
 */
package com.android.guangda.view.main;

import android.os.Message;

import com.android.guangda.data.AdverModel;

class AdverPostTask implements Runnable {
	final AdverCallback owner;
	private final AdverModel r ;
	AdverPostTask(AdverCallback owner,AdverModel r){
		super();
		this.owner = owner;
		this.r = r;
	}
	public void run() {
            Message msg = owner.owner.handler.obtainMessage(0, r.getPictures());
            owner.owner.handler.sendMessage(msg);
	}

}
