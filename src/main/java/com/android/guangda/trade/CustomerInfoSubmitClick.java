/*
 * Validates the CustomerInformation form on click and submits it only when every check passes.
 */
package com.android.guangda.trade;

import android.view.View;

class CustomerInfoSubmitClick implements View.OnClickListener {
	final CustomerInformation customerInformation;

	CustomerInfoSubmitClick(CustomerInformation customerInformation){
		this.customerInformation = customerInformation;
	}

	@Override
	public void onClick(View v) {

		// Fields are checked in a fixed order, and only the first failure is reported, by passing
		// its code to showFieldError.
		if (customerInformation.lxdhET.getText().toString().length() == 0) {
			customerInformation
					.showFieldError(0);
		}

		else if (customerInformation.czhmET.getText().toString().length() == 0) {
			customerInformation.showFieldError(1);
		}

		else if (customerInformation.sjhmET.getText().toString().length() == 0) {
			customerInformation
					.showFieldError(2);
		} else if (customerInformation.sjhmET.getText().toString().length() != 11) {

			// Reached only when sjhmET is non-empty; any length other than 11 characters, for
			// example 10, gives code 8.
			customerInformation.showFieldError(8);
		} else if (customerInformation.dzxxET.getText().toString().length() == 0) {
			customerInformation
					.showFieldError(3);
		} else if (customerInformation.yzbmET.getText().toString().length() == 0) {
			customerInformation
					.showFieldError(4);
		} else if (customerInformation.lxdzET.getText().toString()
				.length() == 0) {
			customerInformation
					.showFieldError(5);
		} else if (customerInformation.sfdzET.getText().toString().length() == 0) {
			customerInformation
					.showFieldError(6);
		} else {
			// With all checks passed, showFieldError(9) runs first and then submitModify.
			customerInformation
					.showFieldError(9);
			customerInformation.submitModify();
		}
	}
}
