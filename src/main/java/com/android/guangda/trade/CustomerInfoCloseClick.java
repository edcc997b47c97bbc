/*
 * Click handler that finishes CustomerInformation without validating or submitting the entered
 * fields.
 */
package com.android.guangda.trade;

import android.view.View;

class CustomerInfoCloseClick implements View.OnClickListener {
	final CustomerInformation customerInformation;

	CustomerInfoCloseClick(CustomerInformation customerInformation){
		this.customerInformation = customerInformation;
	}

	@Override
	public void onClick(View v) {
		customerInformation.finish();
	}

}
