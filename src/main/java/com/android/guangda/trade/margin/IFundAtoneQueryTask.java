/*
 * Calls iFundAtone.queryFund with the string fixed at construction, on whichever thread runs this
 * task.
 */
package com.android.guangda.trade.margin;

class IFundAtoneQueryTask implements Runnable {

	final IFundAtone iFundAtone;
	private final String value;
	
	IFundAtoneQueryTask(IFundAtone iFundAtone, String value) {
		this.iFundAtone = iFundAtone;
		this.value = value;
	}
	
	@Override
	public void run() {
		iFundAtone.queryFund(value);
	}
	
}
