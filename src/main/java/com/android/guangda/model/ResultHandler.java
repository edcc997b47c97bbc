/*
 * Handler that passes each message with what 1000 to BootstrapManager.handleServerPacket, casting
 * obj to ResponsePacket, and drops all other codes; the no-argument constructor binds it to the
 * creating thread's Looper.
 */
package com.android.guangda.model;

import android.os.Handler;
import android.os.Message;

import com.android.guangda.net.ResponsePacket;

class ResultHandler extends Handler {
	final BootstrapManager listener;

	ResultHandler(BootstrapManager listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
			switch(msg.what){
			case 1000:
				listener.handleServerPacket((ResponsePacket) msg.obj);
				break;
			default:
				break;
		}
	}
}
