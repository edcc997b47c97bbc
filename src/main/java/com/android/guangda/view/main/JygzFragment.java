/*
 * Fetches a JSON stock list as message 977 and shows it in the inherited stock table. If the reply
 * header's error is not "0", a toast is shown and parsing stops; otherwise each entry's code goes
 * into subNames and its code, name and sszt into items, and then loadPage(true) is called. When a
 * 2955 payload arrives, handleData fills the table arrays and column 3 of each row is overwritten
 * with the matching item's sszt before updateTable.
 */
package com.android.guangda.view.main;

import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.market.StockTableFragment;
import com.android.guangda.vo.DZLHItem;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JygzFragment extends StockTableFragment{
	ArrayList<DZLHItem> items;
	private final String url = "http://news.quotes.example/wap/data/gold/jygz.json";
	
	@Override
	protected void loadSubItems() {
		RequestPacket localRequestPacket = new RequestPacket(url, 977, dataType);
		sendRequest(localRequestPacket, false);		
	}

	@Override
	public void handlePacket(ResponsePacket responsePacket) {
		tableLayout.setColumnCount(0);
		byte[] buffer;		
        try {
        	if (responsePacket.getMsgId() == 977) {
				buffer = responsePacket.getLastChunk();
				if (buffer != null) {
					String jsonStr = new String(buffer, "utf-8");
					JSONArray temp = new JSONArray(jsonStr);
					//head
					JSONObject jobj = temp.getJSONObject(0).getJSONObject("header");
					// Any error value other than "0" shows the loading-error toast and leaves
					// items and subNames as they were.
					if(jobj != null && !"0".equals(jobj.getString("error"))){
						Toast.makeText(getActivity(), this.getResources().getString(R.string.data_Loading_error), 1000).show();
						return;
					}
					//data
					JSONArray jsonArray = new JSONArray(jsonStr).getJSONObject(0).getJSONArray("data");
					if (jsonArray != null) {
						if (items == null) {
			            	items = new ArrayList<DZLHItem>();
			            }
			            // items and subNames are cleared together and filled in the same loop, so
			            // index i in one always refers to the same stock as index i in the other.
			            items.clear();
			            if(subNames == null){
			            	subNames = new Vector<String>();
			            }
			            subNames.clear();
			        	for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							String code = obj.getString("stockcode");
							String name = obj.getString("stockname");
							String issszt = obj.getString("sszt");
							subNames.add(code);
							DZLHItem item = new DZLHItem(code, name, issszt);
							items.add(item);
						}
					    loadPage(true);
					}else{
						Toast.makeText(getActivity(), this.getResources().getString(R.string.data_Loading_error), 1000).show();
					}
				}
        	}
            // Checked on every packet, separately from the 977 branch, so quote replies are
            // handled whatever the message id.
            if (responsePacket.getPayload(2955) != null) {
            	handleData(responsePacket);
            	// Pairs row i of the table arrays with items entry i, replacing column 3 with the
            	// sszt text.
            	for (int i = 0; i < items.size(); i++) {
            		  cellTexts[i][3] = items.get(i).getSszt(); 
            		  cellColors[i][3] = -25600;
				}
        		updateTable();
            	return;
            }
            
        } catch (Exception e) {
        	tableLayout.setAutoPage(false);
            e.printStackTrace();
        }
	}
}
