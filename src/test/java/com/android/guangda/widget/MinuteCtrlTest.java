package com.android.guangda.widget;

import static org.junit.Assert.assertEquals;

import com.android.guangda.AppState;
import com.android.guangda.QuoteExchange;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MinuteCtrlTest {

	private static RequestPacket2 minutes(String code, int slot) {
		RequestPacket2 request = new RequestPacket2(2942);
		request.writeString(code);
		request.writeShort(slot);
		return request;
	}

	@Test
	public void theMinuteChartTakesTheDayThenAsksFromItsLastMinute() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			MinuteCtrl chart = new MinuteCtrl(RuntimeEnvironment.getApplication());
			chart.reset();
			// As MinuteFragment asks first: the minutes from slot 0.
			chart.parseMinuteData(0, QuoteExchange.ask(standIns, minutes("SH600000", 0)).getPayload(2942), (byte) 2);

			assertEquals(241, chart.getDataCount());
			assertEquals(240, chart.getTradeDate());
			assertEquals(240, AppState.tradeDate);

			// The refresh asks from the slot the reply named and gets that minute again.
			chart.parseMinuteData(chart.getTradeDate(),
					QuoteExchange.ask(standIns, minutes("SH600000", chart.getTradeDate())).getPayload(2942), (byte) 2);
			assertEquals(1, chart.getDataCount());
		}
	}
}
