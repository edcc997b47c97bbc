/*
 * Handles the messages DownloadThread posts, on the handler's own thread. Message 0 compares the
 * server version with the installed one and may show the prompt, 1 updates the progress bar, 2
 * installs the package and 3 opens the download dialog. Every message first hides the loading
 * dialog.
 */
package com.android.guangda.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.guangda.R;
import com.android.guangda.vo.UpdateVo;

import java.math.BigDecimal;
import java.util.List;

class UpdateHandler extends Handler {

	final SoftUpdateManager updater;
	
	UpdateHandler(SoftUpdateManager updater) {
		super();

		this.updater = updater;
	}

	@Override
	public void handleMessage(Message msg) {
				
		//头一个dialog是loading
		super.handleMessage(msg);
		if(updater.loadingDialog != null && updater.loadingDialog.isShowing())
			updater.loadingDialog.dismiss();
		
		switch (msg.what) {
		case 0:
			// 判断是否为可升级列表
			List<UpdateVo> updateDatas = (List<UpdateVo>) msg.obj;

			// Index 0 is used when its plant is "1"; otherwise index 1 is used, and in that case
			// it must exist.
			if ((updateDatas.get(0).getPlant()).equals("1")) {
				updater.serverVersion = Double
						.parseDouble((updateDatas.get(0).getVersion()));
				updater.downloadUrl = updateDatas.get(0).getAppUrl();
				updater.updateSummary = updateDatas.get(0).getSummary()
						+ "\n版本号" + updateDatas.get(0).getVersion();
				updater.buttonText = updateDatas.get(0).getBtntext();

			} else {
				updater.serverVersion = Double
						.parseDouble((updateDatas.get(1).getVersion()));
				updater.downloadUrl = updateDatas.get(1).getAppUrl();
				updater.updateSummary = updateDatas.get(1).getSummary()
						+ "\n版本号" + updateDatas.get(1).getVersion();
				updater.buttonText = updateDatas.get(1).getBtntext();

			}

			// 获取本地客户端版本
			Double localVersion = Double
					.parseDouble(SoftUpdateManager.getVersionName(updater.context));
			
			// 比较两个版本号的大小，若服务器版本大于本地版本，则需要更新
			if (updater.isLessThan(new BigDecimal(localVersion),
					new BigDecimal(updater.serverVersion))) {

				// Reached only when the local version is numerically lower, for example 1.2
				// against 1.3. The same entry index as above is chosen again here.
				int idx = (updateDatas.get(0).getPlant()).equals("1") ? 0 : 1;
				String sd = updateDatas.get(idx).getForcedUpdate();// 是否强制更新
				String serverType = updateDatas.get(idx).getZdorsd();// 0手动可用，1手动不可用
				// The prompt is skipped only when both serverType and sd are "0".
				if ((!serverType.equals("0")) || (!sd.equals("0"))) {
					updater.showUpdateDialog(updater.downloadUrl, updater.context
							.getString(R.string.soft_updating),
							updater.updateSummary, updater.buttonText, serverType, sd);
				}

			} else {
				// 本地已是最新版本
				updater.rmsAdapter.putString("VERSION_UPDATE", "newVersion");
				updater.rmsAdapter.commit();

				if (updater.showNoUpdateToast)
					Toast.makeText(updater.context, R.string.soft_update_no,
						Toast.LENGTH_LONG).show();
			}
			break;
		// 当前下载量
		case 1:
			updater.progressBar.setProgress(updater.downloadProgress);
			break;

		// 下载完毕
		case 2:
			updater.installApk();
			break;

		case 3:

			String downloadUrl = (String) msg.obj;
			// With the empty forced flag, the download dialog's cancel button only stops the
			// download and never exits.
			updater.showDownloadDialog(downloadUrl, updater.context
					.getString(R.string.soft_downloading), "");

			break;

		}
	};
}
