/*
 * refresh queues a redraw through postInvalidate, which runs the drawing later on the UI thread
 * instead of at once.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 覆盖在界面上的视图；每次收到应答或网络出错时由WindowsManager.refreshOverlay重绘。
 */
public class Overlay extends View {

	public Overlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 可在非UI线程调用
	 */
	public void refresh() {
		postInvalidate();
	}
}
