/*
 * Keeps the static trade session state and the helpers built on it: the logged-in response
 * `params`, the shareholder rows, the cached phone data in `session`, and a calendar set from
 * outside. Code tables map trade codes to display names and back through one lookup routine. Price
 * and amount helpers clean numeric strings, and the date helpers build yyyyMMdd numbers from the
 * set calendar. The screen openers route to login or verification screens, using either the
 * selected `TradeConfig` entry or the cached phone data. `setSession` must run before the session
 * readers return values, and `setTime` before the date helpers reflect a given time; `logout` and
 * `reset` clear this state again.
 */
package com.android.guangda.trade.protocol;

import android.content.Intent;
import android.os.Bundle;

import com.android.guangda.AppState;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TradeMenu;
import com.android.guangda.trade.margin.EntrustLauncher;
import com.android.guangda.trade.margin.MobileLogin;
import com.android.guangda.trade.margin.MobileVerifed;
import com.android.guangda.trade.margin.RegionTable;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/** 交易相关的公共方法与代码表 */
public class TradeCodes extends EntrustLauncher {

	public static String[] lastValues = new String[2];

	public static boolean stateFlag = false;

	/**
	 * Replaced on every `logoutAndOpenLogin` call and closed there right after saving.
	 */
	private static TradeConfig helper;

	public static int getWarnColor(int tag, int advise) {
		return 0xFF383637;
	}

	/**
	 * Builds a response for the account and copies session values into it only when
	 * `ensureSession` reports a valid session; otherwise it carries just the account.
	 */
	public static TradeResponse createSession(String accountNO) {
		TradeResponse resp = new TradeResponse(accountNO);
		// `ensureSession` returns true when there is no valid session, so `hasNew` is true only
		// when `params` exists and holds "21010". The check can also close trade screens.
		boolean hasNew = !ensureSession();
		if(hasNew){
			int type = TradeLogin.loginType;
			if (type == 0) {
				// Login types 0 and 1 copy the full code list. Type 1 also sets "1552" to "1", and
				// any other type copies the shorter basic list.
				for (int i = 0; i < fullQueryCodes.length ; i ++)
					resp.put(fullQueryCodes[i], params.getValue(fullQueryCodes[i]));
			}else if(type == 1) {
				for (int i = 0; i < fullQueryCodes.length ; i ++)
					resp.put(fullQueryCodes[i], params.getValue(fullQueryCodes[i]));
				resp.put("1552","1");
			} else
			{
				for (int i = 0; i < basicQueryCodes.length ; i ++)
					resp.put(basicQueryCodes[i], params.getValue(basicQueryCodes[i]));
			}
		}
		return resp;
	}

	/** 当前选中项的名称 */
	public static String getSelectedName() {
		// Reads column 2 of the entry at `AppState.selectedIndex`, or returns "" when no entries
		// are loaded.
		return TradeConfig.entries != null ? TradeConfig.entries[AppState.selectedIndex][2] : "";
	}

	/**
	 * 取参考的交易价格
	 */
	public static String pickPrice(String businessName, String sale,
			String buy, String nowprice, String yesterdayPrice) {
		String price = "0.00";
		// Matches the business by display name, so the code "1" name selects the sale price and
		// the code "0" name the buy price; any other name keeps "0.00", which counts as zero
		// below.
		if (businessName.equals(businessName("1")))
			price = sale;
		else if (businessName.equals(businessName("0")))
			price = buy;

		// Falls back in order: chosen side price, then `nowprice`, then `yesterdayPrice`, then
		// "0.00", skipping empty or zero values. Example: sale "0", nowprice "", yesterday "10.5"
		// gives "10.5". Non-numeric text throws NumberFormatException.
		if(price!=null&&!price.equals("")&&Double.parseDouble(price)!=0.0)
			nowprice = price ;
		else if (nowprice == null
				|| nowprice.equals("") || Double.parseDouble(nowprice)==0.0) {
			if(yesterdayPrice!=null&&!yesterdayPrice.equals("")&&Double.parseDouble(yesterdayPrice)!=0.0)
				nowprice = yesterdayPrice ;
			else 
				nowprice = "0.00" ;
		}
		return nowprice;
	}

	public static void openLogin(final WindowsManager wm) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("hidden", false);
		wm.openScreenWithData(MobileLogin.class,bundle);		
	}

	/**
	 * Fills `session` once from the "u" properties, then opens MobileVerifed with `strhqip` in
	 * both branches; only the "hidden" flag differs.
	 */
	public static void openVerify(WindowsManager wm,String strhqip) {

		// `session` stays cached after the first load, so the properties are read again only after
		// `reset` sets it back to null.
		if (session == null) {

			Hashtable config =PropertiesLoader.loadProperties("u");
			String telephoneAccount = (String) config.get("tel");
			String key = (String) config.get("key");
			if (telephoneAccount != null) {
				// A phone value is kept only if it has exactly 11 characters, and an empty key
				// counts as absent.
				if (telephoneAccount.length() != 11)
					telephoneAccount = null;
			}
			if (key != null) {
				if (key.length() == 0)
					key = null;
			}
			// A key without a valid phone is dropped. The result is {tel, key}, {tel}, or an empty
			// array meaning no stored phone.
			if(telephoneAccount!=null){
				if(key != null)
					session = new String[]{telephoneAccount,key};
				else session = new String[]{telephoneAccount};
			}else session = new String[0] ;
		}

		// A stored phone opens the screen with "hidden" true; an empty session passes false.
		if (session.length > 0) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("hidden", true);
			bundle.putString("strhqip", strhqip);
			wm.openScreenWithData(MobileVerifed.class, bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("hidden", false);
			bundle.putString("strhqip",strhqip);
			wm.openScreenWithData(MobileVerifed.class, bundle);
		}
	}

	public static void prepareSession(WindowsManager wm) {

		// Loads `session` by the same rules as `openVerify` when it has not been loaded yet.
		if (session == null) {

			Hashtable config =PropertiesLoader.loadProperties("u");
			String telephoneAccount = (String) config.get("tel");
			String key = (String) config.get("key");
			if (telephoneAccount != null) {
				if (telephoneAccount.length() != 11)
					telephoneAccount = null;
			}
			if (key != null) {
				if (key.length() == 0)
					key = null;
			}
			if(telephoneAccount!=null){
				if(key != null)
					session = new String[]{telephoneAccount,key};
				else session = new String[]{telephoneAccount};
			}else session = new String[0] ;
		}
		new Bundle().putBoolean("hidden", false);
	}

	public static void prepareVerify(WindowsManager wm) {

		// Loads `session` by the same rules as `openVerify` when it has not been loaded yet.
		if (session == null) {

			Hashtable config =PropertiesLoader.loadProperties("u");
			String telephoneAccount = (String) config.get("tel");
			String key = (String) config.get("key");
			if (telephoneAccount != null) {
				if (telephoneAccount.length() != 11)
					telephoneAccount = null;
			}
			if (key != null) {
				if (key.length() == 0)
					key = null;
			}
			if(telephoneAccount!=null){
				if(key != null)
					session = new String[]{telephoneAccount,key};
				else session = new String[]{telephoneAccount};
			}else session = new String[0] ;
		}

		if (session.length > 0) {
			new Bundle().putBoolean("hidden", true);
		} else {
			new Bundle().putBoolean("hidden", false);
		}
	}

	/**
	 * Column 1 is cleared by `logoutAndOpenLogin`, which sends later calls past the RegionTable
	 * branch. Nothing opens when column 2 is null.
	 */
	public static void openByRegion(WindowsManager wm) {
		// An entry with the full column count and a non-empty column 1 goes to RegionTable.
		// Otherwise column 3 of the same entry picks the screen.
		if (TradeConfig.entries[AppState.selectedIndex].length == TradeConfig.columnCount
				&& !TradeConfig.entries[AppState.selectedIndex][1].equals("")) {
			wm.openScreenWithData(RegionTable.class, new Bundle());
		} else if (TradeConfig.entries[AppState.selectedIndex][2] != null) {
			// Column 3 "1" opens MobileLogin here; the else-if below excludes "1", so it opens
			// only once.
			if ("1".equals(TradeConfig.entries[AppState.selectedIndex][3])) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("hidden", false);
				wm.openScreenWithData(MobileLogin.class, bundle);
			}
			"2".equals(TradeConfig.entries[AppState.selectedIndex][3]);
			// Column 3 "3" opens MobileVerifed.
			if ("3".equals(TradeConfig.entries[AppState.selectedIndex][3])) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("hidden", false);
				wm.openScreenWithData(MobileVerifed.class, bundle);
			}
			// Any column 3 value other than "1", "3" or "4", including null, opens MobileLogin
			// with "hidden" false.
			if ("4".equals(TradeConfig.entries[AppState.selectedIndex][3])) {
				new Bundle().putBoolean("hidden", false);
			} else if (!"1".equals(TradeConfig.entries[AppState.selectedIndex][3])
					&& !"3".equals(TradeConfig.entries[AppState.selectedIndex][3])) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("hidden", false);
				wm.openScreenWithData(MobileLogin.class, bundle);
			}
		}
	}

	/**
	 * Starts WarnActivity through a plain Intent with `wm` as the context, passing the warn type
	 * in the extras, rather than through `openScreenWithData`.
	 */
	public static void openWarn(WindowsManager wm) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putInt("type", WarnActivity.TYPE_WARN);
		intent.putExtras(bundle);
		intent.setClass(wm, WarnActivity.class);
		wm.startActivity(intent);
	}

	/**
	 * The logged-in session response. It is set by `setSession` and cleared by `logout`, and
	 * `ensureSession`, `createSession`, `putParam` and `getCapitalAccount` read it.
	 */
	public static TradeResponse params;

	public static void setSession(TradeResponse response) {
		params = response;
	}
	
	/** 设置一个参数 */
	public static void putParam(String code, String content) {
		// Does nothing when no session is set.
		if (params!=null)params.put(code, content);
	}

	public static String trimZeros(String noSpaceCharNumber) {
		if (noSpaceCharNumber.indexOf(".") != -1) {
			// Runs only when a dot exists, so integer zeros such as "100" stay intact, and it
			// stops at the dot. Example: "12.500" becomes "12.5", and "3.00" becomes "3.".
			while (noSpaceCharNumber.charAt(noSpaceCharNumber.length() - 1) == '0')
				noSpaceCharNumber = noSpaceCharNumber.substring(0, noSpaceCharNumber.length() - 1);
			// An all-zero fraction such as "0.00" becomes "" rather than "0".
			if(noSpaceCharNumber.equals("0.")||noSpaceCharNumber.equals("."))
				noSpaceCharNumber="";
		}
		return noSpaceCharNumber;
	}

	/** 当前客户的所有托管账户，数组保存 */
	public static String[][] shareholders;

	/**
	 * Keeps the first two and last two characters and masks the rest. Example: "12345678" becomes
	 * "12****78"; strings of four characters or fewer come back unchanged.
	 */
	public static String coverAccount(String ype) {
		StringBuffer buf = new StringBuffer(ype.length());
		for (int i = 0; i < ype.length(); i++)
			if (i < 2 || i > ype.length() - 3)
				buf.append(ype.charAt(i));// 前两位和后两位保留原始字符
			else
				buf.append('*');// 中间部分用*代替
		return buf.toString();
	}

	/** 销毁当前使用的变量 */
	public static void logout() {
		// Clears the login state, packets, `params` and shareholders, but keeps `session` and the
		// calendar; `reset` also clears `session`.
		TradeLogin.loginStatus = -1;
		TradeLogin.loginType = -1;
		TradePacket.clear();
		params = null;
		shareholders = null;
	}

	public static void logoutAndOpenLogin(final WindowsManager wm) {
		helper = new TradeConfig(wm);
		// Clearing column 1 and saving it makes later `openByRegion` calls skip RegionTable for
		// this entry.
		TradeConfig.entries[AppState.selectedIndex][1] = "";
		helper.save(19);
		helper.close();
		// Opens MobileLogin unless column 2 is null or equals the one name tested here.
		if (null != TradeConfig.entries[AppState.selectedIndex][2]
				&& !TradeConfig.entries[AppState.selectedIndex][2].equals("示例券商")) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("hidden", false);
			wm.openScreenWithData(MobileLogin.class, bundle);
		}
	}

	private static int reserved = 0;

	/**
	 * Null means not loaded yet, and an empty array means no valid phone is stored; see
	 * `openVerify` for how it is filled.
	 */
	public static String[] session;

	/**
	 * Column 0 holds the code and column 1 the name; `lookupColumn` reads it in either direction.
	 */
	private static String[][] currencyTable =
		{
			{ "0", "人民币" },
			{ "1", "美元" },
			{ "2", "港币" },
			{ "9", "所有币种" }
		};

	private static String[][] fundFlowTable =
		{
			{ "0", "资金转入" },
			{ "1", "资金转出" },
			{ "2", "余额查询" }
		};

	/**
	 * Some names repeat, e.g. "认购" under 5 and 26 and "对方买入" under 37 and 52. A reverse lookup
	 * through `convert1026` returns the first match, so it gives "5" and "37".
	 */
	private static String[][] businessTable =
		{
			{ "0", "买入" },
			{ "1", "卖出" },
			{ "2", "转托管" },
			{ "3", "配股" },
			{ "4", "撤买" },
			{ "5", "认购" },
			{ "6", "撤卖" },
			{ "7", "转股" },
			{ "8", "红利" },
			{ "9", "手续费" },
			{ "10", "申购" },
			{ "11", "赎回" },
			{ "12", "行权" },
			{ "13", "行权撤单" },
			{ "14", "深圳ETF申购时的现金替代" },
			{ "15", "深圳ETF赎回时的现金替代" },
			{ "16", "场外开放式基金分红方式修改" },
			{ "17", "场外开放式基金基金转换" },
			{ "18", "撤单" },
			{ "19", "不认识的买卖类别" },
			{ "20", "配股缴款" },
			{ "21", "转债转股" },
			{ "22", "转债回售" },
			{ "23", "新股申购" },
			{ "24", "新股缴款" },
			{ "25", "融资" },
			{ "26", "认购" },
			{ "27", "认估" },
			{ "28", "指定交易" },
			{ "29", "解除指定" },
			{ "30", "预受要约" },
			{ "31", "解除预受" },
			{ "32", "回购解除" },
			{ "33", "回购指定" },
			{ "34", "配债" },
			{ "35", "配售缴款" },
			{ "36", "配售放弃" },
			{ "37", "对方买入" },
			{ "38", "本方买入" },
			{ "39", "即时买入" },
			{ "40", "五档买入" },
			{ "41", "融券" },
			{ "42", "配号" },
			{ "43", "配售" },
			{ "44", "送股" },
			{ "45", "兑付" },
			{ "46", "托管转入" },
			{ "47", "托管转出" },
			{ "48", "调帐转入" },
			{ "49", "调帐转出" },
			{ "50", "成本调整" },
			{ "51", "费用返还" },
			{ "52", "对方买入" },
			{ "53", "本方买入" },
			{ "54", "即时买入" },
			{ "55", "五档买入" },
			{ "56", "全额买入" },
			{ "57", "转限买入" },
			{ "58", "对方卖出" },
			{ "59", "本方卖出" },
			{ "60", "即时卖出" },
			{ "61", "五档卖出" },
			{ "62", "全额卖出" },
			{ "63", "转限卖出" },
			{ "64", "意向买入" },
			{ "65", "意向卖出" },
			{ "66", "定价买入" },
			{ "67", "定价卖出" },
			{ "68", "成交确认买入" },
			{ "69", "成交确认卖出" },
			{ "70", "基金拆分" },
			{ "71", "基金合并" },
			{ "72", "直接还款" },
			{ "73", "还申购款" },
			{ "74", "转债赎回" },
			{ "75", "融资购回" },
			{ "76", "融券购回" },
			{ "77", "担保转入" },
			{ "78", "担保转出" },
			{ "79", "直接还券" },
			{ "80", "余券划回" }
		};
	
	private static String[][] marketCodeTable =
		{//the security's market
			{ "2", "SZ",   	},
			{ "3", "SH",   		},
			{ "4", "SZ",   	},
			{ "5", "SH",   		},
			{ "12", "OF",   						}
		};
	private static String[][] cancelFlagTable =
		{//是否可撤单
			{ "0",    		"不可撤" 	},
			{ "1",   		"可撤" 		}
		};

	private static String[][] accountTypeTable =
		{//账户类别
			{ "0", "资金帐户"			},
			{ "1", "客户号"			},
			{ "2", "深圳A股"	},
			{ "3", "上海A股"	},
			{ "4", "深圳B股"			},
			{ "5", "上海B股"			},
			{ "6", "深圳国债"			},
			{ "7", "上海国债"			},
			{ "8", "深圳创业"			},
			{ "9", "A股特别转让"		},
			{ "10", "B股特别转让"		},
			{ "50", "其他类别账号"	}
		};

	/** 在表中按 from 列查找 key，返回同一行 to 列的值；找不到时原样返回 key */
	public static String lookupColumn(String[][] table, String key, int from, int to) {
		// Linear scan that returns the first row whose `from` column equals `key`. Example:
		// currencyName("1") gives "美元".
		for (int i = 0; i < table.length; i++) {
			if (table[i][from].equals(key)) {
				key = table[i][to];
				return key;
			}
		}
		// On a miss the key itself comes back, e.g. currencyName("7") gives "7"; only a null key
		// becomes "".
		if (key == null)
			key = "";
		return key;
	}

	public static int currencyCode(String name) {
		// An unknown name comes back unchanged and is then parsed, so a non-numeric name or null
		// throws NumberFormatException.
		return Integer.parseInt(lookupColumn(currencyTable, name, 1, 0));
	}

	public static String currencyName(String code) {
		return lookupColumn(currencyTable, code, 0, 1);
	}

	public static String fundFlowName(String code) {
		return lookupColumn(fundFlowTable, code, 0, 1);
	}

	public static String businessName(String code) {
		return lookupColumn(businessTable, code, 0, 1);
	}

	public static String convert1026(String code) {
		return lookupColumn(businessTable, code, 1, 0);
	}

	public static String convertAccountType(String code) {
		return lookupColumn(accountTypeTable, code, 1, 0);
	}
	
	public static String accountTypeName(String code) {
		return lookupColumn(accountTypeTable, code, 0, 1);
	}
	
	public static String cancelFlagName(String code) {
		return lookupColumn(cancelFlagTable, code, 0, 1);
	}
	
	//证券市场编号
	public static String[][] stockMarketTable =
		{
			{ "2", "深A" 		},
			{ "3", "沪A" 		},
			{ "4", "深B" 		},
			{ "5", "沪B" 		},
			{ "9", "特A" 		},
			{ "10", "特B" 		},
			{ "16", "OTC" 		}
		};
	public static String stockMarketName(String code){
		// Returns "" unless shareholder rows are loaded, even for a known code. Unlike
		// `lookupColumn`, a miss gives "" rather than the code.
		if(code!=null&&shareholders!=null&&shareholders.length>0){
			for(int i=0;i<stockMarketTable.length;i++){
				if(stockMarketTable[i][0].equals(code))
					return stockMarketTable[i][1];
			}
		}
		return "";
	}
	
	public static String applyStateName(String code){
		return lookupColumn(applyStateTable, code, 0, 1);
	}
	public static String[][] applyStateTable =
		{
			{ "00", "不可申认购" 	},
			{ "01", "可认购" 		},
			{ "10", "可申购" 		},
			{ "11", "可申认购" 		}
		};

	/**
	 * Reverse lookup over the shareholder rows: it matches the account in column 1 and returns
	 * column 0 of the first match, or "" in every miss case.
	 */
	public static String typeFromHolderCode(String stockAccount) {
		if (shareholders == null)
			return "";
		if (stockAccount == null) {
			return "";
		}
		int count = shareholders.length;
		for (int i = 0; i < count; i++) {
			if (stockAccount.equals(shareholders[i][1])) {
				return shareholders[i][0] == null ? "" : shareholders[i][0];
			}
		}
		return "";
	}

	/**
	 * Used by `createSession` for login types 0 and 1.
	 */
	private static String[] fullQueryCodes =
		{
			"21010",
			"1205",
			"1207",
			"1203",
			"1005",
			"1016",
			"1030",
			"1750",
			"1202",
			"6129",
			"6130",
			"6131"
		};

	/**
	 * The same as the full list without "1207" and "1750"; used for every other login type.
	 */
	private static String[] basicQueryCodes =
		{
			"21010",
			"1205",
			"1203",
			"1005",
			"1016",
			"1030",
			"1202",
			"6129",
			"6130",
			"6131"
		};

	/** 保留指定位数的小数，直接截断；digits 为 -1 时不处理 */
	public static String truncateDecimals(String value, int digits) {
		// With -1 the value comes back untouched, even when null; any other count turns null into
		// "".
		if (digits != -1) {
			if (value != null) {
				int dotPos = value.indexOf(".");
				// Cuts only when there are more fraction digits than requested. Example: "12.3456"
				// with 2 gives "12.34", and "12.3" stays. With 0, "12.5" becomes "12." and keeps
				// the dot.
				if (dotPos != -1 && dotPos + 1 + digits < value.length()) {
					dotPos++;
					value = value.substring(0, dotPos + digits);
				}
			} else {
				value = "";
			}
		}
		return value;
	}

	/** 如果后面都是零的话就都去除 */
	public static String formatAmount(String ammount, String balance) {
		// Returns the first of the two values that is not zero after trimming, so `balance` is
		// used only when `ammount` reduces to zero.
		if(ammount==null||balance==null){
			return "";
		}
		//为0的值跳过，返回第一个非0的值
		String[] values = new String[]{ammount,balance};
		for(int i=0;i<2;i++){
			// Only these exact zero spellings are caught here; other zero forms are caught after
			// trimming below.
			if(values[i].equals("0")||values[i].equals("0.0")||values[i].equals("0.00")||values[i].equals("0.000")
					||values[i].equals("0.0000")||values[i].equals("0.00000")){
				values[i]="0";
			}else{
				String temp = orDash(values[i]);
				int dotPos = temp.indexOf(".");
				// Values without a dot return at once, including the "-" that `orDash` gives for
				// an empty string, so an integer "0" is caught only by the list above.
				if(dotPos < 0)return temp;//金额数为整数
				if (dotPos >= 0) {
					// A leading dot such as ".4744" becomes "0" and is returned as "0" without
					// checking `balance`. Longer fractions are cut to three digits, e.g.
					// "12.34567" becomes "12.345".
					if (dotPos == 0)	// ".4744"
						temp = "0";			        // "0"
					else if (temp.length() - dotPos > 4)
						temp = temp.substring(0, dotPos + 4);
				}
				String sp = temp;
				int fd = sp.length() - dotPos - 1;
				int zeroCount = 0;
				// Counts trailing zeros among the fraction digits only. Example: "1.500" has two,
				// giving "1.5", and a bare trailing dot is then dropped.
				for (int j = 0; j < fd; j++) {
					String digit=sp.substring(sp.length()-1-j, sp.length()-j);
					boolean eqZ = digit.equals("0");
					if(!eqZ)
						break;
					else if(eqZ)
						zeroCount += 1;
				}
				sp = sp.substring(0, sp.length() - zeroCount);
				int dotIndex = sp.indexOf(".");
				if(sp.length() == (dotIndex + 1))//如果最后一个字符是"."则将其去除
					sp=sp.substring(0,sp.length()-1);
				values[i]=sp;
				// A value that trims to "0", e.g. "0.0004" becoming "0.000" and then "0", moves on
				// to `balance`.
				if(dotPos > 0 && values[i].equals("0")){
					continue;
				}else{
					return values[i];
				}
			}
		}
		// Reached only when both values are zero, and that slot then holds "0".
		return values[1];
	}

	public static String orDash(String ammount) {
		if (ammount == null || ammount.length() == 0)
			return "-";
		return ammount;
	}

	/**
	 * Removes only the ASCII space character; tabs and other whitespace stay. Null gives "".
	 */
	public static String removeSpaces(String text) {
		String result;
		if (text == null) {
			result = "";
		} else {
			int length = text.length();
			result = "";
			for (int i = 0; i < length; i++) {
				String ch = text.substring(i, i + 1);
				if (!ch.equals(" ")) {
					result = new StringBuilder(String.valueOf(result)).append(ch).toString();
				}
			}
		}
		return result;
	}

	/** 没有有效会话时返回 true */
	public static boolean ensureSession() {
		// A null `params` returns true without closing anything. A session lacking "21010" closes
		// the trade menus and the other screens before returning true.
		if (params != null) {
			if(params.getValue("21010")==null){
				TradeMenu.finishAll();
				WindowsManager.getInstance().finishOtherScreens(1000);
				return true;
			} else
				return false;
		} else
			return true;
	}

	public static String getDateOffset(final int days) {
		Calendar today = getShiftedCalendar();
		// Adds whole days as milliseconds in long arithmetic, so large offsets do not overflow
		// int.
		today.setTime(new Date(today.getTime().getTime() + 24L*3600L*1000L*days));
		// Packs the date as year*10000 + month*100 + day, with the zero-based Calendar month
		// shifted by one, which yields an eight-digit yyyyMMdd number.
		int ammount = today.get(Calendar.YEAR)*10000+(today.get(Calendar.MONTH)+1)*100;
		int date = today.get(Calendar.DAY_OF_MONTH);
		ammount = ammount + date;
		return String.valueOf(ammount);
	}

	public static String getMonthAgoDate() {
		// Goes back a fixed 30 days, not one calendar month.
		return getDateOffset(-30);
	}

	public static String getToday() {
		return getDateOffset(0);
	}

	/** 由 setTime 设置的时间 */
	private static Calendar calendar;

	/** 得到按已设置时间生成的日历 */
	public static Calendar getShiftedCalendar() {
		// If `setTime` was never called, the first call saves the current moment, and later calls
		// keep returning that moment's fields.
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		// A fresh Calendar is returned each time, so callers can shift it without changing the
		// saved one. Its milliseconds still come from the current clock.
		Calendar today = Calendar.getInstance();
		int[] flags ={
			Calendar.YEAR,
			Calendar.MONTH,
			Calendar.DATE,
			Calendar.HOUR_OF_DAY,
			Calendar.MINUTE,
			Calendar.SECOND
		};
		// Copies the year through the second from the saved calendar.
		for (int i = 0; i < flags.length; i++) {
			today.set(flags[i],calendar.get(flags[i]));
		}
		return today;
	}

	/** 设置当前时间，date 为 yyyyMMdd，hhMmSs 为 HH:mm:ss */
	public static void setTime(String date,String hhMmSs) {
		if (calendar == null)
			calendar = Calendar.getInstance();

		// Fields set before a parse or index failure keep their new values, so a bad time string
		// after a valid date still updates the date. The failure itself is swallowed.
		try {
			calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
			calendar.set(Calendar.MONTH,Integer.parseInt(date.substring(4, 6))-1);
			calendar.set(Calendar.DATE, Integer.parseInt(date.substring(6, 8)));
			calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hhMmSs.substring(0, 2)));
			calendar.set(Calendar.MINUTE, Integer.parseInt(hhMmSs.substring(3, 5)));
			calendar.set(Calendar.SECOND, Integer.parseInt(hhMmSs.substring(6, 8)));
		} catch (Throwable t) {

		}
	}

	/**
	 * True when at least one shareholder row has a non-empty account in column 1.
	 */
	public static boolean hasNonEmptyRow() {
		boolean hasRow = false;
		if (shareholders != null) {
			int notEmptyCount = 0;
			for (int i = 0; i < shareholders.length; i++) {
				String string = shareholders[i][1];
				if (string != null && !string.equals("")) {
					notEmptyCount++;
				}
			}
			if (notEmptyCount > 0)
				hasRow = true;
		}
		return hasRow;
	}

	/** 根据市场代码查找股东账号，优先取标记为 "1" 的一行 */
	public static String findShareholderName(String account) {
		// Null when no shareholders are loaded or `account` is null.
		String name = null;
		if (shareholders == null || account == null)
			return name;
		int size = shareholders.length;
		
		// First pass: a row matching the market code in column 0 whose column 2 is "1"; rows with
		// two columns are skipped.
		for (int i = 0; i < size; i++) {			
			if (account.equals(shareholders[i][0])
					&& shareholders[i].length > 2
					&& "1".equals(shareholders[i][2])) {				
				name = shareholders[i][1];
				break;
			}
		}
		// Second pass: the first row matching the market code, whatever its flag.
		if(name == null)
		for (int i = 0; i < size; i++) {			
			if (account.equals(shareholders[i][0])) {				
				name = shareholders[i][1];
				break;
			}
		}
		// Last resort: the account of row 0, but only when that row has more than two columns;
		// otherwise the result stays null.
		if(name == null&&size>0&&shareholders[0].length>2)
			name = shareholders[0][1];
		return name;
	}

	public static boolean isFundType(String tmpStockType) {
		// A null type throws NullPointerException.
		return tmpStockType.equals("3") || tmpStockType.equals("5");
	}

	public static String[] getTextOptionsFor(String tmpStockType) {
		return getHintTexts(isFundType(tmpStockType));
	}

	public static String[] getRangeOptionsFor(String tmpStockType) {
		return getRangeOptions(isFundType(tmpStockType));
	}

	/** 委托方式的显示名称 */
	public static final String[] getHintTexts(boolean isFundType) {
		// Index i here lines up with index i of `getRangeOptions` for the same flag: six entries
		// for the general case and three for the fund case.
		if (!isFundType)
			return new String[] {
			"限价委托", "对方最优价格委托", "本方最优价格委托", "即时成交剩余撤销委托", "五档即时成交剩余撤销",
			"全额成交或撤销委托",
		};
		else
			return new String[] {
				"限价委托", "五档即时成交剩余撤销", "五档即时成交剩余转限价"
			};
	}

	/**
	 * Each call returns a new array, and the leading "" pairs with the first text entry, "限价委托".
	 */
	public static final String[] getRangeOptions(boolean isFundType) {
		if (!isFundType)
			return new String[] {
			"", "1", "2", "3", "4", "5",
		};
		else
			return new String[] {
				"", "4", "6"
			};
	}

	/**
	 * Checks only that `params` exists, whereas `ensureSession` also requires "21010".
	 */
	public static boolean hasSession() {
		return params != null;
	}

	/**
	 * Returns the value stored under "1016", or null when no session is set.
	 */
	public static String getCapitalAccount() {
		return params == null ? null : params.getValue("1016");
	}

	/** 已登录交易：为真时每 30 秒发送交易心跳 */
	public static boolean checked = false;

	/** 用户主动退出 */
	public static boolean manualLogout = false;


	/** 清除交易状态和缓存的手机资料 */
	public static void reset() {
		// Clears `session` after `logout`, so the next phone-data load reads the properties again.
		checked = false;
		logout();
		session = null;
	}

	/** 日期的一节，两位补零 */
	public static String formatDateField(int value) {
		// Pads values below ten with one leading zero, e.g. 7 gives "07" and 12 gives "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
