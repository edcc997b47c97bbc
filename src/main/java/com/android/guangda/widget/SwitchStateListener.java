/*
 * Receives switchOff's new value after a switch slide changes it.
 */
package com.android.guangda.widget;

/**
 * 开关事件
 * @description	本接口设计用于响应开关事件.
 */
public interface SwitchStateListener {
	public void onStateChanged(boolean newState);
}
