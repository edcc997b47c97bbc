/*
 * The two directions a horizontal fling reports to a SwipeListener.
 */
package com.android.guangda.widget;

/**
 * 滑动方向
 */
enum SwipeDirection {
	LEFT, RIGHT
}
