/*
 * Runs the in-app update flow and holds the state that DownloadThread, UpdateHandler and the
 * dialog listeners read and change directly. A task 0 run hands the update list to the handler,
 * which may show the prompt. Confirming opens the download dialog, which runs task 1 to fetch the
 * package, and the handler installs it once the download ends.
 */
package com.android.guangda.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.android.guangda.R;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.vo.UpdateVo;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class SoftUpdateManager {

	Context context;
	
	ProgressDialog loadingDialog; //更新中的加载页面
	RmsAdapter rmsAdapter;
	
	/**
	 * The handler binds to the Looper of the thread that creates this manager, so the manager must
	 * be built on a thread that has one.
	 */
	Handler handler = new UpdateHandler(this);
	
	Double serverVersion; // 服务端版本
	/**
	 * Set by the cancel button and recomputed by the download loop from the progress dialog's
	 * visibility; task 2 resets it to false.
	 */
	boolean downloadStopped = false; // 是否取消正在下载的任务
	String storageState; // SDCARD 状态		
	int downloadProgress; // 下载进度

	String downloadUrl = ""; // 下载地址
	String updateSummary = ""; // 升级简介
	
	boolean showNoUpdateToast = false;

	String cacheDirName = ".dzh_cache";	// 保存目录
	String savePath; // 下载文件保存路径				
	String apkName; // APK name

	AlertDialog updateDialog; // 提示更新
	Dialog progressDialog; // 提示下载
	ProgressBar progressBar;

	String buttonText = "";
	
	/**
	 * ForceExitListener reads this to decide whether cancelling a forced prompt ends the process.
	 */
	int updateChoice = 0; // 用户是否点击了更新，0：否，1：是

	public SoftUpdateManager(Context context) {
		this.context = context;
		rmsAdapter = RmsAdapter.getInstance();
		updateChoice = 0;
		
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this.context);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setMessage(this.context.getString(R.string.uploaddata));
		}		
	}

	/**
	 * 获取当前客户端版本信息
	 */
	public static String getVersionName(Context context) {
		String version = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public void startTask(int taskId, List<UpdateVo> listData, String flag, String downloadUrl) {
		// 从倒数第二个字符起向前查找路径分隔符
		int dotPosition = downloadUrl.length() - 2;
		while (dotPosition >= 0) {
			if ((downloadUrl.charAt(dotPosition) == '/')
					|| (downloadUrl.charAt(dotPosition) == '\\')) {
				break;
			}
			dotPosition--;
		}
		
		//获取apk包名
		apkName = downloadUrl.substring(dotPosition, downloadUrl.length() - 1);
		// 获取是否有后缀".apk"
		if (!apkName.endsWith(".apk"))
			apkName = apkName + ".apk";
		
		//没有可更新版本，不提示
		if(!flag.equals("aa")){
			// Any flag other than "aa" shows the loading dialog and enables the "no update" toast.
			// The handler hides that dialog on the first message it receives.
			showNoUpdateToast = true;
			loadingDialog.show();
		}else 
			showNoUpdateToast = false;
			
		DownloadThread thread = new DownloadThread(this, taskId, listData, downloadUrl);
		thread.start();
	}

	
	public void installApk() {
		File apkFile = new File(savePath, apkName);
		// Does nothing if no file exists at savePath under apkName.
		if (apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	public void showDownloadDialog(String downloadUrl, String title,
			final String forcedFlag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.softupdate_progress, null);
		// progressBar must be assigned before the download starts, because every handler message 1
		// writes progress into it.
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		builder.setView(view);

		builder.setNegativeButton(R.string.soft_update_cancel,
				new ProgressCancelListener(this, forcedFlag));
		progressDialog = builder.create();
		// Not cancelable, so the back key cannot dismiss it.
		progressDialog.setCancelable(false);
		
		progressDialog.setOnKeyListener(new ProgressKeyListener(this));
		progressDialog.show();
		startTask(1, null, "", downloadUrl);
	}

	final void showUpdateDialog(String downloadUrl, String title, String msg,
			String buttonText, String serverType, String forcedUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(msg);
		// The confirm button passes serverType on as the download dialog's forced flag, where "0"
		// makes cancelling exit.
		builder.setPositiveButton(R.string.confirm,	new DownloadConfirmListener(this, downloadUrl, title, serverType));
		builder.setNegativeButton(buttonText, new ExitOnCancelListener(this, buttonText));
		builder.setOnCancelListener(new ForceExitListener(this, serverType, forcedUpdate));

		updateDialog = builder.create();
		// The back key cannot close the prompt; the confirm button turns cancelling back on before
		// it closes it.
		updateDialog.setCancelable(false);
		updateDialog.setOnKeyListener(new BlockKeyListener(this));
		updateDialog.show();
	}

	/**
	 * 比较两个值的大小
	 */
	public boolean isLessThan(BigDecimal big, BigDecimal small) {
		// True only when the first value is strictly smaller: 1.0 against 1.1 gives true, and
		// equal values give false.
		return (big.compareTo(small) < 0);
	}

}
