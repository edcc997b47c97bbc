/*
 * Turns a click on any view into a call of the AdverView listener's onViewAttached with that
 * AdverView, and does nothing while that listener is null.
 */
package com.android.guangda.widget;

import android.view.View;

class AdverClickListener implements View.OnClickListener {
	
	final AdverView adverView;
	
	AdverClickListener(AdverView adverView){
		this.adverView = adverView;
	}
	
	@Override
	public void onClick(View arg0) {
		if(adverView.listener != null)
			adverView.listener.onViewAttached(adverView);
	}
	
}
