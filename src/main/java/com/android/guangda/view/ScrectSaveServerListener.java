/*
 * Saves new data and trade server addresses typed on ScrectScreen. Each address is saved only if
 * it differs from the value held in ConnectionManager and passes screen.isIpAddress. A changed
 * trade address also sets TRADE_TAG to 1, and either change sets CONN_FLAG to 1, marks the network
 * available and exits the app. The toast shows the set_success text if anything was saved,
 * otherwise set_failed.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.DzhApplication;
import com.android.guangda.R;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.rms.RmsAdapter;

class ScrectSaveServerListener implements OnClickListener
{
	final ScrectScreen screen;
	
	ScrectSaveServerListener(ScrectScreen screen, EditText tradeIpEdit,
			EditText ipEdit)
	{
		this.screen = screen;
		this.tradeIpEdit = tradeIpEdit;
		this.ipEdit = ipEdit;
	}

	private final EditText tradeIpEdit;
	private final EditText ipEdit;
	
	@Override
	public void onClick(View v) {
		// While AppState.running is set, the untrimmed text of the trade field passed to the
		// constructor is stored in ConnectionManager.responseBody, before the comparison below
		// reads that value.
		if (AppState.running) {
			ConnectionManager.responseBody = tradeIpEdit.getText().toString();
		}
		
		String ip = ipEdit.getText().toString().trim();
		String tradeIp = screen.tradeIpEdit.getText().toString().trim();
		boolean dataChanged = false;
		boolean tradeChanged = false;
		
		String notice  ;
		RmsAdapter rmsAdapter=RmsAdapter.getInstance();
		notice  = screen.getResources().getString(R.string.set_failed);
		
		// The data address counts as changed only when it differs from ConnectionManager.userName
		// and screen.isIpAddress accepts it.
		if (!ip.equals(ConnectionManager.userName)
				&& screen.isIpAddress(ip)) {
		 
			dataChanged = true;
		}

		if (!tradeIp.equals(ConnectionManager.responseBody)
				&& screen.isIpAddress(tradeIp)) {
		 
			tradeChanged = true;
		}
		if (tradeChanged) {
			rmsAdapter.putString("SERTRADEIP",tradeIp);
			rmsAdapter.putInt("CONN_FLAG", 1);
			rmsAdapter.putInt("TRADE_TAG", 1);
			rmsAdapter.commit();
			notice  = screen.getResources().getString(R.string.set_success);
		}
		if (dataChanged) {
			rmsAdapter.putString("SERIP",ip); 
			rmsAdapter.putInt("CONN_FLAG", 1);
			rmsAdapter.commit();
			notice  = screen.getResources().getString(R.string.set_success);
		}
		if (dataChanged || tradeChanged) {
			((DzhApplication)screen.getApplication()).setNetworkAvailable(true);
			screen.exitApp();
		}
		// The toast is made even on the path that has just called exitApp.
		Toast.makeText(screen,notice, 3000).show();
		
	}
	
}
