package com.android.guangda;

import static org.junit.Assert.fail;

import com.android.guangda.net.ConnectionManager;
import com.android.guangda.net.RequestPacket;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.socket.SocketHandler;
import com.android.guangda.stubs.StandIns;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.model.HandshakeCommand;
import com.android.guangda.trade.model.VerifyReply;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradePacket;
import com.android.guangda.trade.protocol.TradeResponse;

import java.io.Closeable;

/**
 * Sends trade packets through the app's own trade socket (SocketHandler in async mode over
 * FramedSocketConnection) to the trade stand-in, one reply per request, as ConnectionManager does
 * once the start-up reply has named the trade server.
 */
public final class TradeExchange implements Closeable {

	public static final String PHONE = "13800138000";

	private final StandIns standIns;
	private final SocketHandler handler;

	public TradeExchange(StandIns standIns) {
		this.standIns = standIns;
		String[] address = standIns.quote.tradeAddress().split(":");
		ConnectionManager.tradeServerHost = address[0];
		ConnectionManager.tradeServerPort = Integer.parseInt(address[1]);
		ConnectionManager.responseBody = standIns.quote.tradeAddress();
		TradePacket.clear();
		TradeCodes.logout();
		handler = new SocketHandler(null, 1);
		handler.start();
	}

	/** The reply to a request, carrying the request's sequence as its session key. */
	public ResponsePacket exchange(RequestPacket request) throws InterruptedException {
		handler.enqueueRequest(request);
		for (int i = 0; i < 500; i++) {
			ResponsePacket response = handler.pollResponse();
			if (response != null) {
				return response;
			}
			Thread.sleep(20);
		}
		fail("no trade reply within 10 s");
		return null;
	}

	/** The first record of the reply to a request. */
	public TradePacket send(RequestPacket request) throws InterruptedException {
		return exchange(request).getRecords()[0];
	}

	/** A text request of kind 21000 and its parsed reply. */
	public TradeResponse ask(TradeResponse request) throws InterruptedException {
		return TradeResponse.parse(send(new RequestPacket(new TradePacket[] { new TradePacket(request.toBytes()) }, 21000, 0)).getData());
	}

	/** Gets the SMS code for the phone (13028) and verifies it with MobileLogin's handshake; the registration record 43. */
	public VerifyReply register(String code) throws InterruptedException {
		TradeResponse sms = new TradeResponse("13028").put("2002", PHONE).put("1205", "13");
		send(new RequestPacket(new TradePacket[] { new TradePacket(15, sms.toBytes()) }, 20000, 0));
		String secret = code == null ? standIns.trade.smsCode(PHONE) : code;
		VerifyReply reply = new VerifyReply(send(new HandshakeCommand(PHONE, secret, "示例机构").buildRequest()));
		TradeConfig.accountInfo = new String[] { PHONE, secret, "示例机构" };
		return reply;
	}

	@Override
	public void close() {
		handler.stop();
		TradeCodes.logout();
		TradeConfig.accountInfo = null;
	}
}
