/*
 * Contract for objects that expose a Handler and accept response packets.
 */
package com.android.guangda.model;

import android.os.Handler;

import com.android.guangda.net.ResponsePacket;

public interface HandlerOwner {

	Handler getHandler();

	void onResult(ResponsePacket packet);
}
