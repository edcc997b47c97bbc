package com.android.guangda.ctrl;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.AppState;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.MainScreenStockVo;

/**
 * Opens the stock page of the tapped panel: the left panel shows the left vo, right panel i the
 * i-th hidden vo. Taps before the first data do nothing.
 */
class MainUpStockClickListener implements View.OnClickListener {

	final MainUpStockCtrl ctrl;

	MainUpStockClickListener(MainUpStockCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void onClick(View v) {
		if (ctrl.mainVoList == null) {
			return;
		}
		MainScreenStockVo vo = null;
		if (v == ctrl.leftLayer) {
			vo = ctrl.mainVoList.getLeftVo();
		} else {
			for (int i = 0; i < ctrl.admLayers.length; i++) {
				if (v == ctrl.admLayers[i] && i < ctrl.mainVoList.getHideVos().size()) {
					vo = ctrl.mainVoList.getHideVos().get(i);
				}
			}
		}
		if (vo == null || vo.getStockCode() == null) {
			return;
		}
		AppState.stockIndex = 0;
		AppState.stockCodes = new String[] { vo.getStockCode() };
		Bundle data = new Bundle();
		data.putString("code", vo.getStockCode());
		data.putString("name", vo.getStockName());
		data.putInt("page_index", 220);
		data.putBoolean("has_menu", false);
		data.putBoolean("can_back", true);
		ctrl.windowsManager.openScreenWithData(NewMainScreen.class, data);
	}
}
