/*
 * Shows the list of warn sets as a screen. initViews builds the title bar, a list backed by a
 * WarnListAdapter and an add view, sends the list request and prepares a two-row menu popup. The
 * list is redrawn through refreshLayout, onWarnListChanged and toggleEditMode, and each of these
 * notifies the adapter of both a data change and an invalidation. The menu key opens the popup,
 * and onScreenChanged maps an index from 0 to 7 to a target screen, first closing other screens
 * with the argument 1000. Dialog ids 101 and 102 build the two delete confirmations.
 */
package com.android.guangda.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;

import java.util.ArrayList;

public class MessageWarnScreen extends WindowsManager {

    /**
     * refreshCurrentAdapter notifies only while this view still holds warnSetAdapter as its
     * adapter.
     */
    private ListView listView;

    private AddWarnClickListener addWarnClickListener;

    /**
     * Its editMode flag is flipped by toggleEditMode, which also swaps the right title text to
     * match.
     */
    private WarnListAdapter warnSetAdapter;

    private WarnItemClickListener warnItemClickListener;

    /**
     * Filled from a string array resource in initViews and null until then.
     */
    String[] warningSetNames = null;
    private View addWarnSetView;

    private TextView rightTitleText;

    /**
     * Grid adapter for the menu popup, built at the end of initViews from the shared menu icons
     * and names. showPopupWindow hands it to setPopupConfig, so the popup relies on initViews
     * having run first.
     */
    private GridImageAdapter screenRequest = null;

    int[] warningSetIds = null;

    @Override
    public void initViews() {
        setContentView(R.layout.message_warn_layout);
        setMainView(findViewById(R.id.message_warn_fatherlayout));
        View backView = findViewById(R.id.title_back);
        TextView titleTxt = (TextView) findViewById(R.id.title_str);
        // Starts with the bianji string and opens a RetryClickListener when tapped; toggleEditMode
        // later replaces its text.
        rightTitleText = (TextView) findViewById(R.id.title_register);
        rightTitleText.setText(getResources().getString(R.string.bianji));
        rightTitleText.setVisibility(View.VISIBLE);
        titleTxt.setText(getString(R.string.gjyj));
        backView.setOnClickListener(new CloseClickListener(this));
        rightTitleText.setOnClickListener(new RetryClickListener(this));
        // Read before any list or listener is created, so later code can use it.
        warningSetNames = getResources().getStringArray(R.array.message_warning_set);
        // AppState.warnItems is shared across screens; it is created here only when absent, so
        // from here on it is never null.
        if (AppState.warnItems == null) {
            AppState.warnItems = new ArrayList<>();
        }
        listView = (ListView) findViewById(R.id.message_warn_listview);
        addWarnClickListener = new AddWarnClickListener(this);
        // The add view is wired to AddWarnClickListener here and made visible only after the
        // adapter is attached.
        addWarnSetView = findViewById(R.id.add_warn_set);
        addWarnSetView.setOnClickListener(addWarnClickListener);
        warnSetAdapter = new WarnListAdapter(this);
        sendWarnListRequest();
        listView.setAdapter(warnSetAdapter);
        addWarnSetView.setVisibility(View.VISIBLE);
        warnItemClickListener = new WarnItemClickListener(this);
        listView.setOnItemClickListener(warnItemClickListener);
        screenRequest = new GridImageAdapter(this, 2, AppConstants.menuIconIds, AppConstants.menuNames);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refreshLayout() {
        // Delegates to refreshCurrentAdapter, so nothing is redrawn unless the list still shows
        // the warn adapter.
        refreshCurrentAdapter();
    }

    @Override
    public void handleResponse(ResponsePacket packet) {
    }

    @Override
    public void handleError(Exception ex) {

    }

    @Override
    public void onWarnListChanged() {
        // Forwards to getFirstFragment, which in this screen only refreshes the list adapter.
        getFirstFragment();
    }

    /**
     * Calls notifyDataSetChanged and then notifyDataSetInvalidated, so the list rebinds its rows
     * and also treats the old data as gone. Any exception is printed and not rethrown, so callers
     * never see a failure.
     */
    public void getFirstFragment() {
        try {
            warnSetAdapter.notifyDataSetChanged();
            warnSetAdapter.notifyDataSetInvalidated();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void buildMenu(Menu menu) {
    }

    @Override
    public void onOptionItemSelected(int itemId) {
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 101 asks to delete all warn sets and id 102 asks to delete one. Each positive and
        // each negative button has its own listener. Any other id falls through to the superclass.
        switch (id) {
        case 101:
            return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.delete_all_warnsets)
                    .setPositiveButton(R.string.confirm, new DeleteConfirmListener(this))
                    .setNegativeButton(R.string.cancel, new DeleteCancelListener(this)).create();
        case 102:
            return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.delete_this_warnset)
                    .setPositiveButton(R.string.confirm, new ConfirmRemoveListener(this))
                    .setNegativeButton(R.string.cancel, new ConfirmRemoveCancelListener(this)).create();
        default:
            break;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Flips the adapter's edit mode and sets the right title text to match: leaving edit mode
     * restores the edit label, and entering it shows the save label. The adapter is then notified
     * so every row redraws in the new mode.
     */
    public void toggleEditMode() {
        if (warnSetAdapter.editMode) {
            warnSetAdapter.editMode = false;
            rightTitleText.setText("编辑");
        } else {
            warnSetAdapter.editMode = true;
            rightTitleText.setText("保存");
        }
        warnSetAdapter.notifyDataSetChanged();
        warnSetAdapter.notifyDataSetInvalidated();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens the popup, but the event still goes to the superclass, so it is not
        // consumed here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showPopupWindow();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshCurrentAdapter() {
        try {
            // Compares by identity, so the notify calls run only while warnSetAdapter is the
            // list's adapter. Any exception is caught and dropped.
            if (listView.getAdapter() == warnSetAdapter) {
                AppUtils.logDebug("=======current");
                warnSetAdapter.notifyDataSetChanged();
                warnSetAdapter.notifyDataSetInvalidated();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onScreenChanged(int id) {
        // Each case closes other screens with the argument 1000 before opening its target, and
        // most cases pass the target a screenId in a Bundle. An id outside 0 to 7 does nothing.
        switch (id) {
        case 0:
            finishOtherScreens(1000);
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 1110);
            openScreenWithData(StockListScreen.class, bundle);
            break;

        case 1:
            // flagB is recomputed on each call from bit 13 of AppState.permissionFlags. For example,
            // statusBits 0x2000 sets it. Together with loggedIn it picks one of four screen ids, one
            // per combination of the two flags.
            AppState.flagB = false;
            if (((AppState.permissionFlags >>> 13) & 1L) == 1) {
                AppState.flagB = true;
            }
            bundle = new Bundle();
            if (AppState.loggedIn && AppState.flagB) {
                bundle.putInt("screenId", 1001);
            } else if (!AppState.loggedIn && AppState.flagB) {
                bundle.putInt("screenId", 1003);
            } else if (AppState.loggedIn && !AppState.flagB) {
                bundle.putInt("screenId", 1004);
            } else {
                bundle.putInt("screenId", 1002);
            }
            finishOtherScreens(1000);
            openScreenWithData(DecisionSystem.class, bundle);
            break;

        case 2:
            finishOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 4052);
            openScreenWithData(FiveMinuteListScreen.class, bundle);
            break;

        case 3:
            finishOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 4100);
            // The futures screen also gets a datakey next to its screenId.
            bundle.putInt("datakey", 3001);
            openScreenWithData(MyFutruesScreen.class, bundle);
            break;

        case 4:
            finishOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 2601);
            // The fund list also gets isStock set to true.
            bundle.putBoolean("isStock", true);
            openScreenWithData(FundListScreen.class, bundle);
            break;

        case 5:
            // Case 5 closes screens and opens the world market screen only when checkPageAccess(1,
            // this) allows it; otherwise nothing changes.
            if (AppUtils.checkPageAccess(1, this)) {
                finishOtherScreens(1000);
                bundle = new Bundle();
                bundle.putInt("screenId", 20109);
                openScreenWithData(WorldMarketScreen.class, bundle);
            }
            break;

        case 6:
            finishOtherScreens(1000);
            // The HK market screen opens without a Bundle.
            openScreen(HKMarketScreen.class);
            break;

        case 7:
            finishOtherScreens(1000);
            bundle = new Bundle();
            bundle.putInt("screenId", 20013);
            openScreenWithData(BondScreen.class, bundle);
            break;
        default:
            break;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void showPopupWindow() {
        // The popup height is 2 * rowHeight * density, truncated to int, plus 1. For example,
        // rowHeight 80 at density 1.5 gives 241.
        setPopupConfig(AppState.screenWidth, (int) (2 * AppState.rowHeight * AppState.density) + 1, screenRequest);
        super.showPopupWindow();
    }

}
