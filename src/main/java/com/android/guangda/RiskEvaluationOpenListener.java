package com.android.guangda;

import android.content.DialogInterface;

import com.android.guangda.util.GraphicsUtil;

/**
 * Opens the given risk evaluation screen from the warning activity, then closes it.
 */
class RiskEvaluationOpenListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	private final Class<?> evaluationScreen;

	RiskEvaluationOpenListener(WarnActivity act, Class<?> screen) {
		activity = act;
		evaluationScreen = screen;
	}

	public void onClick(DialogInterface dialog, int i) {
		GraphicsUtil.openActivity(activity, evaluationScreen);
		activity.finish();
	}
}
