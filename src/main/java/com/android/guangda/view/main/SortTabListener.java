/*
 * On each tap of the value-column header, moves MineFragment to the next of four views (rise,
 * turnover, P/E, P/B) and re-sorts its rows. It then copies the matching raw column into display
 * column 2 and pushes the data to the table. Last, it loads that view's header labels and shows a
 * toast naming the view.
 */
package com.android.guangda.view.main;

import com.android.guangda.R;
import com.android.guangda.widget.ValueColumnClickListener;

class SortTabListener implements ValueColumnClickListener {
    final MineFragment screen;
    
    SortTabListener(MineFragment screen) {
        this.screen = screen;
    }
    
    @Override
    public void onValueColumnClick() {
        // With no raw rows there is nothing to sort or show, so the tap is ignored and tabType
        // does not change.
        if(screen.rawRows == null || screen.rawRows.length <= 0)
            return;
        
        // tabType steps 0, 1, 2, 3 and then wraps; for example, 3 becomes (3+1)%4 = 0.
        screen.tabType = ( screen.tabType + 1 ) % 4;
        screen.sortRows();
        if (screen.sortColumn != 2) {
            int column; 
            // Maps the view to a raw column: rise 2, turnover 4, P/E 5, P/B 6. For example,
            // tabType 1 copies rawRows[i][4] into every displayRows[i][2].
            switch(screen.tabType){
                case 0: // 涨幅
                    column = 2;
                    break;
                case 1: // 换手
                    column = 4;
                    break;
                case 2: // 市盈
                    column = 5;
                    break;
                case 3: // 市净
                    column = 6;
                    break;
                default: // 涨幅
                    column = 2;
                    break;
            }
            // displayRows must have at least as many rows as rawRows, and each row must have a
            // column 2.
            for(int i = 0 ; i < screen.rawRows.length ; i++){
                screen.displayRows[i][2] = screen.rawRows[i][column];
            }
        }
        screen.applyTableData();
        // tabType is always 0 to 3 here, so exactly one case sets headers before they are pushed
        // to the table.
        switch(screen.tabType){
            case 0:
                screen.headers = screen.getResources().getStringArray(R.array.mine_table_header_zf);
                screen.showToast("当前切换为\"涨幅\"");
                break;
            case 1:
                screen.headers = screen.getResources().getStringArray(R.array.mine_table_header_hs);
                screen.showToast("当前切换为\"换手\"");
                break;
            case 2:
                screen.headers = screen.getResources().getStringArray(R.array.mine_table_header_sy);
                screen.showToast("当前切换为\"市盈\"");
                break;
            case 3:
                screen.headers = screen.getResources().getStringArray(R.array.mine_table_header_sj);
                screen.showToast("当前切换为\"市净\"");
                break;
        }
        screen.table.setHeaders(screen.headers);
    }
}
