package com.android.guangda.net;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;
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
	private PushbackInputStream inStream = null;
	private Socket socket = null;
	
	public SocketReader(ServerConnector owner, Socket socket){
		this.owner = owner;
		this.socket = socket;
		this.running = true;
	}

	/**
	 * Sends the request once, then waits for the response, at most 15 s for each byte as
	 * SocketConnection does. A failed write, a server that closes the connection before a full
	 * response or stays silent closes the socket and ends the loop; another exception while
	 * reading skips the sleep and retries at once.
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
					this.socket.setSoTimeout(15 * 1000);
					this.inStream = new PushbackInputStream(this.socket.getInputStream());
					this.outStream = this.socket.getOutputStream();
					this.outStream.write(data, 0, data.length);
					this.outStream.flush();
					this.connected = true;
				}
				int next = this.inStream.read();
				if (next < 0) {
					throw new EOFException("closed before a full response");
				}
				this.inStream.unread(next);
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
				if (!this.connected || e instanceof IOException) {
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
