/*
 * Runnable that passes captured text to NewShareEntrust.loadEntrust; NewShareEntrustTextWatcher
 * posts it on stockCodeEdit once six characters are entered.
 */
package com.android.guangda.trade.margin;

class NewShareEntrustRefreshTask implements Runnable{
	private final String text;
	NewShareEntrustRefreshTask(NewShareEntrust ne, String str){
		newShareEntrust = ne;
		text = str;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void run() {
		newShareEntrust.loadEntrust(text);
	}
}
