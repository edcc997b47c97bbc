/*
 * Hosts a fund's detail pages as five icon-only tabs inside one activity group, and each tab runs
 * its own child activity. onCreate reads the fund code and name from the launching intent. It
 * shows the name in the top title bar and passes both to every tab's intent, together with a
 * distinct screenId and an isStock flag. When the window's focus changes, the measured tab strip
 * size is published through the static tabWidth and tabHeight fields, which child screens read to
 * size their content, and AppState.contentBounds is recomputed from it.
 */
package com.android.guangda.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;

import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.widget.TitleView;

/**
 * 基金切换主要界面
 */

public class FundTabHost extends ActivityGroup {
	
	private  TabHost tabHost;
	private TabWidget tabWidget;
	/**
	 * Static so child screens can subtract the tab strip size; it stays 0 until
	 * onWindowFocusChanged has run after layout.
	 */
	public static int tabWidth = 0;
	public static int tabHeight = 0;
	private String fundCode;
	private String fundName;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Requires the launching intent to carry extras holding the code and name strings.
		Bundle bundle = this.getIntent().getExtras();
		
		fundCode = bundle.getString("code");
		fundName = bundle.getString("name");
		
		setContentView(R.layout.fundtabhost_layout);
		
		
		tabHost = (TabHost)findViewById(R.id.tabhost);
		tabWidget = (TabWidget)findViewById(android.R.id.tabs);
		
		// Must come before adding tabs whose content is an Intent, because the local activity
		// manager is what starts each child activity.
		tabHost.setup(getLocalActivityManager());
		
		TitleView upBar = (TitleView) findViewById(R.id.fundtab_upbar);   //标签上面的上面栏
		
		upBar.setTitle(fundName);
		
		// All five tabs share the same empty tag, so they are told apart only by the order of the
		// addTab calls below.
		TabSpec  tab1 = tabHost.newTabSpec("");
		TabSpec  tab2 = tabHost.newTabSpec("");
		TabSpec  tab3 = tabHost.newTabSpec("");
		TabSpec  tab4 = tabHost.newTabSpec("");
		TabSpec  tab5 = tabHost.newTabSpec("");
		
		tab1.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.zs));
		tab2.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.gsgk));
		tab3.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.cg));
		tab4.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.fe));
		tab5.setIndicator(null, this.getBaseContext().getResources().getDrawable(R.drawable.jg));
		
		//切换走势图Tab
		Intent zoushiintent = new Intent(this,com.android.guangda.view.FundTrend.class);
		// The ids 2611 to 2615 tell each child which page to show; tabs three and four open the
		// same list class and differ only by this id.
		zoushiintent.putExtra("screenId", 2611);
		zoushiintent.putExtra("isStock", true);
		zoushiintent.putExtra("name", fundName);
		zoushiintent.putExtra("code", fundCode);
		tab1.setContent(zoushiintent);
		
		//文字详情
		Intent gsgkintent = new Intent(this, com.android.guangda.view.FundTextScreen.class);
		gsgkintent.putExtra("screenId", 2612);
		gsgkintent.putExtra("isStock", false);
		gsgkintent.putExtra("name", fundName);
		gsgkintent.putExtra("code", fundCode);
		tab2.setContent(gsgkintent);
		
		Intent cgintent = new Intent(this, com.android.guangda.view.FundListScreen.class);
		cgintent.putExtra("screenId", 2613);
		cgintent.putExtra("isStock", true);
		cgintent.putExtra("name", fundName);
		cgintent.putExtra("code", fundCode);
		tab3.setContent(cgintent);
		
		Intent feintent = new Intent(this, com.android.guangda.view.FundListScreen.class);
		feintent.putExtra("screenId", 2614);
		feintent.putExtra("isStock", true);
		feintent.putExtra("name", fundName);
		feintent.putExtra("code", fundCode);
		tab4.setContent(feintent);
		
		Intent jgintent = new Intent(this, com.android.guangda.view.FundStruct.class);
		jgintent.putExtra("screenId", 2615);
		jgintent.putExtra("isStock", true);
		jgintent.putExtra("name", fundName);
		jgintent.putExtra("code", fundCode);
		tab5.setContent(jgintent);
		
		// The order of adding fixes the tab positions: trend, text, the two list pages, then
		// structure.
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);
		tabHost.addTab(tab5);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		  // Read here rather than in onCreate because the widget has no measured size before
		  // layout; e.g. screen height 800, userLevel 25, tabHeight 60, bottomBarHeight 36 and
		  // titleBarHeight 50 give a content height of 629.
		  tabWidth = tabWidget.getWidth();
		  tabHeight = tabWidget.getHeight();
		  
		  AppState.contentBounds = new Bounds(0, 0, AppState.screenWidth,
  		            AppState.screenHeight -AppState.userLevel- tabHeight
  		                    -AppState.bottomBarHeight-AppState.titleBarHeight);

		super.onWindowFocusChanged(hasFocus);
	}
}
