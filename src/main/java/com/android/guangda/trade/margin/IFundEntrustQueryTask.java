/*
 * Calls iFundEntrust.queryFund with the string fixed at construction, on whichever thread runs
 * this task.
 */
package com.android.guangda.trade.margin;

class IFundEntrustQueryTask implements Runnable {

	final IFundEntrust iFundEntrust;
	private final String value;
	
	IFundEntrustQueryTask(IFundEntrust iFundEntrust, String value) {
		this.iFundEntrust = iFundEntrust;
		this.value = value;
	}
	
	@Override
	public void run() {
		iFundEntrust.queryFund(value);
	}
	
}
