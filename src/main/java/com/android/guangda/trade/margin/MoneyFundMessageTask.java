package com.android.guangda.trade.margin;

/**
 * Runnable that passes the captured text to showError when run.
 */
class MoneyFundMessageTask implements Runnable{
	private final String text;
	MoneyFundMessageTask(MoneyFund mf, String str){
		moneyFund = mf;
		text = str;
	}
	final MoneyFund moneyFund;
	@Override
	public void run() {
		moneyFund.showError(text);
	}
}
