package com.android.guangda.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 客户端socket通讯线程。
 *
 */
class SocketReader extends Thread{
	final ServerConnector owner;

	private boolean running = false;
	private boolean connected = false;
	private OutputStream outStream = null;
	private InputStream inStream = null;
	private Socket socket = null;
	
	public SocketReader(ServerConnector owner, Socket socket){
		this.owner = owner;
		this.socket = socket;
		this.running = true;
	}

	/**
	 * Sends the request once, then polls every 20 ms until a response arrives. An exception
	 * while reading skips the sleep and retries at once. A failed write closes the socket and
	 * ends the loop; otherwise the loop ends only after a response.
	 */
	@Override
	public void run() {
		while(running){
			try {
				if(!this.connected){
					byte[] data = this.owner.request.getData();
					this.socket.setSendBufferSize(1024);
					this.socket.setReceiveBufferSize(1024 * 10);
					this.socket.setTcpNoDelay(true);
					this.inStream = this.socket.getInputStream();
					this.outStream = this.socket.getOutputStream();
					this.outStream.write(data, 0, data.length);
					this.outStream.flush();
					this.connected = true;
				}
				byte[] responseData = this.owner.readSocketResponse(this.socket, this.inStream);
				//有数据表明连接成功
				if(responseData != null){
					ResponsePacket response = new ResponsePacket();
					response.handleData(responseData);
					// sendResultMessage cancels the owner's other tasks before this socket and its
					// streams are closed.
					owner.sendResultMessage(response);
					running = false;
					try {
						if (socket != null) {
							socket.close();
							socket = null;
						}
						if (inStream != null) {
							inStream.close();
							inStream = null;
						}
						if (outStream != null) {
							outStream.close();
							outStream = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!this.connected) {
					running = false;
					try {
						if (socket != null) {
							socket.close();
							socket = null;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				continue;
			}
			try {
				Thread.sleep(20);
			} catch (Exception e) {
			}
		}
	}
}
