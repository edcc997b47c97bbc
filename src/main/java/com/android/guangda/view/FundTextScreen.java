/*
 * Shows a fund's text details in one scrollable text view inside a tab of the fund host. initViews
 * reads screenId, code and name from the intent extras and sizes the scroll view to the space left
 * by the title, status, bottom and tab bars. For screen 2612 it also sends a quiet 2315 request
 * carrying the fund code. handleResponse later reads one string from the 2315 payload and puts it
 * into the text view with carriage returns removed. The bottom task bar jumps to other market
 * screens through onScreenChanged, and the menu key opens a grid popup menu.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.widget.TaskBar;

/**
 * 
 * 基金文字详情局面
 */
public class FundTextScreen extends WindowsManager {
		
	/**
	 * Static, so the FundListScreen last passed to setListScreen is shared by every instance until
	 * it is replaced.
	 */
	private static FundListScreen listScreen;
	private TextView textView;
	private boolean isStock;
	private TaskBar taskBar;
	private ScrollView scrollView;
    private int[] fundScreenIds = new int[]{
            2612,
            2614,
            2615,
            2616,
    };
    
    private int[] trendScreenIds = new int[]{
            2611,          //走势
            2613,            //持股
    };
 
	public static void setListScreen(FundListScreen listScreen) {
		FundTextScreen.listScreen = listScreen;
	}
	
	/**
	 * Sends the fund code (titleText, set in initViews) as request 2315, wrapped with this
	 * screen's id; the builder is closed only after the wrapped packet has been enqueued.
	 */
	private void getFirstFragment(){
		RequestPacket2 request;

			request = new RequestPacket2(2315);
			request.writeString(titleText);
			enqueueRequestQuiet(new RequestPacket(request, screenId), true);
			request.close();
	}
	
	@Override
	public void onOptionItemSelected(int index) {

	}

	@Override
	public void buildMenu(Menu menu) {
	}

	private GridImageAdapter menuHelper = null;
	@Override
	public void handleResponse(ResponsePacket response) {
		try
        {
			// Only the 2315 sub-packet is read; a response without it leaves the placeholder text
			// in place.
			byte[] subPacket = response.getPayload(2315);
            if (subPacket != null)
            {
            	    PacketReader2 reader = new PacketReader2(subPacket);
        			// If reading throws, the exception is caught below and printed before setText
        			// runs, so the text view keeps what it showed before.
        			String content = reader.readString();
        			textView.setText(AppUtils.removeCarriageReturn(content));         	 
            }
        }        
        catch (Exception e)
        {
            e.printStackTrace();
        }
		}
	@Override
	public void handleError(Exception exception) {

	}
	
	@Override
	public void onScreenChanged(int id) {
        // Each id matches a task bar button, and ids 4 and any unlisted id do nothing; every
        // branch that opens a screen first calls finishOtherScreens(1000).
        switch (id)
        {
            case 0:		// 大盘
                finishOtherScreens(1000);
                Bundle p = new Bundle();
                p.putInt("screenId", 1110);
                openScreenWithData(StockListScreen.class, p);
                break;
            case 1:		// 决策系统
            	AppState.hasFutureAccess = false;
            	// hasFutureAccess is recomputed from bit 13 of permissionFlags on every selection,
            	// e.g. flags 0x2000 set it and 0x1FFF clear it.
            	if(((int)((AppState.permissionFlags >>> 13) & 0x01)) == 1){
            		AppState.hasFutureAccess = true;
            	} 
            	Bundle dp = new Bundle();
            	 
         	    
            	// The four login and access combinations pick distinct decision-system screens:
            	// logged in with access 1001, access only 1003, logged in only 1004, and neither
            	// 1002.
            	if(AppState.loggedIn &&  AppState.hasFutureAccess ){
            		dp.putInt("screenId", 1001);
            	} else  if ( !AppState.loggedIn &&  AppState.hasFutureAccess ) {
            		dp.putInt("screenId", 1003);
            	} else if ( AppState.loggedIn &&  !AppState.hasFutureAccess ) {
            		dp.putInt("screenId", 1004);
            	} else {
            		dp.putInt("screenId", 1002);
            	} 
              
                finishOtherScreens(1000);
                
                openScreenWithData(DecisionSystem.class, dp);
                break;
            case 2:		// 五档盘口
                finishOtherScreens(1000);
                Bundle mp = new Bundle();
                mp.putInt("screenId", 4052);
                openScreenWithData(FiveMinuteListScreen.class, mp);
                break;
            case 3:		// 我的自选
                finishOtherScreens(1000);
                Bundle zp = new Bundle();
                zp.putInt("screenId", 4100);
                zp.putInt("datakey", 3001);
                openScreenWithData(MyFutruesScreen.class, zp);
                break;
            case 5:		// 外汇贵金属
                // The target opens, and other screens are finished, only when
                // AppUtils.checkPageAccess(1, this) returns true; otherwise nothing changes.
                if (AppUtils.checkPageAccess(1, this))
                {
                    finishOtherScreens(1000);
                    Bundle cp = new Bundle();
                    cp.putInt("screenId", 20109);
                    openScreenWithData(WorldMarketScreen.class, cp);
                }
                break;
            case 6:	 	// 港股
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
		// Like the host, this requires extras; isStock falls back to false when the key is absent.
		screenId = bundle.getInt("screenId");
		isStock = bundle.getBoolean("isStock");
    	titleText = bundle.getString("code");
    	subTitle = bundle.getString("name");
    	setContentView(R.layout.fundtext_layout);
		setMainView(findViewById(R.id.fundtext_layout));
		// The height leaves out the title, status, bottom and tab bars, e.g. 800 - 50 - 25 - 36 -
		// 60 = 629; it reads FundTabHost.tabHeight, which stays 0 until the host's
		// onWindowFocusChanged has run.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		         RelativeLayout.LayoutParams.FILL_PARENT,
		               AppState.screenHeight -AppState.titleBarHeight
		                       -AppState.userLevel-AppState.bottomBarHeight-FundTabHost.tabHeight);
	    scrollView = (ScrollView)findViewById(R.id.fund_ScrollView);
		scrollView.setLayoutParams(params);
		textView = (TextView)findViewById(R.id.fund_TextView);
		// The placeholder stays until a 2315 response arrives, and it stays for good on other
		// screen ids, since only 2612 sends a request.
		textView.setText(getString(R.string.nocontent));
		if(screenId == 2612){
	    	String title = subTitle + "(" + getString(R.string.jbgk) + ")";
	    	getFirstFragment(); 
		} else if (screenId == 2616){
	    	String title = subTitle + "(" + getString(R.string.xwgg) + ")";
		}
		 
		// Built once here and passed to setPopupConfig each time the menu key opens the popup.
		menuHelper = new GridImageAdapter(this, 2, AppConstants.menuIconIds, AppConstants.menuNames);
		
		taskBar = (TaskBar) findViewById(R.id.table3_btnbar);

        taskBar.setSelectedIndex(-1);
        taskBar.setBarType(5);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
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
                // When this is the only screen on the stack, the main screen is opened before this
                // one is removed from the stack and finished.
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
        
        // Returns false for every key, including the ones handled above.
        return false;
	}
	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

	        return true;  
	    }

	@Override
	public void showPopupWindow()
	{
       // The second argument is 2 * rowHeight * density truncated, plus 1, e.g. 2 * 54 * 1.5 = 162,
       // giving 163.
       setPopupConfig(AppState.screenWidth,
             (int) (2 * AppState.rowHeight * AppState.density) + 1, menuHelper);

		super.showPopupWindow();
	}
}
