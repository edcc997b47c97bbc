/*
 * Shows a four-entry list menu whose names and summaries come from shared string arrays at the
 * positions in menuIndexes. initViews inflates the layout, getFirstFragment binds the title bar
 * and list, and setupMenu fills the parallel summaries and names arrays, attaches the adapter and
 * click listener, and adds a row-by-row entry animation. setupMenu measures icons[0], so
 * onSetupListeners must have filled icons before initViews runs. Apart from the back key, the
 * menu, response and error callbacks do nothing here.
 */
package com.android.guangda.view;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.GraphicsUtil;
import com.android.guangda.util.NumberFormatter;
import com.android.guangda.widget.TitleView;

public class InLandMarket extends WindowsManager {

    /**
     * Indexes into the submenuscreen_name and submenuscreen_summery arrays; entry i of summaries
     * and names comes from position menuIndexes[i], so row 0 shows array entry 15.
     */
    private int menuIndexes[] = new int[] { 15, 10, 11, 14 };

    /**
     * 菜单列表adapter
     */
    private SubMenuAdapter menuAdapter;
    /**
     * 菜单描述
     */
    private String summaries[];
    /**
     * 菜单名称
     */
    private String names[];
    /**
     * 菜单图标
     */
    Bitmap[] icons;

    /**
     * Horizontal icon margin, 5% of the screen width, e.g. 24 pixels on a 480-pixel screen.
     */
    private int iconMargin;

    /**
     * -1 means no row is selected.
     */
    private int selectedIndex = -1;

    int currentIndex;

    private TitleView titleView;

    /**
     * 菜单列表
     */
    private ListView listView;

    /**
     * Must run after setContentView, since every lookup searches the inflated layout and would
     * find nothing before it.
     */
    private void getFirstFragment() {
        setMainView(findViewById(R.id.fatherView));
        listView = (ListView) findViewById(R.id.myListView);
        titleView = (TitleView) findViewById(R.id.submenu_upbar);
    }

    private void setupMenu() {

        titleView.setTitle(getResources().getString(R.string.gnsc));
        summaries = new String[menuIndexes.length];
        names = new String[menuIndexes.length];
        // Text width left for a summary: screen width minus the first icon minus 12% of screenWidth.
        // For example, 480 - 54 - 57 = 369. icons must be loaded before this runs.
        int width = AppState.screenWidth - icons[0].getWidth() - AppState.screenWidth * 12 / 100;
        String[] strings = getResources().getStringArray(R.array.submenuscreen_summery);
        String[] strings2 = getResources().getStringArray(R.array.submenuscreen_name);
        for (int i = 0; i < summaries.length; i++) {
            // Each summary is shortened to fit the computed width at NumberFormatter.baseTextSize.
            summaries[i] = AppUtils.ellipsize(strings[menuIndexes[i]], width, NumberFormatter.baseTextSize, 3);
            names[i] = strings2[menuIndexes[i]];
        }
        iconMargin = AppState.screenWidth * 5 / 100;

        // The adapter receives row positions 0 to 3 alongside the two text arrays, with this
        // screen as its context and owner.
        menuAdapter = new SubMenuAdapter(this, this, new int[] { 0, 1, 2, 3 }, summaries, names);
        listView.setOnItemClickListener(new MenuItemClickListener(this));
        listView.setAdapter(menuAdapter);

        // true makes both child animations use the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(50);
        set.addAnimation(animation);

        // Each row slides down from one of its own heights above its final place while it fades in
        // over 50 ms.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        set.addAnimation(animation);

        // 0.5 starts each row half the animation's duration after the row before it, so the list
        // appears top to bottom.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        listView.setLayoutAnimation(controller);
    }

    @Override
    public void onOptionItemSelected(int itemId) {
    }

    @Override
    public void buildMenu(Menu menu) {

    }

    @Override
    public void handleResponse(ResponsePacket resp) {

    }

    @Override
    public void handleError(Exception e) {

    }

    @Override
    public void initViews() {
        // The layout must be set before getFirstFragment looks up views, and getFirstFragment must
        // run before setupMenu, which uses listView and titleView.
        screenId = 5603;
        setContentView(R.layout.layout_internation_market);
        getFirstFragment();
        setupMenu();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void release() {

    }

    /**
     * The back key leaves the screen. When it is the only screen on the stack, dialog 0 is shown
     * instead of finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (AppState.screenStack.size() <= 1) {
            this.showDialog(0);
        } else {
            finish();
        }
        // Back is reported as not consumed even after it has been acted on.
        return false;
    }

    @Override
    public void onSetupListeners() {
        // Icons are drawn at 90% of AppState.iconSize on each side, e.g. 60 gives 54 by 54.
        float iconScale = (float) (AppState.iconSize * 0.9);
        icons = new Bitmap[4];
        icons[0] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_3, iconScale, iconScale);
        icons[1] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_6, iconScale, iconScale);
        icons[2] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_7, iconScale, iconScale);
        icons[3] = GraphicsUtil.loadScaledBitmap(getResources(), R.drawable.submenu_2_5, iconScale, iconScale);
    }

}
