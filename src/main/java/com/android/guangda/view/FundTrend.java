/*
 * Shows a fund's trend chart in the first tab of the fund host and passes touches on to it.
 * initViews takes the fund code and name from the intent extras and calls showTrend. showTrend
 * inflates the frame layout, adds a ChartView and sends one quiet request that bundles
 * sub-requests 2310 and 2311 for the code. handleResponse reads two strings, a mode byte and an
 * order byte from the 2310 payload, then hands the 2311 payload and that order byte to the chart.
 * Focus and orientation changes reset the chart bounds from AppState, and touches reach the chart
 * only while screenId is 2611.
 */
package com.android.guangda.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.guangda.util.NumberFormatter;
import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.Bounds;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.ctrl.ChartView;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.TableLayout;
import com.android.guangda.widget.TaskBar;

import java.util.Vector;

/**
 * 基金走势图界面
 *
 */
public class FundTrend extends WindowsManager
{  
    private TableLayout trendTable;
    private ChartView trendChart;
    /**
     * Number of rows to move per page; onTablePageChanged sets it to 10.
     */
    private int scrollStep;
    private boolean loaded;
    private Bounds chartRegion;
    private TaskBar taskBar;
    private BottomButton bottomButton;

    private GridImageAdapter menuHelper = null;
    
    private String[] galleryNames = null;
    private int[] stockScreenIds = new int[]{
            2612,
            2614,
            2615,
            2616,
    };
    
    private int[] trendScreenIds = new int[]{
            2611,          //走势
            2613,            //持股
    };
    
    private byte mode = 0;
    /**
     * First row to show after a page change; onTablePageChanged clamps it so it never goes below
     * 0.
     */
    private int scrollPos = 0;
    private int touchIndex = 0;
    
    /**
     * Both sub-requests carry the fund code and go out in a single packet tagged with screenId,
     * and handleResponse reads both payloads from one response.
     */
    private void getFirstFragment(){
    	  RequestPacket2[] requests = new RequestPacket2[2];
    	  
    	  
          requests[0] = new RequestPacket2(2310);
          requests[0].writeString(titleText);
          requests[1] = new RequestPacket2(2311);
          requests[1].writeString(titleText);
          
          enqueueRequestQuiet(new RequestPacket(requests, screenId), true);

    }
    
	@Override
	public void onOptionItemSelected(int index)
	    {
	    }

	/**
	 * Sets screenId to 2611 and rebuilds the whole layout; the ChartView exists only after this
	 * runs, and loadData, onWindowFocusChanged and onConfigurationChanged rely on it.
	 */
	public void showTrend(int index, boolean isTab2)
    {
        screenId = 2611;

        // Setup base screen
        setContentView(R.layout.fund_framelayout);
        setMainView(findViewById(R.id.fund_framelayout));

        // Setup trend table
        final FrameLayout flTable = (FrameLayout)findViewById(R.id.fundframe_framelayout);

        // Setup bottom bar
        taskBar = (TaskBar) findViewById(R.id.fundframe_btnbar);
        loaded = true;

           
        String str = new StringBuilder(String.valueOf(subTitle))
        .append("(")
        .append(getString(R.string.jzzs))
        .append(")").toString();
        

        // Setup trend chart
        trendChart = new ChartView(this);
        // The chart is created in code and added to the frame, not inflated from the layout.
        flTable.addView(trendChart);
        bottomButton = (BottomButton) findViewById(R.id.fundframe_button);

        taskBar.setSelectedIndex(-1);
        taskBar.setBarType(5);
        
        // orientation is 0 in portrait (see onConfigurationChanged); any other value hides the
        // bottom button and the task bar.
        if(orientation != 0){
        	bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
   
        getFirstFragment();
        
        
    }
	@Override
	public void buildMenu(Menu menu) {

	}
  
	@Override
	public void handleResponse(ResponsePacket response) {
		try {
			// The 2311 chart data is applied only when a 2310 payload is also present, because the
			// order byte passed to the chart comes from 2310.
			byte[] subPacket = response.getPayload(2310);
            String specialKey = "";
            if (subPacket != null)
            {
                PacketReader2 reader = new PacketReader2(subPacket);
                // The two strings and the mode byte must be read to reach the order byte, which is
                // the fourth field of the payload.
                specialKey = reader.readString();
                specialKey += reader.readString();
                int iMode = reader.readByte() ;
                int iOrder = reader.readByte();
                
            subPacket = response.getPayload(2311);
            if (subPacket != null)
            {
                trendChart.setData(subPacket, (byte)iOrder);
            }}
		} catch (Exception e) {
		}
	}

	@Override
	public void handleError(Exception exception) {

	}
	
	@Override
	public int getScreenId() {
		return screenId;
	}

	@Override
	public void onScreenChanged(int id) {
        // Same task bar routing as the text screen: ids 0 to 3 and 5 to 7 each open a market
        // screen, 5 only after a page-access check, and 4 or unknown ids do nothing.
        switch (id)
        {
            case 0:	// 大盘
                finishOtherScreens(1000);
                Bundle p = new Bundle();
                p.putInt("screenId", 1110);
                openScreenWithData(StockListScreen.class, p);
                break;
            case 1: // 决策系统
                AppState.hasFutureAccess = false;
                // Bit 13 of permissionFlags decides access; the flag is reset to false first, so a
                // cleared bit also clears it.
                if(((int)((AppState.permissionFlags >>> 13) & 0x01)) == 1){
                    AppState.hasFutureAccess = true;
                         
                } 
                Bundle dp = new Bundle();
                
                // Login and access state choose among 1001, 1003, 1004 and 1002, in the same way
                // as in the text screen.
                if(AppState.loggedIn && AppState.hasFutureAccess){
                    dp.putInt("screenId", 1001);
               } else if (!AppState.loggedIn && AppState.hasFutureAccess) {
                    dp.putInt("screenId", 1003);
               } else if (AppState.loggedIn && !AppState.hasFutureAccess) {
                    dp.putInt("screenId", 1004);
               } else {
                    dp.putInt("screenId", 1002);
               }
                finishOtherScreens(1000);
                openScreenWithData(DecisionSystem.class, dp);
                break;
            case 2: // 五档盘口
                finishOtherScreens(1000);
                Bundle mp = new Bundle();
                mp.putInt("screenId", 4052);
                openScreenWithData(FiveMinuteListScreen.class, mp);
                break;
            case 3: // 我的自选
                finishOtherScreens(1000);
                Bundle zp = new Bundle();
                zp.putInt("screenId", 4100);
                zp.putInt("datakey", 3001);
                openScreenWithData(MyFutruesScreen.class, zp);
                break;
 
            case 5: // 外汇贵金属
                if (AppUtils.checkPageAccess(1, this))
                {
                    finishOtherScreens(1000);
                    Bundle cp = new Bundle();
                    cp.putInt("screenId", 20109);
                    openScreenWithData(WorldMarketScreen.class, cp);
                }
                break;
            case 6: // 港股
                finishOtherScreens(1000);
                openScreen(HKMarketScreen.class);
                break;  
            case 7:     // 债券
                finishOtherScreens(1000);
                Bundle bonds = new Bundle();
                bonds.putInt("screenId", 20013);
                openScreenWithData(BondScreen.class, bonds);
                break;
        }
	}

	@Override
	public void initViews() {
	    Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
        {
            titleText = bundle.getString("code");
            subTitle = bundle.getString("name");
        }

        screenId = 2611;
        loaded = true;
        galleryNames = getResources().getStringArray(R.array.fund_gallery_name);
        // Setup trend screen according to saved state
        if (savedState != null)
        {
            screenId = savedState.getInt("screenId");
        }

        menuHelper = new GridImageAdapter(this, 2, AppConstants.menuIconIds,  AppConstants.menuNames);
        showTrend(screenId, loaded);
	}

	@Override
	public void loadData() {
		// Until showTrend has created the chart there is nothing to redraw; postInvalidate asks
		// for a redraw and may be called from any thread.
		if (trendChart != null)
		{
			 trendChart.postInvalidate();
		}
	}

	@Override
	public void release() {

	}
	@Override
	public void onTablePageChanged(int step)
    {
        // Step 2 pages back and step 3 pages forward; both re-post lastRequest and move scrollPos
        // by 10 rows, e.g. first visible row 25 goes back to 15, row 6 clamps to 0, and last
        // visible row 39 goes forward to 40.
        if (step == 2)
        {
            if (scrollPos != 0)
            {
                postRequest(lastRequest);
                scrollStep = 10;
                scrollPos = (trendTable.getFirstVisible() - scrollStep > 0)
                    ? trendTable.getFirstVisible() - scrollStep: 0;
            }
        }
        else if (step == 3)
        {
            if (trendTable.getRowCells() != null && trendTable.hasMoreRows())
            {
                postRequest(lastRequest);
                scrollPos = trendTable.getLastVisible() + 1;
                scrollStep = 10;
            }
        }
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        // Configuration uses 1 for portrait and 2 for landscape, so orientation becomes 0 or 1,
        // matching the orientation == 0 checks in showTrend and onSetupExtra.
        orientation = newConfig.orientation - 1;
        AppUtils.logDebug("orientation = " + orientation);

        // Metrics, listeners and bounds are refreshed before the chart bounds are set below.
        updateMetrics();

        onSetupListeners();


        onSetupExtra();

        hidePopupWindow();
        // Both branches give the chart AppState.contentBounds; only the visibility of the bars
        // differs.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
            if (screenId == 2611)
                trendChart.setBounds(AppState.contentBounds);
        }
        else
        {
            bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
            if (screenId == 2611)
                trendChart.setBounds(AppState.contentBounds);
	    }
    }
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        AppUtils.logDebug("keyCode=" + keyCode);
        
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                showPopupWindow();
                break;

            case KeyEvent.KEYCODE_BACK: {
                if (AppState.screenStack.size() <= 1)
                {
                    openScreen(MainScreen.class);
                }
                AppState.screenStack.removeElement((WindowsManager)this);
                finish();
                break;
            }
            case KeyEvent.KEYCODE_SEARCH:
                openScreen(SearchStockScreen.class);
                break;

        }
       
        
        return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
    {
		// Touches are passed on only on the trend screen, with y shifted up by userLevel, e.g. a
		// touch at 300 with userLevel 25 reaches the chart as 275; every event returns true.
		if (screenId == 2611){
			final int action = event.getAction();
	        final int x = (int)event.getX();
	        final int y = (int)event.getY();

	        switch (action)
	        {
	            case MotionEvent.ACTION_DOWN:
	                if (screenId == 2611  //增加判断是不是趋势图
	                        && trendChart != null)
	                    trendChart.onPointerDown(x, y - AppState.userLevel);
	                break;
	            case MotionEvent.ACTION_MOVE:
	               
	                if (screenId == 2611  //增加判断是不是趋势图
	                        && trendChart != null)
	                    trendChart.onPointerMove(x, y - AppState.userLevel);
	                break;
	            case MotionEvent.ACTION_UP:
	                
	                if (screenId == 2611  //增加判断是不是趋势图
	                        && trendChart != null)
	                    trendChart.onPointerUp(x, y - AppState.userLevel);
	                break;
	        }
		}
        return true;
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Depends on the chart built by showTrend, and reapplies AppState.contentBounds, which
		// FundTabHost recomputes in its own focus callback.
		trendChart.setBounds(AppState.contentBounds);
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void showPopupWindow()
	{
       setPopupConfig(AppState.screenWidth,
             (int) (2 * AppState.rowHeight * AppState.density) + 1, menuHelper);

		super.showPopupWindow();
	}
	
	@Override
	public void onSetupExtra()
    {
        // Computed once and kept while it is non-zero, e.g. font height 20 * heightScale 1.5 + 4 *
        // density 1.5 = 36.
        if (AppState.bottomBarHeight == 0)
            AppState.bottomBarHeight = (int)(NumberFormatter.textHeight
                * AppState.heightScale + 4 * AppState.density);

        // Portrait also subtracts the title and bottom bars; landscape subtracts only the status
        // bar and tab height, e.g. trendBounds height 800 - 25 - 60 = 715.
        if (orientation == 0)
        {
        	
            AppState.trendBounds = new Bounds(0, 0, AppState.screenWidth,
                    AppState.screenHeight - AppState.titleBarHeight
                     - AppState.bottomBarHeight - AppState.userLevel - FundTabHost.tabHeight);           
            // The chart region starts below the status bar and gives up 30% of contentHeight, e.g. 60
            // pixels when contentHeight is 200.
            chartRegion = new Bounds(0, AppState.userLevel, AppState.screenWidth,
                      AppState.screenHeight 
                      - AppState.titleBarHeight
                      - AppState.bottomBarHeight - AppState.userLevel
                      - AppState.contentHeight * 30 / 100);
        }
        else
        {
            AppState.trendBounds = new Bounds(0, 0, AppState.screenWidth,
                    AppState.screenHeight - AppState.userLevel - FundTabHost.tabHeight);
            chartRegion = new Bounds(0, AppState.userLevel, AppState.screenWidth,
                    AppState.screenHeight - AppState.userLevel
                    - AppState.contentHeight * 30 / 100);
        }
    }

	@Override
	public void onPreDestroy()
    {
	  // Acts only when a table with row keys exists: the selected row's key becomes titleText and
	  // its first cell becomes subTitle, and an out-of-range selection such as -1 changes nothing.
	  Vector<String> keys = trendTable != null ? trendTable.getRowKeys() : null;
	    if (keys != null)
	    {
	        int iActiveRow = trendTable.getSelectedRow();
	        int iTotalRows = keys.size();
	        if (iActiveRow >= 0 && iActiveRow < iTotalRows)
	        {
	            titleText = keys.elementAt(iActiveRow);
	            subTitle =  ((String[]) trendTable.getRowCells()
	                .elementAt(iActiveRow))[0];
	            if (screenId != 2601) {
	            }
	        }
	    }
    }
}
