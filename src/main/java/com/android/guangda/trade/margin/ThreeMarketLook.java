/*
 * Shows a lookup form inside the table screen's frame layout: a code field filled from the
 * caller's "scode" extra, a spinner of six order types, and a look button. The button and spinner
 * behaviour live in LookButtonListener and OrderTypeSelectListener, which both receive this
 * screen. The back key returns to ThreeMarketTable. The network and menu callbacks are empty, so
 * this screen sends no requests of its own.
 */
package com.android.guangda.trade.margin;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;

public class ThreeMarketLook extends WindowsManagerTrade {
	private View lookView;
	EditText codeEdit;
	private Spinner orderTypeSpinner;
	private Button lookButton;
	private FrameLayout listContainer;
	String[] marketCodes = {
			"64", "65", "66", "67", "68", "69"
	};
	
	protected boolean active=true;
	protected int sortColumn = 0;
	protected int sortOrder = 0;
	protected int sortType = 0;
	public String[][] tableData = null; 
	public int[][] tableFlags = null; 
	
	/**
	 * Spinner position shown on open; 0 selects the first label, 意向买入.
	 */
	int selectedIndex = 0;
	private String scode;
	@Override
	public void initViews() {
		//获取跳转过来的scode
		scode=this.getIntent().getExtras().getString("scode");
		
		screenId = 3151;
		setContentView(R.layout.trade_three_marketlist);
		this.listContainer = (FrameLayout) this.findViewById(R.id.stockregionlist_framelayout);
		// The form is inflated without a parent and is attached to the frame only at the end,
		// after every child has been wired.
		this.lookView = getLayoutInflater().inflate(R.layout.three_look_layout,null);
		
		codeEdit=(EditText)this.lookView.findViewById(R.id.look_et1);
		codeEdit.setText(scode);
		
		lookButton=(Button)this.lookView.findViewById(R.id.look_btn);
		lookButton.setOnClickListener(new LookButtonListener(this));
		
		// The order of these labels fixes the spinner index that selectedIndex and
		// OrderTypeSelectListener see.
		String[] spinData = {"意向买入","意向卖出","定价买入","定价卖出","成交确认买入","成交确认卖出"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, spinData);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner = (Spinner) this.lookView.findViewById(R.id.look_spinner1);
		orderTypeSpinner.setVisibility(1);
		orderTypeSpinner.setAdapter(adapter);
		orderTypeSpinner.setSelection(this.selectedIndex);
		orderTypeSpinner.setFocusable(false);
		orderTypeSpinner.setOnItemSelectedListener(new OrderTypeSelectListener(this));
		this.listContainer.addView(lookView);
	}	

int keyCode;
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	this.keyCode=keyCode;
	boolean flag=false;
	switch(this.keyCode)
	{
		case KeyEvent.KEYCODE_BACK://返回
		{
		    // Back opens the table screen and finishes this one, so the two screens replace each
		    // other instead of stacking. The event is reported as handled, so the base class does
		    // not also act on it.
		    openScreen(ThreeMarketTable.class);
			this.finish();
			flag=true;
		} break;
		
		default:
		{
		    flag=super.onKeyDown(keyCode, event);
		}
	}
	return flag;
}

@Override
public boolean onKeyUp(int keyCode, KeyEvent event)
{
	boolean flag=false;
	flag=super.onKeyUp(keyCode, event);
	return flag;
}

@Override
public void release() {
	}
@Override
public void loadData() {
	}
@Override
public void buildMenu(Menu menu) {
	}
@Override
public void onOptionItemSelected(int menuId) {
	}
@Override
public void handleResponse(ResponsePacket response) {
	}
@Override
public void handleError(Exception error) {
	}
}
