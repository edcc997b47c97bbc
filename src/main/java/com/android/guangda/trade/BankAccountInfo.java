/*
 * Mutable holder, all in strings, for one bank-linked account: bank, funds, password-mode flags,
 * currency and level, plus a second set of fields named by field number. Callers fill the public
 * fields directly. isEnabled and isMainAccount read the flag strings, and toString gives a
 * labelled one-line dump.
 */
package com.android.guangda.trade;

public class BankAccountInfo {

	// 银行代码
	public String bankCode;
	// 银行名称
	public String bankName;

	// 可用资金
	public String availableFunds;
	// 可取资金
	public String withdrawableFunds;

	/**
	 * Labelled as the capital account number in toString.
	 */
	public String capitalAccount;
	// 资金余额
	public String capitalBalance;

	// 币种
	public String currency;
	/**
	 * Labelled in toString as whether a securities-to-bank transfer needs a password.
	 */
	public String securitiesToBankPassword;
	// 银行转证券需要密码
	public String bankTransferPassword;

	// 查询余额是否需要密码
	public String bankQueryPassword;
	// 是否有效
	public String enabledFlag;

	/**
	 * Compared with "0" by isMainAccount.
	 */
	public String level;

	/**
	 * Not read by any method of this class.
	 */
	public String reserved1;
	public String reserved2;
	public String reserved3;
	public String reserved4;
	public String reserved5;
	public String reserved6;

	/*
	 * 转账界面按字段号或自己的名字存同样的值：1017 bankAccount/field1017，1077 fundAccount/field1077，
	 * 1303 bankToStockPasswordMode/field1303，1079 oversea/field1079，1078 supportCurrency/field1078，
	 * 1028 currencyType/currencyCode，1413 field1413，1415 field1415，1340 balanceQueryPasswordMode/field1340，
	 * 1339 stockToBankPasswordMode/field1339，1188 bankObject，9031 至 9035 param9031 至 param9035。
	 */
	public String bankAccount, fundAccount, bankToStockPasswordMode, oversea, supportCurrency, currencyType,
			balanceQueryPasswordMode, stockToBankPasswordMode, bankObject;
	/**
	 * These are separate fields from the named ones above, so a value written under one name is
	 * not visible under the other.
	 */
	public String field1017, field1077, field1303, field1079, field1078, currencyCode, field1413, field1415,
			field1340, field1339;
	public String param9031, param9032, param9033, param9034, param9035;

	public boolean isEnabled() {
		// Only the exact string "1" counts as enabled. enabledFlag must be non-null, because
		// equals is called on it.
		return enabledFlag.equals("1");
	}

	/**
	 * Level "0" (field 1413) marks the main capital account that funds are merged into.
	 */
	public boolean isMainAccount() {
		return "0".equals(level);
	}

	@Override
	public String toString() {
		return "银行名称：" + bankName + "\t银行代码：" + bankCode + "\t可用资金："
				+ availableFunds + "\t可取资金：" + withdrawableFunds
				+ "\t银行转证券需要密码：" + bankTransferPassword + "\t证券转银行需要密码："
				+ securitiesToBankPassword + "\t查询银行需要密码："
				+ bankQueryPassword + "\t资金账号：" + capitalAccount
				+ "\t资金余额：" + capitalBalance + "\t币种：" + currency + "Level:"
				+ level;

	}
}
