/*
 * Races a raw socket connection against an HTTP POST for each address in ServerList. When
 * AppState.useSingleServer is set, it uses only the single address held in
 * ConnectionManager.userName. The volatile connected flag decides which path reports. On the
 * socket path, SocketConnectTask calls connectSocket and a SocketReader reads with
 * readSocketResponse, then calls sendResultMessage. On the HTTP path, HttpTask calls postRequest
 * and then notifyResult. Both reporting methods call cancelAll, which cancels the stored tasks and
 * drops host, so later reports reach nobody. ConnectionManager's static fields are written as side
 * effects along the way.
 */
package com.android.guangda.net;

import android.os.Message;

import com.android.guangda.AppState;
import com.android.guangda.model.HandlerOwner;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * 服务器连接管理器。
 *
 */
public class ServerConnector {
	/**
	 * Socket connect timeout in milliseconds.
	 */
	private final int timeout = 5100;
	private HandlerOwner host;
	/**
	 * Sized to the server list and nulled by cancelAll, so start has to run before cancelAll.
	 */
	private SocketConnectTask[] socketTasks = new SocketConnectTask[ServerList.serverAddresses.length];
	private HttpTask[] httpTasks = new HttpTask[ServerList.serverAddresses.length];
	/**
	 * Written from the UI thread and read on background threads, hence volatile.
	 */
	volatile boolean connected = false;
	RequestPacket request = null;
	RmsAdapter storage;

	public ServerConnector(HandlerOwner host,
			RequestPacket packet){
		this.host = host;
		this.request = packet;
		this.storage = RmsAdapter.getInstance();
	}

	/**
	 * Runs on the SocketReader thread, so the result is posted as message 1000 to the host's
	 * handler; since cancelAll clears host, only the first call delivers.
	 */
	final void sendResultMessage(ResponsePacket response){
		if(this.host != null){
			Message msg = Message.obtain();
			msg.what = 1000;
			msg.obj = response;
			this.host.getHandler().sendMessage(msg);
		}
		cancelAll();
	}
	/**
	 * Unlike sendResultMessage, this calls onResult directly on the calling thread, which is the
	 * UI thread when HttpTask invokes it.
	 */
	void notifyResult(ResponsePacket response){
		if(this.host != null){
			this.host.onResult(response);
		}
		cancelAll();
	}

	/**
	 * Returns the connected socket only while no path has connected. Once another path wins, a
	 * fresh socket is closed and null is returned. While unconnected, sessionToken is set to
	 * "host:port" even when connecting failed. A non-numeric port throws before the try.
	 */
	Socket connectSocket(String[] serverInfo){
		Socket result = null;
		InetSocketAddress socketAddress = new InetSocketAddress(serverInfo[0], Integer.parseInt(serverInfo[1]));
		Socket socket = new Socket();
		try {
			socket.connect(socketAddress, timeout);
		} catch (IOException e) {
			e.printStackTrace();
			socket = null;
		} finally{
			if(connected){
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				ConnectionManager.sessionToken = serverInfo[0] + ":" + serverInfo[1];
				result = socket;
			}
		}
		return result;
	}

	/**
	 * Copies framed data into a RequestPacket2 and returns it when tag 0x7d is read. Tags 0x7b and
	 * 0x3a are followed by two shorts and a byte block. An empty stream, any other tag or any
	 * exception gives null.
	 */
	byte[] readSocketResponse(Socket socket, InputStream inputStream) {
		byte[] responseData = null;
		if (socket == null || inputStream == null) {
			return null;
		}
		try {
			if (inputStream.available() > 0) {
				AppUtils.logDebug("do responsedata");
				PacketReader2 packetReader = new PacketReader2(inputStream);
				RequestPacket2 ms = new RequestPacket2();
				while (true) {
					int TAG = packetReader.readByte();
					ms.writeByte(TAG);
					if(TAG == 0x7d){
						return ms.getData();
					}else if(TAG == 0x7b || TAG == 0x3a){
						int length1 = packetReader.readShort();
						int length2 = packetReader.readShort();
						ms.writeShort(length1);
						ms.writeShort(length2);
						int aesFlag = 0;
						// The flag is 1 only for length2 from 8 to 15: 0x0A & ~7 = 8 gives 1,
						// while 0x03 gives 0 and 0x18 gives 0x18, so its flag stays 0.
						if((length2 & ~0x07) == 0x08){
							aesFlag = 1;
						}
						ms.writeBytes(packetReader.readBytes(aesFlag), aesFlag);
					}else{
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseData;
	}
	//http服务器
	ResponsePacket postRequest(String serverInfo){
		// Exceptions are caught, so a response object is always returned, even when the request
		// failed.
		HttpURLConnection requestClient = null;
		InputStream in = null;
		OutputStream out = null;
		ResponsePacket response = new ResponsePacket();
		try {
			URL url = new URL("http://"+serverInfo);
			// A non-empty redirectHost routes the request through an HTTP proxy at that host, on
			// port loginStep, which falls back to 80 when zero or negative.
			if(ConnectionManager.redirectHost != null && ConnectionManager.redirectHost.length() > 0){
				if (ConnectionManager.loginStep <= 0) {
					ConnectionManager.loginStep = 80;
				}
				Proxy proxy = new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(ConnectionManager.redirectHost, ConnectionManager.loginStep));
				requestClient = (HttpURLConnection)url.openConnection(proxy);
			}else {
				requestClient = (HttpURLConnection)url.openConnection();
			}
			if (requestClient == null){
				throw new IOException("URLConnection instance is null");
			}
			requestClient.setConnectTimeout(10000);
			requestClient.setRequestProperty("accept", "*/*");
	    	requestClient.setRequestProperty("connection", "Keep-Alive");
	    	requestClient.setRequestProperty("Content-Type", "application/octet-stream");
			requestClient.setRequestMethod("POST");
			AppUtils.logDebug("conn over");
	    	requestClient.setUseCaches(false);
	    	requestClient.setDoInput(true);
	    	requestClient.setDoOutput(true);
			byte[] buffer = request.getData();
	        AppUtils.logDebug("getContent over");
	        if(buffer != null){
			    requestClient.setRequestProperty("Content-Length", String.valueOf(buffer.length));
	        }
			out = (buffer != null)?requestClient.getOutputStream():null;
			if (out != null) {
				out.write(buffer);
				out.flush();
			}
			AppUtils.logDebug("send length = " + buffer.length);
			in = requestClient.getInputStream();
	        AppUtils.logDebug("finish = httpClient inputStream");
			
			// The header value is parsed into response.sequence; a non-numeric value throws and
			// skips the remaining steps.
			final String strContentLength = requestClient.getHeaderField("content-length");
			if (strContentLength != null) {
				response.sequence = Integer.parseInt(strContentLength);
				AppUtils.logDebug("strContentLength=" + strContentLength);
			}
			// Copies the request's metadata into the response before the body is parsed.
			response.text = request.getLabel();
			response.setChunkIndex(request.getScreenId());
			response.setCount(request.getTag());
			response.setMsgId(request.getKind());

			byte[] responseBuffer = readResponse(requestClient, in);
			response.handleData(responseBuffer);
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (requestClient != null) {
					requestClient.disconnect();
					requestClient = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// While unconnected, the session token is set to this address even when the request
			// failed.
			if(!this.connected){
				ConnectionManager.sessionToken = serverInfo;
			}
		}
		return response;
	}
	/**
	 * Reads until end of stream in 2048-byte chunks, adding each count to AppState.receivedBytes
	 * under the AppState class lock; a null argument or read failure gives null.
	 */
	private byte[] readResponse(HttpURLConnection httpClient, InputStream in) {
		byte[] content = null;
		if((httpClient != null) && (in != null)){
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[2048];
			    int length = 0;
			    while ((length = in.read(buffer, 0, buffer.length)) != -1) {
			    	out.write(buffer, 0, length);
					synchronized (AppState.class) {
						AppState.receivedBytes += length;
					}
				}
			    content = out.toByteArray();
			    out.close(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	
	/**
	 * Only tasks stored in the arrays can be cancelled here; clearing host stops every later
	 * delivery.
	 */
	public void cancelAll(){
		if(socketTasks != null){
			for(int i = 0;i < socketTasks.length;i++){
				if(socketTasks[i] != null){
					socketTasks[i].cancel(true);
					socketTasks[i] = null;
				}
			}
			socketTasks = null;
		}
		if(httpTasks != null){
			for(int i = 0;i < httpTasks.length;i++){
				if(httpTasks[i] != null){
					httpTasks[i].cancel(true);
					httpTasks[i] = null;
				}
			}
			httpTasks = null;
		}
		host = null;
	}

	public void start(Executor executor) {
		// The single-server branch does not store its tasks, so cancelAll cannot cancel them.
		if (AppState.useSingleServer) {
			String[] serverInfo = AppUtils.splitKeyValue(ConnectionManager.userName);
			new SocketConnectTask(this).executeTask(serverInfo, executor);
			new HttpTask(this).executeTask(ConnectionManager.userName, executor);
		} else {
			for (int i = 0; i < ServerList.serverAddresses.length; i++) {
				String[] serverInfo = AppUtils.splitKeyValue(ServerList.serverAddresses[i]);
				socketTasks[i] = new SocketConnectTask(this);
				socketTasks[i].executeTask(serverInfo, executor);
				httpTasks[i] = new HttpTask(this);
				httpTasks[i].executeTask(ServerList.serverAddresses[i], executor);
			}
		}
	}
}
