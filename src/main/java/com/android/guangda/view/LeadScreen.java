/*
 * Presents guide pages in a SlowlyGallery whose adapter and listeners are built in
 * getFirstFragment. initViews sets the layout and calls findViews before getFirstFragment, which
 * needs the gallery found there. The intent extra "gallry" picks the mode: type 1 labels the
 * button with R.string.into_soft and makes back mark the guide as shown and open NewMainScreen,
 * while any other type uses R.string.quit and leaves keys to the superclass.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.widget.SlowlyGallery;

/**
 * 引导界面类
 */
public class LeadScreen extends WindowsManager {

    /**
     * 引导界面列表项的宽度
     */
    private int itemWidth;

    /**
     * 引导界面的图片容器
     */
    private SlowlyGallery gallery;

    /**
     * 引导界面容器中图片的适配器
     */
    private LeadGalleryAdapter galleryAdapter;

    /**
     * 布局加载器
     */
    LayoutInflater inflater;

    /**
     * 图片容器上图片的选择监听器
     */
    private LeadNoopSelectListener selectedListener;

    /**
     * 引导界面的类型
     */
    int galleryType;

    /**
     * 引导界面的点击监听器
     */
    LeadGalleryClick touchListener;

    /**
     * 按钮的文本
     */
    private String buttonLabel;

    private void getFirstFragment() {

        // Item width comes from the screen height: above 500 it is (h + 30) * 10 / 11 - 10, e.g.
        // 800 gives 754 - 10 = 744; otherwise it is h + 5, e.g. 480 gives 485.
        if (AppState.screenHeight > 500) {
            itemWidth = (AppState.screenHeight + 30) * 10 / 11 - 10;
        } else {
            itemWidth = AppState.screenHeight + 30 - 25;
        }

        inflater = LayoutInflater.from(this);

        // Extras must be present, or this call throws; a missing key reads as 0, which selects the
        // non-1 mode.
        galleryType = getIntent().getExtras().getInt("gallry");

        if (galleryType == 1) {
            buttonLabel = getResources().getString(R.string.into_soft);
        } else {
            buttonLabel = getResources().getString(R.string.quit);
        }

        galleryAdapter = new LeadGalleryAdapter(this, this);
        // gallery is null unless findViews ran first.
        gallery.setAdapter(galleryAdapter);

        selectedListener = new LeadNoopSelectListener(this);
        touchListener = new LeadGalleryClick(this);

        gallery.setOnItemSelectedListener(selectedListener);

    }

    /**
     * 初始化布局中的组件
     */
    private void findViews() {
        gallery = (SlowlyGallery) findViewById(R.id.lead_gallery);
    }

    /**
     * 标记引导界面已显示
     */
    final void markLeadShown() {
        AppState.leadShown = 1;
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
        screenId = 8500;

        setContentView(R.layout.layout_user_lead);

        findViews();

        getFirstFragment();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void release() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only back in type 1 stays true without asking the superclass; every other case takes the
        // superclass result.
        boolean isHandled = true;

        if (galleryType == 1) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    markLeadShown();

                    Bundle bundle = new Bundle();
                    // page_index 100 is passed to NewMainScreen, and this screen finishes so back
                    // does not return to it.
                    bundle.putInt("page_index", 100);
                    openScreenWithData(NewMainScreen.class, bundle);
                    finish();
                    break;
                default:
                    isHandled = super.onKeyDown(keyCode, event);
            }
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }
}
