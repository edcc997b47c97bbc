/*
 * Posts the connector's request to one server address in the background and reports the first
 * response on the UI thread. executeTask passes the address as the only string parameter. fetch
 * delegates to owner.postRequest and turns any exception into null.
 */
package com.android.guangda.net;

import android.os.AsyncTask;

import com.android.guangda.util.CommonUtils;

import java.util.concurrent.Executor;

class HttpTask extends AsyncTask{
	final ServerConnector owner;
	HttpTask(ServerConnector owner){
		this.owner = owner;
	}
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetch((String[])params);
	}

	protected void onProgress(Integer... progresses) {
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		onProgress((Integer[])values);
	}

	/**
	 * Only the first non-null result seen while the owner is unconnected sets connectState to 2
	 * and reaches notifyResult; later results only keep connected true.
	 */
	protected void handleResult(ResponsePacket result) {
		if(result != null){
			if(!owner.connected){
				ConnectionManager.connectState = 2;
				owner.notifyResult(result);
			}
			owner.connected = true;
		}
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((ResponsePacket)result);
	}

	protected ResponsePacket fetch(String... params) {
		ResponsePacket response = null;
		try {
			response = this.owner.postRequest(params[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	/**
	 * Below Honeycomb the executor argument is ignored and the default execute is used.
	 */
	protected void executeTask(String serverInfo, Executor executor) {
		if (CommonUtils.isAtLeastHoneycomb()) {
			this.executeOnExecutor(executor, new String[]{serverInfo});
		} else {
			this.execute(new String[]{serverInfo});
		}
	}
}
