package com.android.guangda.http;

import com.android.guangda.AppState;
import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.util.AppUtils;
import com.android.guangda.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedList;

/**
 * The HTTP transport of ConnectionManager. One worker thread sends the queued requests in order:
 * a URL request (type 3) as a GET of its label, a quote frame (type 0) as a POST to the quote
 * server, trade data (types 1 and 2) as a POST to the trade server, each through the HTTP proxy
 * when one is set. Each reply is filled like ServerConnector.postRequest fills it and is taken
 * with pollResponse; failures are taken with getError.
 */
public class HttpHandler implements Runnable {
	private final LinkedList<RequestPacket> requests = new LinkedList<RequestPacket>();
	private final LinkedList<ResponsePacket> responses = new LinkedList<ResponsePacket>();
	private final LinkedList<Exception> errors = new LinkedList<Exception>();
	private Thread worker = null;

	/**
	 * The addresses and the proxy are read from ConnectionManager's statics at each request.
	 */
	public HttpHandler(ConnectionManager owner) {
	}

	public void send(RequestPacket packet) {
		synchronized (requests) {
			requests.add(packet);
			if (worker == null) {
				worker = new Thread(this, "HttpHandler");
				worker.start();
			}
			requests.notifyAll();
		}
	}

	/**
	 * A trade request: id is kept as its sequence and comes back as the reply's session key.
	 */
	public void send(RequestPacket packet, int id) {
		packet.setSequence(id);
		send(packet);
	}

	public ResponsePacket pollResponse() {
		synchronized (responses) {
			return responses.isEmpty() ? null : responses.removeFirst();
		}
	}

	public Exception getError() {
		synchronized (errors) {
			return errors.isEmpty() ? null : errors.removeFirst();
		}
	}

	/**
	 * Drops the queued requests and replies and ends the worker; a later send starts a new one.
	 */
	public void stop() {
		synchronized (requests) {
			requests.clear();
			if (worker != null) {
				worker.interrupt();
				worker = null;
			}
		}
		synchronized (responses) {
			responses.clear();
		}
	}

	@Override
	public void run() {
		while (true) {
			RequestPacket request;
			synchronized (requests) {
				while (requests.isEmpty() && worker == Thread.currentThread()) {
					try {
						requests.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (worker != Thread.currentThread()) {
					return;
				}
				request = requests.removeFirst();
			}
			try {
				ResponsePacket response = execute(request);
				if (response != null) {
					synchronized (responses) {
						responses.add(response);
					}
				}
			} catch (Exception e) {
				AppUtils.logError("HttpHandler", e.toString());
				synchronized (errors) {
					errors.add(e);
				}
			}
		}
	}

	/**
	 * Returns null when the server sent an empty body to a request that expects no reply.
	 */
	private ResponsePacket execute(RequestPacket request) throws IOException {
		String address;
		if (request.getType() == 3) {
			address = request.getLabel();
		} else if (request.getType() == 0) {
			address = "http://" + ConnectionManager.userName;
		} else {
			address = "http://" + ConnectionManager.responseBody;
		}
		URL url = new URL(address);
		HttpURLConnection connection;
		if (ConnectionManager.redirectHost != null && ConnectionManager.redirectHost.length() > 0) {
			int port = ConnectionManager.loginStep > 0 ? ConnectionManager.loginStep : 80;
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ConnectionManager.redirectHost, port));
			connection = (HttpURLConnection) url.openConnection(proxy);
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		InputStream in = null;
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setInstanceFollowRedirects(false);
			connection.setUseCaches(false);
			connection.setRequestProperty("accept", "*/*");
			byte[] body = request.getData();
			if (request.getType() != 3 && body != null) {
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				connection.setDoOutput(true);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
				ConnectionManager.lastErrorCode += body.length;
			}
			ResponsePacket response = new ResponsePacket();
			response.text = request.getLabel();
			response.setMsgId(request.getKind());
			response.setChunkIndex(request.getScreenId());
			response.setCount(request.getTag());
			response.setPollId(request.getPollId());
			response.setTotalLen(request.getMode());
			response.setTimestamp(request.getLastTime());
			// Quote screens read their page or request number back from it too, as over the socket.
			response.setSessionKey(request.getSequence());
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
				// The screen asks again at the new address (WindowsManager.handleServerMessage).
				response.setSubCode(code);
				response.setErrorMessage(new URL(url, connection.getHeaderField("Location")).toString());
				return response;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int length;
			while ((length = in.read(buffer)) != -1) {
				data.write(buffer, 0, length);
				synchronized (AppState.class) {
					AppState.receivedBytes += length;
				}
			}
			if (data.size() == 0 && !request.isEnabled()) {
				return null;
			}
			response.sequence = data.size();
			response.handleData(data.toByteArray());
			return response;
		} finally {
			CommonUtils.closeQuietly(in);
			connection.disconnect();
		}
	}
}
