package com.android.guangda.trade;

/**
 * All values are kept as the strings received.
 */
public class BankAccountInfo {

	// 银行代码
	public String bankCode;
	// 银行名称
	public String bankName;

	// 可用资金
	public String availableFunds;
	// 可取资金
	public String withdrawableFunds;

	public String capitalAccount;
	// 资金余额
	public String capitalBalance;

	// 币种
	public String currency;
	public String securitiesToBankPassword;
	// 银行转证券需要密码
	public String bankTransferPassword;

	// 查询余额是否需要密码
	public String bankQueryPassword;
	// 是否有效
	public String enabledFlag;

	public String level;

	public String reserved1;
	public String reserved2;
	public String reserved3;
	public String reserved4;
	public String reserved5;
	public String reserved6;

	/**
	 * Only "1" means enabled. enabledFlag must not be null, or this call throws.
	 */
	public boolean isEnabled() {
		return enabledFlag.equals("1");
	}

	/**
	 * Leaves out enabledFlag and the reserved fields.
	 */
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
