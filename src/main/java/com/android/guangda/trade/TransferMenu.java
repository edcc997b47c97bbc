/*
 * Bank-securities transfer menu shown as a plain list whose entries depend on the login type;
 * TransferMenuItemClick handles the clicks. Its static state also tells other screens whether
 * transfers are allowed, and it holds the shared input filters for amount fields.
 */
package com.android.guangda.trade;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;

public class TransferMenu extends WindowsManagerTrade {

    /** 1562 有效金额取哪一项：0 资金可取，1 资金可用 */
    public static Integer transferType = 1;
    public static boolean accountVerified = false;
    public static String bankStatus;
    private String menuItems[] = new String[]{"银行转证券", "证券转银行", "转账查询",
            "银行余额", "资金账号明细", "资金归集", "资金内转", "当日内转流水", "历史内转流水",
    };

    private String bankMenuItems[] = new String[]{"银行转证券", "证券转银行", "转账查询",
            "银行余额"};

    private String securitiesMenuItems[] = new String[]{"证券转银行", "银行流水"};

    /**
     * Amount inputs are capped at 13 characters.
     */
    public static final InputFilter.LengthFilter amountLengthFilter = new InputFilter.LengthFilter(13);
    public static final InputFilter inputFilter = new DecimalInputFilter();
    private CustomTitle titleBar;
    private ExpandableChildAdapter menuAdapter;

    @Override
    public void onOptionItemSelected(int menuId) {

    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void handleResponse(ResponsePacket response) {

    }

    @Override
    public void handleError(Exception e) {

    }

    /**
     * Transfers are barred only when bankStatus starts with '0'; a null status allows them.
     * TradeMenu reads this to drop its third group.
     */
    public static boolean isTransferAllowed() {
        if (bankStatus != null) {
            switch (bankStatus.charAt(0)) {
                case '0':
                    return false;
            }
        }

        return true;
    }

    public void initView() {
        screenId = 3053;
        this.setContentView(R.layout.trade_transfermenu);
        titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
        titleBar.setTitle("银证转账");
        ListView listView = (ListView) findViewById(R.id.TransferMenu_ListView);

        String[] menuItems = this.menuItems;
        // Login type 1 shows the four bank items, type 2 the two securities items, and any other
        // type the full list of nine.
        if (TradeLogin.loginType == 1) {
            menuItems = bankMenuItems;
        } else if (TradeLogin.loginType == 2) {
            menuItems = securitiesMenuItems;
        }

        menuAdapter = new ExpandableChildAdapter(this, menuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new TransferMenuItemClick(this));
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {
        initView();
    }

    @Override
    public void release() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // The search key opens stock search and is still passed on to the superclass handler.
            case KeyEvent.KEYCODE_SEARCH:
                this.openScreen(SearchStockScreen.class);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
