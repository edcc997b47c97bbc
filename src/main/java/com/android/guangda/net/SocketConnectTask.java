/*
 * Opens a socket to one (host, port) pair in the background through owner.connectSocket. On the UI
 * thread, it gives the first socket to a SocketReader. executeTask wraps the address array as the
 * only parameter, which connect reads back as params[0].
 */
package com.android.guangda.net;

import android.os.AsyncTask;

import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.CommonUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Executor;

class SocketConnectTask extends AsyncTask{
	final ServerConnector owner;
	SocketConnectTask(ServerConnector owner){
		this.owner = owner;
	}
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return connect((String[][])params);
	}

	protected void onProgress(Integer... progresses) {
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		onProgress((Integer[])values);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleSocket((Socket)result);
	}

	/**
	 * A null socket changes nothing. The first socket while unconnected sets connectState to 1,
	 * unless it is already 4. It then clears loginStep and redirectHost, saves them as WIFI_PROXY
	 * and WIFI_PORT, and starts the reader. A socket arriving after a winner is closed, and
	 * connected is set either way.
	 */
	protected void handleSocket(Socket socket) {
		if(socket != null){
			if(!owner.connected){
				if(ConnectionManager.connectState == 4){
					ConnectionManager.connectState = 4;
				}else{
					ConnectionManager.connectState = 1;
				}
				ConnectionManager.loginStep = 0;
				ConnectionManager.redirectHost = "";
				
				owner.storage = RmsAdapter.getInstance();
				owner.storage.putString("WIFI_PROXY", ConnectionManager.redirectHost);
				owner.storage.commit();
				owner.storage.putInt("WIFI_PORT", ConnectionManager.loginStep);
				owner.storage.commit();
				
				SocketReader reader = new SocketReader(owner, socket);
				reader.start();
			}else if(socket!=null){
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			owner.connected = true;
		}
	}
	protected Socket connect(String[]... params) {
		return this.owner.connectSocket(params[0]);
	}
	
	protected void executeTask(String[] serverInfo, Executor executor) {
		if (CommonUtils.isAtLeastHoneycomb()) {
			this.executeOnExecutor(executor, new String[][]{serverInfo});
		} else {
			this.execute(new String[][]{serverInfo});
		}
	}
}
