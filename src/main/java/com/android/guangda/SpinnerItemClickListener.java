/*
 * Reports the clicked index to the manager together with its current menuTitle, then cancels the
 * menu dialog. Cancelling also fires any cancel listener attached to that dialog.
 */
package com.android.guangda;

import android.view.View;
import android.widget.AdapterView;

/**
 * 菜单对话框中列表项的单击事件处理类
 */
class SpinnerItemClickListener implements AdapterView.OnItemClickListener
{
	final WindowsManager manager;

	SpinnerItemClickListener(WindowsManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long arg3) {
		manager.onStatusChange(manager.menuTitle, index);
		manager.menuDialog.cancel();
	}

}
