package com.android.guangda.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.guangda.AppState;
import com.android.guangda.BaseThreadManager;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.util.NotificationHelper;
import com.android.guangda.util.PacketBuilder;

/**
 * Keeps the price warnings coming while no screen is up. While it runs, BaseThreadManager's tick
 * calls sendWarningQuery or sendHeartbeat between 8 and 17 o'clock, and ConnectionManager hands it
 * the replies, whose warnings and messages become notifications.
 */
public class WarningService extends Service {

	public static void startService(Context context) {
		context.startService(new Intent(context, WarningService.class));
	}

	public static void stopService(Context context) {
		context.stopService(new Intent(context, WarningService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BaseThreadManager.getInstance().setWarningService(this);
		BaseThreadManager.getInstance().restartIfStopped();
	}

	@Override
	public void onDestroy() {
		BaseThreadManager.getInstance().setWarningService(null);
		super.onDestroy();
	}

	/**
	 * 3001/317, as the screens' sendMineWarnSync: the messages on my stocks (when they are switched
	 * on) and the public messages after the last ids seen.
	 */
	public void sendWarningQuery() {
		if (AppState.mineMsgFlag == 0) {
			AppState.mineMsgFlag = RmsAdapter.getInstance().getInt("MINE_MSG_FLAG", 2);
		}
		RequestPacket2 query = newWarnRequest(317);
		if (AppState.mineMsgFlag == 1) {
			query.writeShort(2);
			query.writeByte(1);
			query.writeInt(AppState.mineWarnId);
			query.writeByte(0);
		} else {
			query.writeShort(1);
		}
		query.writeByte(2);
		query.writeInt(AppState.publicWarnId);
		query.writeByte(0);
		send(query, 2, true);
	}

	/**
	 * 3001/305 with the last warning id; the server answers it only with pushes.
	 */
	public void sendHeartbeat() {
		RequestPacket2 heartbeat = newWarnRequest(305);
		heartbeat.writeInt(AppState.lastWarnId);
		send(heartbeat, 0, false);
	}

	/**
	 * Reads the 3001 block: the 317 reply (flag 2) or a list of pushes (flag 3) of warnings (304),
	 * public messages (310) and messages on my stocks (311).
	 */
	public void handleResponse(ResponsePacket response) {
		byte[] data = response.getPayload(3001);
		if (data == null || data.length == 0) {
			return;
		}
		AppState.lastWarnTime = System.currentTimeMillis();
		NotificationHelper notifier = NotificationHelper.getInstance(getApplication());
		PacketReader2 reader = new PacketReader2(data);
		int flag = reader.readByte();
		if (flag == 2) {
			int type = reader.readShort();
			reader.readShort();
			reader.readShort();
			AppState.lastSequence = reader.readInt();
			if (type != 317 || reader.readByte() != 0) {
				return;
			}
			int count = reader.readShort();
			for (int i = 0; i < count; i++) {
				int messageType = reader.readByte();
				if (messageType == 1) {
					reader.readByte();
					AppState.mineWarnId = reader.readInt();
					showMineMessage(notifier, reader);
				} else if (messageType == 2) {
					int subType = reader.readByte();
					AppState.publicWarnId = reader.readInt();
					reader.readString();
					reader.readString();
					String url = reader.readString();
					showPublicMessage(notifier, subType, url, reader.readString());
				}
			}
		} else if (flag == 3) {
			while (true) {
				// Past the end the reader gives no valid type, which ends the list.
				int type = reader.readShort();
				if (type != 304 && type != 310 && type != 311) {
					break;
				}
				reader.readShort();
				reader.readShort();
				AppState.lastSequence = reader.readInt();
				if (type == 304) {
					AppState.lastWarnId = reader.readInt();
					String code = reader.readString();
					String name = reader.readString();
					notifier.showAlert(name, code, name + "(" + code + ")" + reader.readString());
				} else if (type == 310) {
					AppState.publicWarnId = reader.readInt();
					int subType = reader.readByte();
					String url = reader.readString();
					showPublicMessage(notifier, subType, url, reader.readString());
				} else {
					AppState.mineWarnId = reader.readInt();
					showMineMessage(notifier, reader);
				}
			}
		} else {
			return;
		}
		RmsAdapter rms = RmsAdapter.getInstance();
		rms.putInt("LastWarnId", AppState.lastWarnId);
		rms.putInt("LastPublicWarnId", AppState.publicWarnId);
		rms.putInt("LastMineStockWarnId", AppState.mineWarnId);
		rms.commit();
	}

	/**
	 * Reads code, name, url and text: a message on one of my stocks, or (without a code) a tip
	 * whose url holds the notice id.
	 */
	private void showMineMessage(NotificationHelper notifier, PacketReader2 reader) {
		String code = reader.readString();
		String name = reader.readString();
		String url = reader.readString();
		String message = reader.readString();
		if (code != null && code.trim().length() != 0) {
			notifier.showMineAlert(name, code, name + "(" + code + ")" + message, url);
		} else if (AppState.mineMsgFlag == 1) {
			try {
				AppState.noticeId = Integer.parseInt(url.trim());
			} catch (Exception e) {
			}
			notifier.showTip(message);
		}
	}

	private void showPublicMessage(NotificationHelper notifier, int subType, String url, String message) {
		if (subType == 1) {
			notifier.showUrlMessage(message, url);
		} else {
			notifier.showPublicMessage(message);
		}
	}

	/**
	 * The service request with the account header that every 3001 request of the screens carries.
	 */
	private RequestPacket2 newWarnRequest(int serviceCode) {
		RequestPacket2 request = new RequestPacket2(serviceCode);
		if (AppState.userName == null || AppState.userName.length() == 0
				|| AppState.userPassword == null || AppState.userPassword.length() == 0) {
			request.writeString("");
			request.writeString("");
		} else {
			request.writeString(AppState.userName);
			request.writeString(AppState.userPassword);
		}
		if (AppState.phoneNumber == null || AppState.phoneNumber.length() < 11) {
			request.writeString("");
		} else {
			request.writeString(AppState.phoneNumber);
		}
		request.writeString(AppState.clientKey);
		request.writeString(AppState.loginCode);
		request.writeByte(AppState.platformType);
		request.writeString(AppState.currentVersion);
		return request;
	}

	/**
	 * Wraps the request in a 3001 block with the given mode; a request without a reply is sent
	 * disabled, so no reply is paired with it.
	 */
	private void send(RequestPacket2 request, int mode, boolean expectsReply) {
		RequestPacket2 service = new RequestPacket2(3001);
		service.writeByte(mode);
		service.writeBytes(new PacketBuilder(request, AppState.lastSequence).getBytes());
		RequestPacket packet = new RequestPacket(service);
		packet.setEnabled(expectsReply);
		BaseThreadManager.getInstance().getHolder().sendWarningPacket(packet, false);
	}
}
