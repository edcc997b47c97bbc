/*
 * Requests the user's mobile-account information from the server and shows the returned text in
 * one large white TextView. initViews sets the screen id, inflates the layout, styles the view and
 * immediately calls requestMobileAccount. That method writes the two strings from
 * TradeConfig.accountInfo into a DataBuffer, wraps them in a block of type 1903 and queues a
 * request with code 1904. handleResponse reads the first returned block and, when its type is
 * 1903, reads one string from it, keeps it in a static field and displays it; a null block array
 * shows a "read failed" toast instead.
 */
package com.android.guangda.trade;

import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.DataBuffer;
import com.android.guangda.trade.protocol.PacketBlock;

public class ServiceInfo extends WindowsManagerTrade {

	
	private TradeConfig storage;
	
	private TextView showView; 
	
	private static String mobileAccountInfo;

	@Override
	public void initViews() {
		
		this.storage = new TradeConfig(this);
		// Set before requestMobileAccount because the RequestPacket built there carries this id.
		screenId = 3083;
		setContentView(R.layout.trade_text);
		
		showView = (TextView)this.findViewById(R.id.show);
		showView.setTextSize(20);
		showView.setTextColor(Color.WHITE);
		requestMobileAccount();
		
	}
	private void requestMobileAccount(){
		
		DataBuffer b = new DataBuffer(32);
		
		// Index 0 is written first, then index 1; the block data holds them in that order.
		b.writeString(TradeConfig.accountInfo[0] );
		b.writeString(TradeConfig.accountInfo[1] );
		
		System.out.println("Storage.MOBILE_ACCOUNT [0] : " + TradeConfig.accountInfo[0]);
		System.out.println("Storage.MOBILE_ACCOUNT [1] : " + TradeConfig.accountInfo[1]);
		
		PacketBlock blocks[] = new PacketBlock[]{
				new PacketBlock(1903, b.toByteArray())
		};
		
		RequestPacket p = new RequestPacket(blocks, 1904, this.screenId);
		
		this.enqueueRequestWait(p);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void handleResponse(ResponsePacket packet) {

		PacketBlock blcoks[] = packet.getHoldings();
		
		if(blcoks == null) {
			
			Toast t = Toast.makeText(this, "读取失败", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
			return;
		}
		
		// Only the first block is examined; a first block of any type other than 1903 leaves the
		// view unchanged without a message.
		PacketBlock b = blcoks[0];
		
		if(b.getType() == 1903){
			
			DataBuffer bb = new DataBuffer(b.getData());
			// Kept in a static field, so the value outlives this screen instance.
			mobileAccountInfo = bb.readString() ;
			showView.setText(mobileAccountInfo);
		}
		
	}

	@Override
	public void handleError(Exception e) {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void onOptionItemSelected(int itemId) {

	}

	@Override
	public void release() {


	}

}
