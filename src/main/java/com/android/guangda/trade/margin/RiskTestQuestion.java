/*
 * Holds one risk-test question, parsed into number, content, answerCount and answers. answerKeys
 * gives the field names for up to ten options in order.
 */
package com.android.guangda.trade.margin;

/**
 * 风险测评的一道题（12184 应答的一行）：1673 编号，1360 内容，1381 选项个数，
 * 选项内容在 1361 起的连续字段中，最多十个。
 */
class RiskTestQuestion {
	/** 选项内容的字段，顺序即选项顺序 */
	final String[] answerKeys = { "1361", "1362", "1363", "1364", "1365", "1366", "1367", "1368", "1369", "1370" };
	int number;
	String content;
	int answerCount;
	/**
	 * Only answerKeys is initialised; the other fields stay at their defaults until the owner
	 * fills them.
	 */
	String[] answers;
	final FundRiskEvaluation2 owner;

	RiskTestQuestion(FundRiskEvaluation2 owner) {
		this.owner = owner;
	}
}
