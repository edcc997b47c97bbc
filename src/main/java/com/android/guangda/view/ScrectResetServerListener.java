/*
 * Restores the default server settings. It clears SERIP, sets CONN_FLAG and TRADE_TAG to 0 and
 * CONNCET_SUCCESS to 1, commits, shows a notice, marks the network available and exits the app.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.android.guangda.DzhApplication;
import com.android.guangda.rms.RmsAdapter;

class ScrectResetServerListener implements OnClickListener
{
	final ScrectScreen screen;
	
	ScrectResetServerListener(ScrectScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		RmsAdapter rmsAdapter = RmsAdapter.getInstance();
		rmsAdapter.putInt("CONN_FLAG", 0);
		rmsAdapter.putString("SERIP", "");
		rmsAdapter.putInt("CONNCET_SUCCESS", 1);

		// tradeTag置0
		rmsAdapter.putInt("TRADE_TAG", 0);
		// One commit writes all four values before the app exits.
		rmsAdapter.commit();
		String notice = "已还原默认的服务器地址";
		Toast.makeText(screen, notice, 3000).show();
		((DzhApplication)screen.getApplication()).setNetworkAvailable(true);
		screen.exitApp();
		
	}

}
