/*
 * Updates CapitalandHoldingTable on the Handler's thread. Message 1 builds the pages and refreshes
 * the tabs. Message 2 highlights at most one of three tabs, chosen from the row at msg.arg1.
 */
package com.android.guangda.trade.margin;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.android.guangda.R;

class CapitalandHoldingTableHandler extends Handler {
	final CapitalandHoldingTable owner;

	CapitalandHoldingTableHandler(CapitalandHoldingTable owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
					
		if(msg.what==1)
		{
			owner.buildPages();
			owner.refreshTabs();
			
		}else if(msg.what==2)
		{
			// arg1 indexes rowMaps. That row's "1028" value picks the tab: "0", "1" or "2"
			// highlight tab 0, 1 or 2. Any other value, or a missing key, leaves all three tabs
			// plain.
			int index = msg.arg1;
			owner.tabText1.setTextColor(this.owner.normalColor);
			owner.tabText0.setTextColor(this.owner.normalColor);
			owner.tabText2.setTextColor(this.owner.normalColor);
			
			// All three tabs are reset before one is highlighted.
			owner.tabBg0.setBackgroundColor(Color.WHITE);
			owner.tabBg1.setBackgroundColor(Color.WHITE);			
			owner.tabBg2.setBackgroundColor(Color.WHITE);

			String type = null;
			if(this.owner.rowMaps.get(index).get("1028") == null){
				type = null;
			}else{
				type = this.owner.rowMaps.get(index).get("1028").toString();
			}
			
			if(type != null) {
				if(type.equals("0"))  {
					owner.tabText0.setTextColor(this.owner.selectedColor);
					owner.tabBg0.setBackgroundResource(R.drawable.text_bg_selected_title);
				}else if(type.equals("1")){
					owner.tabText1.setTextColor(this.owner.selectedColor);
					owner.tabBg1.setBackgroundResource(R.drawable.text_bg_selected_title);
				}else if(type.equals("2")){
					owner.tabText2.setTextColor(this.owner.selectedColor);
					owner.tabBg2.setBackgroundResource(R.drawable.text_bg_selected_title);
				}
			}
						
		}
	}


}
