/*
 * Routes a tap in the fund menu to the matching fund screen, chosen by label text rather than row
 * position. Most entries go through FundMenu.openScreen or openScreenWithData, and some of them
 * share one target class that is told apart by a Bundle int. Three entries build an Intent and
 * call startActivity directly, and the regular investment entry hands off to
 * FundMutualAIPMenu.open. A label that matches no branch does nothing.
 */
package com.android.guangda.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.trade.margin.FundAtone;
import com.android.guangda.trade.margin.FundBargainTable;
import com.android.guangda.trade.margin.FundCancelTable;
import com.android.guangda.trade.margin.FundDividend;
import com.android.guangda.trade.margin.FundEntrust;
import com.android.guangda.trade.margin.FundEntrustTable;
import com.android.guangda.trade.margin.FundHoldingTable;
import com.android.guangda.trade.margin.FundInfo;
import com.android.guangda.trade.margin.FundMS;
import com.android.guangda.trade.margin.FundMutualAIPMenu;
import com.android.guangda.trade.margin.FundOpenTable;
import com.android.guangda.trade.margin.FundTransfer;

class FundMenuItemClick implements AdapterView.OnItemClickListener {
	final FundMenu fundMenu;

	FundMenuItemClick(FundMenu fundMenu) {
		this.fundMenu = fundMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String menuText = ((TextView) view.findViewById(R.id.child_tv))
				.getText().toString();
		// Labels are a prefix, a dot, then the name, so "3.基金赎回" becomes "基金赎回". With no dot,
		// indexOf gives -1 and the whole label is used.
		String option = menuText.substring(menuText.indexOf(".") + 1);

		if (option.equals("基金信息")) {
			fundMenu.openScreen(FundInfo.class);
		} else if (option.equals("基金认购")) {
			// Subscription and purchase share FundEntrust and are told apart by screenId 0 and 1.
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 0);
			fundMenu.openScreenWithData(FundEntrust.class, bundle);
		} else if (option.equals("基金申购")) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 1);
			fundMenu.openScreenWithData(FundEntrust.class, bundle);
		} else if (option.equals("基金赎回")) {
			fundMenu.openScreen(FundAtone.class);
		} else if (option.equals("基金定投")) {
			FundMutualAIPMenu.open(fundMenu, 11916, option);
		} else if (option.equals("基金撤单")) {
			fundMenu.openScreen(FundCancelTable.class);
		} else if (option.equals("委托查询")) {

			// This Intent is built by hand with screenId 3087 instead of going through
			// openScreenWithData.
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("screenId",
					3087);

			it.putExtras(bundle);
			it.setClass(fundMenu, FundEntrustTable.class);
			fundMenu.startActivity(it);
		} else if (option.equals("历史成交")) {

			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("screenId",
					3070);

			it.putExtras(bundle);
			it.setClass(fundMenu, FundBargainTable.class);
			fundMenu.startActivity(it);
		} 
		else if (option.equals("份额明细")) {
			fundMenu.openScreen(FundHoldingTable.class);
		} else if (option.equals("分红方式")) {
			fundMenu.openScreen(FundDividend.class);
		} else if (option.equals("基金转换")) {
			fundMenu.openScreen(FundTransfer.class);
		}
		else if (option.equals("基金分拆")) {
			// Split and merge share FundMS and are told apart by the "mark" extra, 70 or 71.
			Bundle bundle = new Bundle();
			bundle.putInt("mark", 70);
			fundMenu.openScreenWithData(FundMS.class, bundle);
		} else if (option.equals("基金合并")) {
			Bundle bundle = new Bundle();
			bundle.putInt("mark", 71);
			fundMenu.openScreenWithData(FundMS.class, bundle);
		} else if (option.equals("基金开户")) {
			Bundle bundle = new Bundle();
			bundle.putInt("type",
					6);
			fundMenu.openScreenWithData(WarnActivity.class, bundle);
		} else if (option.equals("基金账户")) {
			fundMenu.openScreen(FundOpenTable.class);
		} else if (option.equals("基金风险承受能力测评")) {

			// Opens WarnActivity with type TYPE_RISK_EVALUATION, while account opening above
			// passes the literal type 6.
			Bundle bundle = new Bundle();

			Intent it = new Intent();
			bundle.putInt("type", WarnActivity.TYPE_RISK_EVALUATION);
			it.putExtras(bundle);
			it.setClass(fundMenu, WarnActivity.class);
			fundMenu.startActivity(it);
		} else if (option.equals("风险级别查询")) {
			fundMenu.openRiskLevelQuery();
		}

	}
}
