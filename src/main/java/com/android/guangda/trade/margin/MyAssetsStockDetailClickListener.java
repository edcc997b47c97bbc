/*
 * Handles a tap on a row in MyAssets: matches the view id against rowIds, shows a dialog built
 * from that row of cashData, then highlights the row in stockTable. Sell goes to
 * StockDetailSellListener, which opens EntrustForeign or EntrustNew; cancel does nothing.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;

class MyAssetsStockDetailClickListener implements View.OnClickListener{
	MyAssetsStockDetailClickListener(MyAssets ma){
		myAssets = ma;
	}
	final MyAssets myAssets;
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		for(int i=0;i<myAssets.rowIds.length;i++){
			if(viewId == myAssets.rowIds[i]){
				// Kept on myAssets so StockDetailSellListener reads the same row once the dialog
				// is answered.
				myAssets.unusedCounter = i;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(myAssets);
				alertDialog.setTitle("详细信息");
				alertDialog.setMessage("股票代码：" + myAssets.cashData[myAssets.unusedCounter][0][1]
				            + "\n股票名称：" + myAssets.cashData[myAssets.unusedCounter][0][0]
				            + "\n最新价：" + myAssets.cashData[myAssets.unusedCounter][1][0]
				            + "\n成本价：" + myAssets.cashData[myAssets.unusedCounter][1][1]
				            + "\n持仓数量：" + myAssets.cashData[myAssets.unusedCounter][2][0]
				            + "\n可用数量：" + myAssets.cashData[myAssets.unusedCounter][2][1]
				            + "\n市值：" + myAssets.cashData[myAssets.unusedCounter][3][0]
						    + "\n盈亏：" + myAssets.cashData[myAssets.unusedCounter][3][1]);
				alertDialog.setPositiveButton("卖出", new StockDetailSellListener(this));
				alertDialog.setNeutralButton("取消", new StockDetailCancelListener(this));
			    alertDialog.show();
				break;
			}
		}
		
		int tableCount = myAssets.stockTable.getChildCount();
		// Row i is child 1+i*2; with 5 children the condition i*2+1 < 4 visits only children 1 and
		// 3.
		for(int i=0;i*2+1<tableCount-1;i++){
			if(i!=myAssets.unusedCounter){
				myAssets.stockTable.getChildAt(1+i*2).setBackgroundColor(Color.TRANSPARENT);
			}else{
				// The selected row is highlighted and every other visited row reset to
				// transparent.
				myAssets.stockTable.getChildAt(1+i*2).setBackgroundColor(Color.parseColor("#CCDDFF"));
			}
		}
	}
}
