/*
 * Turns a tap on the decision system's submenu into a screen launch. The listener holds the
 * DecisionSystem activity and reads its menuScreenId on every tap to decide what the tapped row
 * means. Most entries are first checked with AppUtils.checkPageAccess using a per-entry code. An
 * entry then opens a screen class, opens one with a Bundle of arguments, or starts WarnActivity
 * directly. Position 1 for 1001/1004 also reads the global AppState.stockPondWarn and the
 * activity's stored warning text, and may set showWarning and call sendQueries instead of opening
 * anything.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.WarnActivity;
import com.android.guangda.AppState;
import com.android.guangda.util.AppUtils;

/**
 * Routes submenu taps by position, where the meaning of each position depends on
 * decisionSystem.menuScreenId. For 1001/1004, position 1 is the warning or stock pond entry and later
 * entries shift up by one. For 1002/1003 they start at ranking. Any other menuScreenId only acts on
 * position 0.
 */
class DecisionMenuItemClickListener
implements AdapterView.OnItemClickListener {
    /**
     * The owning activity: every branch reads its menuScreenId, and some read warnBody and
     * warnTitle, at tap time, so changes to those fields take effect on the next tap.
     */
    final DecisionSystem decisionSystem;

    DecisionMenuItemClickListener(DecisionSystem decisionSystem) {
        this.decisionSystem = decisionSystem;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // One Bundle variable shared by the branches; each branch that needs arguments builds a
        // fresh one.
        Bundle bundle;
        switch (position) {
            // Positions above 5 and negative positions do nothing; the order of the case labels
            // does not affect matching.
            default: {
                return;
            }
            case 0: {
                // Position 0 is the same for every menuScreenId and has no access check; it
                // records code 1051 with an empty string before opening the screen.
                AppUtils.recordCode("", 1051);
                this.decisionSystem.openScreen(CsyExpectedScreen.class);
                return;
            }
            case 1: {
                if (this.decisionSystem.menuScreenId == 1001 || this.decisionSystem.menuScreenId == 1004) {
                    // Access code 11; if the check fails the tap is dropped here.
                    if (!AppUtils.checkPageAccess(11, this.decisionSystem)) return;
                    // With stockPondWarn 0, a stored warning body is shown first. Without one, the
                    // warning is requested instead.
                    if (AppState.stockPondWarn == 0) {
                        if (this.decisionSystem.warnBody != null && this.decisionSystem.warnBody.length() != 0) {
                            bundle = new Bundle();
                            bundle.putInt("type", 101);
                            bundle.putString("body", this.decisionSystem.warnBody);
                            bundle.putString("title", this.decisionSystem.warnTitle);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(this.decisionSystem, WarnActivity.class);
                            // The activity is registered with WarnActivity before the activity is
                            // started.
                            WarnActivity.setCaller(this.decisionSystem);
                            this.decisionSystem.startActivity(intent);
                            return;
                        }
                        // The flag is set before sendQueries is called.
                        this.decisionSystem.showWarning = true;
                        this.decisionSystem.sendQueries();
                        return;
                    }
                    // Any non-zero stockPondWarn skips the warning and opens the stock pond
                    // screen.
                    this.decisionSystem.openScreen(StockPondScreen.class);
                    return;
                }
                // For menuScreenId values other than 1001 to 1004, position 1 ends here.
                if (this.decisionSystem.menuScreenId != 1002 && this.decisionSystem.menuScreenId != 1003) return;
                if (!AppUtils.checkPageAccess(12, this.decisionSystem)) return;
                bundle = new Bundle();
                // Ranking opens with an empty Bundle; the same call is made from position 2 for
                // 1001/1004.
                this.decisionSystem.openScreenWithData(Level2RankingScreen.class, bundle);
                return;
            }
            case 2: {
                if (this.decisionSystem.menuScreenId == 1001 || this.decisionSystem.menuScreenId == 1004) {
                    if (!AppUtils.checkPageAccess(12, this.decisionSystem)) return;
                    bundle = new Bundle();
                    this.decisionSystem.openScreenWithData(Level2RankingScreen.class, bundle);
                    return;
                }
                if (this.decisionSystem.menuScreenId != 1002 && this.decisionSystem.menuScreenId != 1003) return;
                // Access code 4 guards PartstaticScreen here and at position 3 for 1001/1004.
                if (!AppUtils.checkPageAccess(4, this.decisionSystem)) return;
                bundle = new Bundle();
                this.decisionSystem.openScreenWithData(PartstaticScreen.class, bundle);
                return;
            }
            case 3: {
                if (this.decisionSystem.menuScreenId == 1001 || this.decisionSystem.menuScreenId == 1004) {
                    if (!AppUtils.checkPageAccess(4, this.decisionSystem)) return;
                    bundle = new Bundle();
                    this.decisionSystem.openScreenWithData(PartstaticScreen.class, bundle);
                    return;
                }
                if (this.decisionSystem.menuScreenId != 1002 && this.decisionSystem.menuScreenId != 1003) return;
                if (!AppUtils.checkPageAccess(12, this.decisionSystem)) return;
                bundle = new Bundle();
                // These three arguments match the position 4 branch for 1001/1004; a change to one
                // should be made in both.
                bundle.putInt("screenId", 4200);
                bundle.putInt("type", 0);
                bundle.putInt("region", 0);
                this.decisionSystem.openScreenWithData(SVListScreen.class, bundle);
                return;
            }
            case 4: {
                if (this.decisionSystem.menuScreenId == 1001 || this.decisionSystem.menuScreenId == 1004) {
                    if (!AppUtils.checkPageAccess(12, this.decisionSystem)) return;
                    bundle = new Bundle();
                    bundle.putInt("screenId", 4200);
                    bundle.putInt("type", 0);
                    bundle.putInt("region", 0);
                    this.decisionSystem.openScreenWithData(SVListScreen.class, bundle);
                    return;
                }
                // At position 4, 1002 does nothing; only 1003 reaches the browser entry.
                if (this.decisionSystem.menuScreenId != 1003) return;
                if (!AppUtils.checkPageAccess(13, this.decisionSystem)) return;
                bundle = new Bundle();
                // The same page URL is used at position 5 for 1001.
                bundle.putString("nexturl", "http://news.example/wap/news/ztjk/index.html");
                this.decisionSystem.openScreenWithData(BrowserScreen.class, bundle);
                return;
            }
            // Case 5 has no body, so it falls out of the switch to the code below; every other
            // case returns, so only position 5 gets there.
            case 5: 
        }
        // Only 1001 acts on position 5; for 1004 the tap is dropped even though it shares
        // positions 1 to 4 with 1001.
        if (this.decisionSystem.menuScreenId != 1001) return;
        if (!AppUtils.checkPageAccess(13, this.decisionSystem)) return;
        bundle = new Bundle();
        bundle.putString("nexturl", "http://news.example/wap/news/ztjk/index.html");
        this.decisionSystem.openScreenWithData(BrowserScreen.class, bundle);
    }
}
