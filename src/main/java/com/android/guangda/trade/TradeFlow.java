/*
 * One process-wide mutable int that all readers and writers share without synchronization.
 */
package com.android.guangda.trade;

/** 交易流程的状态，登录成功时置 0 */
public class TradeFlow {
	public static int state;
}
