/*
 * Builds the ordinary-trade menu as an expandable list of groups whose child items carry numeric
 * ids, and handles the trade server replies that the menu triggers. initViews calls the security
 * and login dialog helpers before initView fills the list. Expansion state lives in the static
 * expandedGroups set, which the adapter reads through isGroupExpandable. Requests go out through
 * enqueueRequestWithType with a session key, and handleResponse branches on that key: 0 for the
 * risk-level query, 2 for the stock query and 1 for the delisting-board reply. Static helpers
 * close all trade screens, ask before quitting and reset the login state.
 */
package com.android.guangda.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableGroupAdapter;
import com.android.guangda.adapter.GroupExpandCallback;
import com.android.guangda.model.ItemGroup;
import com.android.guangda.vo.news.MenuItem;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeConnection;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.ExpandableListViewEx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Trade menu screen.
 */
public class TradeMenu extends WindowsManagerTrade implements GroupExpandCallback {

    /**
     * Group positions that are currently expanded. The set is static so that listeners can reach
     * it, and each initView recreates it empty.
     */
    static Set<Integer> expandedGroups;

    private ExpandableGroupAdapter adapter;

    private View headerView;

    ExpandableListViewEx listView;

    private boolean requestPending = false;

    /**
     * Three default groups; each row of childNames lines up with one of these by index.
     */
    private final String[] defaultGroupNames = {"委托下单", "委托查询", "其他"};

    private final String[][] defaultChildNames = {{"委托买入", "委托卖出", "委托撤单"}
            , {"资金股份", "当日成交", "当日委托",
                    "历史成交", "历史委托", "资金流水", "交割单"
            }
            , {"权证行权"}};

    private String[] groupNames;
    private String[][] childNames;
    ArrayList<ItemGroup> groups;

    @Override
    public void onOptionItemSelected(int menuId) {

    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void handleResponse(ResponsePacket response) {
        // Every key reads only the first record, and a null record array makes the reply be
        // ignored.
        TradePacket[] records = response.getRecords();
        if (records != null) {

            TradePacket packet = records[0];

            // A key-1 reply carries the text in field 1208 that is shown in the delisting sign-up
            // dialog.
            if (response.getSessionKey() == 1) {
                TradeResponse resp = TradeResponse.parse(packet.getData());

                if (!resp.isSuccess())
                    showMessage(resp.getErrorMessage());
                else {
                    String msg = resp.getValue(0, "1208");
                    showDelistingDialog(msg);
                }
            }
            else if (response.getSessionKey() == 2) {
                // A key-2 reply answers queryStockByCode, and its 1208 text is only shown as a
                // message.
                TradeResponse resp = TradeResponse.parse(packet.getData());

                if (!resp.isSuccess())
                    showMessage(resp.getErrorMessage());
                else {
                    String msg = resp.getValue(0, "1208");
                    showMessage(msg);
                }
            } else if (response.getSessionKey() == 0) {
                // A key-0 reply answers queryRiskLevel. Its fields go into FundMenu's static risk
                // fields and overwrite any earlier values.
                TradeResponse resp = TradeResponse.parse(records[0].getData());

                if (!resp.isSuccess()) {
                    showMessage(resp.getErrorMessage());
                } else {
                    FundMenu.riskLevelName = resp.getValue(0, "1336");
                    FundMenu.riskLevel = resp.getValue(0, "1322");
                    FundMenu.riskField1393 = resp.getValue(0, "1393");
                    FundMenu.riskExpireDate = resp.getValue(0, "1337");
                    FundMenu.riskField1580 = resp.getValue(0, "1580");
                    FundMenu.riskField1351 = resp.getValue(0, "1351");

                    // If both the level and the level name are missing, no risk record exists.
                    if (FundMenu.riskLevelName == null && FundMenu.riskLevel == null) {
                        showMessage("未查询到您的风险等级");
                    } else {
                        String msg = "";
                        msg += ("当前用户风险等级：" + FundMenu.riskLevel + "级, "
                                + FundMenu.riskLevelName + "\n");

                        if (FundMenu.riskExpireDate != null) {
                            String strValidDate;
                            // The expiry and today's value from TradeCodes are compared as long
                            // numbers. A larger expiry means the assessment is still valid; an
                            // equal or earlier one counts as expired.
                            long d = Long.parseLong(FundMenu.riskExpireDate);
                            if (d > Long.parseLong(TradeCodes.getToday())) {
                                strValidDate = "风险评测到期日为 " + d + "，请于此日期前再次参加评测。";
                            } else {
                                strValidDate = "风险评测到期日为 " + d + "，您的风险评测已过期，请再次参加评测。";
                            }

                            msg += strValidDate;
                        }

                        showMessage(msg);
                    }

                }
            }
        }
    }

    @Override
    public void handleError(Exception e) {
        // An error only clears the pending flag and shows no message.
        requestPending = false;
    }

    public void initView() {
        // Screen id 3050 goes with every request made by this screen.
        screenId = 3050;
        this.setContentView(R.layout.trademenu_expand_layout);
        CustomTitle title = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
        title.setTitle("普通交易");

        groupNames = defaultGroupNames;
        childNames = defaultChildNames;
        // When transfers are barred, the group at index 2 is dropped. The first two groups are
        // copied, and the second arraycopy starts at index 3 and copies zero elements. So 3 groups
        // become 2, and childNames is trimmed the same way.
        if (!TransferMenu.isTransferAllowed()) {
            String[] newGroupNames = groupNames;
            groupNames = null;
            groupNames = new String[newGroupNames.length - 1];
            System.arraycopy(newGroupNames, 0, groupNames, 0, 2);
            System.arraycopy(newGroupNames, 3, groupNames, 2, groupNames.length - 2);

            String[][] newChildNames = childNames;
            childNames = null;
            childNames = new String[newChildNames.length - 1][];
            System.arraycopy(newChildNames, 0, childNames, 0, 2);
            System.arraycopy(newChildNames, 3, childNames, 2, childNames.length - 2);
        }

        // The set is reset on each build, so positions left from an earlier build are not reported
        // as expandable.
        expandedGroups = new HashSet<Integer>();

        // Header layout for the pinned-header list. It takes the full width and the height of its
        // content.
        headerView = View.inflate(this, R.layout.ui_custom_parent, null);
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(mParams);

        listView = (ExpandableListViewEx) this.findViewById(R.id.listview);
        listView.setPinnedHeaderView(headerView);
        groups = new ArrayList<ItemGroup>();
        adapter = new ExpandableGroupAdapter(this, this, groups);
        listView.setAdapter(adapter);

        listView.setGroupIndicator(null);
        listView.setOnHeaderClickListener(new TradeMenuHeaderClickListener(this));

        listView.setOnGroupCollapseListener(new MenuGroupCollapseListener(this));

        listView.setOnGroupExpandListener(new MenuGroupExpandListener(this));

        listView.setOnChildClickListener(new TradeMenuChildClickListener(this));

        // Child ids are group*100 + index; for example, group 1 child 3 (历史成交) gets 103. A null
        // child row leaves its group empty.
        for (int j = 0; j < groupNames.length; j++) {
            ItemGroup group = new ItemGroup(groupNames[j], j);
            groups.add(group);

            if (childNames[j] == null) {
                continue;
            }

            for (int k = 0; k < childNames[j].length; k++) {
                group.addItem(new MenuItem(childNames[j][k], j * 100 + k));
            }
        }

        // The first two groups open at start.
        listView.expandGroup(0);
        listView.expandGroup(1);
    }

    /**
     * Query risk level information.
     */
    public void queryRiskLevel() {
        // Function 12282 is sent under key 0, so handleResponse treats the reply as risk-level
        // data.
        TradeResponse request = TradeCodes.createSession("12282");
        TradePacket[] packet = {new TradePacket(request.toBytes())};
        this.enqueueRequestWithType(new RequestPacket(packet,
                21000, screenId), 0);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {
        // The security and login dialog helpers run before the list is built.
        Security.showSecurityDialog(this);
        TradeLoginInfo.showLoginDialog(this);
        this.initView();
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isGroupExpandable(int groupPosition) {
        // Only positions held in expandedGroups report as expandable.
        if (expandedGroups.contains(groupPosition)) {
            return true;
        } else {
            return false;
        }
    }

    /** 关闭所有交易界面 */
    public static void finishAll() {
        // Walks AppState's screen stack from top to bottom and finishes only trade screens that
        // are not already finishing; other screens stay open.
        for (int i = AppState.screenStack.size() - 1; i >= 0; i--) {
            WindowsManager screen = AppState.screenStack.elementAt(i);
            if (screen instanceof WindowsManagerTrade && !screen.isFinishing()) {
                screen.finish();
            }
        }
    }

    static public void showQuitDialog(Activity activity) {
        new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.ifwantwtquit)
                .setPositiveButton(R.string.confirm,
                        new QuitConfirmListener(activity)).setNegativeButton(R.string.cancel, new QuitCancelListener()).show();
    }

    static public void resetLoginState() {

        // Clears the static login flags (status 0, login type -1, checked false), resets the
        // shared trade connection, and then logs out through TradeCodes.
        TradeLogin.loginStatus = 0;

        TradeLoginInfo.isShowing = false;

        Security.active = false;

        TradeLogin.loginType = -1;

        TradeCodes.checked = false;

        TradeConnection.getInstance().reset();

        TradeCodes.logout();
    }

    public void queryStockByCode(String code) {
        // Function 12334 with the code in field 1026, sent under key 2, so the reply's 1208 text
        // is shown.
        TradeResponse request = TradeCodes.createSession("12334").put("1026", code);
        TradePacket[] packets = {new TradePacket(request.toBytes())};
        this.enqueueRequestWithType(new RequestPacket(packets,
                21000, screenId), 2);
    }

    private void showDelistingDialog(String msg) {
        // The sign and cancel buttons pass this screen to the delisting confirm and cancel
        // listeners.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setTitle("退市板开通")
                .setPositiveButton("签署", new DelistingConfirmListener(this))
                .setNegativeButton(R.string.cancel, new DelistingCancelListener(this)).show();
    }
}
