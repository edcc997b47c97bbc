/*
 * Routes a tap in the transfer menu to the matching bank-transfer or fund-account screen by label
 * text. Bank-to-securities, securities-to-bank and bank balance all open Transfer2, with screenId
 * 0, 1 or 2. The other entries open their own screen classes, and a label that matches nothing
 * does nothing.
 */
package com.android.guangda.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.trade.margin.CapitalMerge;
import com.android.guangda.trade.margin.CapitalMergeTable;
import com.android.guangda.trade.margin.CapitalTransfer;
import com.android.guangda.trade.margin.CapitalTransferTable;
import com.android.guangda.trade.margin.CapitalTransferTableH;
import com.android.guangda.trade.margin.Transfer2;
import com.android.guangda.trade.margin.TransferQuiry;

class TransferMenuItemClick implements AdapterView.OnItemClickListener {
	final TransferMenu transferMenu;

	TransferMenuItemClick(TransferMenu transferMenu) {
		this.transferMenu = transferMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		String menuText = ((TextView) view.findViewById(R.id.child_tv))
				.getText().toString();
		// Only the text after the first dot is compared, so "2.证券转银行" becomes "证券转银行"; a label
		// without a dot is used whole.
		String option = menuText.substring(menuText.indexOf(".") + 1);

		if (option.equals("银行转证券")) {

			Bundle bundle = new Bundle();

			bundle.putInt("screenId", 0);

			transferMenu.openScreenWithData(Transfer2.class, bundle);

		} else if (option.equals("证券转银行")) {

			Bundle bundle = new Bundle();

			bundle.putInt("screenId", 1);

			transferMenu.openScreenWithData(Transfer2.class, bundle);

		} else if (option.equals("银行流水")) {
			// The bank statement entry and the same-day internal transfer entry both open
			// CapitalTransferTable with no extras, so nothing passed here tells them apart.
			transferMenu.openScreen(CapitalTransferTable.class);
		} else if (option.equals("转账查询")) {

			transferMenu.openScreen(TransferQuiry.class);

		} else if (option.equals("银行余额")) {

			Bundle bundle = new Bundle();

			bundle.putInt("screenId", 2);

			transferMenu.openScreenWithData(Transfer2.class, bundle);

		} else if (option.equals("资金账号明细")) {

			transferMenu.openScreen(CapitalMergeTable.class);
		} else if (option.equals("资金归集")) {

			transferMenu.openScreen(CapitalMerge.class);
		} else if (option.equals("资金内转")) {

			transferMenu.openScreen(CapitalTransfer.class);
		} else if (option.equals("当日内转流水")) {

			transferMenu.openScreen(CapitalTransferTable.class);
		} else if (option.equals("历史内转流水")) {
			
			// Built by hand with screenId 3123 and CapitalTransferTableH instead of going through
			// openScreenWithData.
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 3123);

			it.putExtras(bundle);
			it.setClass(transferMenu, CapitalTransferTableH.class);
			transferMenu.startActivity(it);
		}
	}
}
