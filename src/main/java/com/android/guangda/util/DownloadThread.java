/*
 * Background worker whose taskType selects one of three jobs for SoftUpdateManager. Task 0 reads
 * the storage state and posts the update list as message 0. Task 1 downloads the package to a
 * cache folder, posting message 1 after each chunk and message 2 at the end. Task 2 re-reads the
 * storage state and posts message 3 carrying the address. Every result returns through the
 * manager's handler, and the download reads and writes the manager's shared fields.
 */
package com.android.guangda.util;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

//下载thread
class DownloadThread extends Thread {

	DownloadThread(SoftUpdateManager updater, int taskType, List listData, String downloadUrl) {
		super();
		
		this.updater = updater;
		this.taskType = taskType;
		this.listData = listData;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void run() {
		super.run();
		switch (taskType) {
		case 0:
			updater.storageState = Environment.getExternalStorageState();
			
			Message msg = updater.handler.obtainMessage(0);
			msg.obj = listData;
			updater.handler.sendMessage(msg);
			
			break;
		case 1:
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			// storageState must already have been set by an earlier task 0 or 2 run. The savePath
			// chosen here is also the one installApk later reads.
			try {
				// 如果有SDCARD，缓存到SDCARD,否则缓存到系统目录
				if (updater.storageState.equals(Environment.MEDIA_MOUNTED)) {
					updater.savePath = Environment.getExternalStorageDirectory().getPath()
							+ File.separator + updater.cacheDirName+ File.separator;
				} else {
					updater.savePath = "/data/data/" + updater.context.getPackageName()
							+ File.separator+ updater.cacheDirName+ File.separator;
				}

				// 创建连接
				URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				
				int totalLength = conn.getContentLength();

				// 获取文件流
				is = conn.getInputStream();
				File dir = new File(updater.savePath);
				
				// 如果文件夹不存在，则创建
				if (!dir.exists()) {
					dir.mkdir();
				}
				// 缓存文件
				File apkFile = new File(updater.savePath, updater.apkName);
				fos = new FileOutputStream(apkFile);

				int count = 0;
				byte[] buffer = new byte[1024];
				do {

					// The loop ends once the progress dialog is no longer showing; this is checked
					// once per chunk, before each read.
					if (updater.progressDialog.isShowing()) {
						updater.downloadStopped = false;
					} else {
						updater.downloadStopped = true;
					}

					// 正在下载
					int readed = is.read(buffer);
					
					// 下载进度
					count += Math.max(readed, 0);
					
					// 设置进度
					if (totalLength > 0) {
						// Skipped when the server reports no length (-1); for example, 512 of 2048
						// bytes gives 25.
						updater.downloadProgress = (int) (((float) count / totalLength) * 100);
					}
					// 更新进度
					updater.handler.sendEmptyMessage(1);
					
					// Reaching the end of the stream sends message 2, which installs the package.
					// Stopping through the dialog leaves the loop without sending it, so nothing
					// is installed.
					if (readed <= 0) {
						// 下载完成
						updater.handler.sendEmptyMessage(2);
						break;
					}
					fos.write(buffer, 0, readed);
						
				} while (!updater.downloadStopped);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				CommonUtils.closeQuietly(fos);
				CommonUtils.closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}

			updater.progressDialog.dismiss();

			break;

		case 2:

			//重新检查SD卡
			updater.downloadStopped = false;
			updater.storageState = Environment.getExternalStorageState();
			Message downloadMsg = updater.handler.obtainMessage(3);
			downloadMsg.obj = downloadUrl;
			updater.handler.sendMessage(downloadMsg);

			break;
		}
	}

	private final int taskType;
	private final List listData;
	private final String downloadUrl;
	final SoftUpdateManager updater;
}
