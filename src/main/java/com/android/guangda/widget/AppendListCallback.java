package com.android.guangda.widget;

import android.view.View;

/**
 * 上拉/下拉刷新列表的回调
 * 
 * @description: which为2100（顶部下拉刷新）或2200（底部上拉加载更多）；head、foot是列表上下的提示栏，
 *               animView是setTopAnimations/setBottomAnimations指定的箭头。
 */
public interface AppendListCallback {
	/**
	 * The pull was released past the threshold: load now. view is the hint bar that was pulled.
	 */
	void onPullLoad(View view, int which);

	/**
	 * Both hint bars go back to their first state (texts, arrows, progress hidden).
	 */
	void onPullReset(View head, View foot);

	/**
	 * The pull was released before the threshold: the hint text of this side goes back.
	 */
	void onPullProgress(View head, View foot, int which);

	/**
	 * completeLoad was called: loading stopped, hide the progress of this side.
	 */
	void onPullEnd(View head, View foot, int which);

	/**
	 * The hint bar of this side was hidden again after completeLoad's hold time.
	 */
	void onPullStop(View head, View foot, int which);

	/**
	 * While pulling: state 4000 means releasing now loads, 4001 means it does not. animView is the
	 * arrow of the pulled side.
	 */
	void onPullStateChanged(View animView, int state);
}
