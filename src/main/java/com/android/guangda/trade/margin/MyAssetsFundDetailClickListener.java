/*
 * Shows a detail dialog for a tapped fund row: the clicked view's id is matched against
 * myAssets.rowIds, and the matching index selects the row in fundRowData.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.view.View;

class MyAssetsFundDetailClickListener implements View.OnClickListener{
	MyAssetsFundDetailClickListener(MyAssets ma){
		myAssets = ma;
	}
	final MyAssets myAssets;
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		for(int i=0;i<myAssets.rowIds.length;i++){
			if(viewId == myAssets.rowIds[i]){
				// The index is kept on myAssets so FundDetailRedeemListener reads the same row
				// when redeem is pressed; with no matching id nothing is stored and no dialog is
				// shown.
				myAssets.unusedCounter = i;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(myAssets);
				alertDialog.setTitle("详细信息");
				alertDialog.setMessage("基金名称：" + myAssets.fundRowData[myAssets.unusedCounter][0][0]
				            + "\n净值：" + myAssets.fundRowData[myAssets.unusedCounter][1][0]
				            + "\n成本：" + myAssets.fundRowData[myAssets.unusedCounter][1][1]
						    + "\n盈亏：" + myAssets.fundRowData[myAssets.unusedCounter][2][1]);
				// Redeem opens FundAtone for this row; cancel does nothing.
				alertDialog.setPositiveButton("赎回", new FundDetailRedeemListener(this));
				alertDialog.setNeutralButton("取消", new FundDetailCancelListener(this));
			    alertDialog.show();
				break;
			}
		}
	}
}
