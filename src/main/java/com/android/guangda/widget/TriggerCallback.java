/*
 * Single-method callback run when a trigger fires.
 */
package com.android.guangda.widget;

public interface TriggerCallback {

	/**
	 * 触发器响应回调
	 */
	void onTrigger();
	
}
