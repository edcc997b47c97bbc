/*
 * Handles a tap on a row in MyAssets: finds the row index by matching the view id against rowIds,
 * shows a dialog with that row's cashData fields, then highlights the row in cashTable. The sell
 * button (StockClickSellListener) reads the index back from myAssets.unusedCounter to open
 * MarEntrust; cancel does nothing.
 */
package com.android.guangda.trade.margin;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * 股票详情点击监听
 */
class MyAssetsStockClickListener implements View.OnClickListener{
    MyAssetsStockClickListener(MyAssets ma){
        myAssets = ma;
    }
    final MyAssets myAssets;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        for(int i=0;i<myAssets.rowIds.length;i++)
        {
        	// Logs every id in rowIds under the tag aaaa1 before any matching is done.
        	Log.d("aaaa1", "idArray[" + i + "]=" + myAssets.rowIds[i]);
        }
        for(int i=0;i<myAssets.rowIds.length;i++){
            if(viewId == myAssets.rowIds[i]){
                // Stored before the dialog appears so the sell callback reads the same row.
                myAssets.unusedCounter = i;
                AlertDialog.Builder alertdialog = new AlertDialog.Builder(myAssets);
                alertdialog.setTitle("详细信息");
                alertdialog.setMessage("股票代码：" + myAssets.cashData[myAssets.unusedCounter][0][1]
                                        + "\n股票名称：" + myAssets.cashData[myAssets.unusedCounter][0][0]
                                        + "\n最新价：" + myAssets.cashData[myAssets.unusedCounter][1][0]
                                        + "\n成本价：" + myAssets.cashData[myAssets.unusedCounter][1][1]
                                        + "\n持仓数量：" + myAssets.cashData[myAssets.unusedCounter][2][0]
                                        + "\n可用数量：" + myAssets.cashData[myAssets.unusedCounter][2][1]
                                        + "\n市值：" + myAssets.cashData[myAssets.unusedCounter][3][0]
                                        + "\n盈亏：" + myAssets.cashData[myAssets.unusedCounter][3][1]);
                alertdialog.setPositiveButton("卖出", new StockClickSellListener(this));
                alertdialog.setNeutralButton("取消", new StockClickCancelListener(this));
                alertdialog.show();
                break;
            }
        }

        int tableCount = myAssets.cashTable.getChildCount();
        // Data rows sit at odd child positions, row i being child 1+i*2; with 7 children the
        // condition i*2+1 < 6 visits i = 0, 1, 2, i.e. children 1, 3 and 5.
        for(int i=0;i*2+1<tableCount-1;i++){
            if(i!=myAssets.unusedCounter){
                myAssets.cashTable.getChildAt(1+i*2).setBackgroundColor(Color.TRANSPARENT);
            }else{
                // Only the selected row gets the highlight color; every other visited row is reset
                // to transparent, which clears a highlight left by an earlier tap.
                myAssets.cashTable.getChildAt(1+i*2).setBackgroundColor(Color.parseColor("#CCDDFF"));    //背景颜色
            }
        }
    }
}
