/*
 * Checks the two date fields on CapitalTransferTableH before running a history query. Both must be
 * filled, each must be exactly eight characters, and the start must not sort after the end.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class CapitalTransferTableHQueryListener implements View.OnClickListener {
	final CapitalTransferTableH owner;

	CapitalTransferTableHQueryListener(CapitalTransferTableH owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		
		// Message 0 means a field is empty, 1 means a wrong length, and 2 means the start is later
		// than the end.
		if(this.owner.startDateField.getText().toString().length() 
				!= 0 
				&& this.owner.endDateField.getText().toString().length() 
				!= 0)
		{
			if(this.owner.startDateField.getText().toString().length() 
					!= 8 
					|| this.owner.endDateField.getText().toString().length() 
					!= 8) {
				owner.showMessageRes(1);
			} else if(this.owner.startDateField.getText().toString().compareTo(this.owner.endDateField.getText().toString()) > 0) 
			{
				owner.showMessageRes(2);
			} 
			else 
			{
				owner.queryHistory();
				owner.showStatus(0);
				this.owner.restoreState++;
			}
		} else {
			this.owner.showMessageRes(0);
		}
	}

}
