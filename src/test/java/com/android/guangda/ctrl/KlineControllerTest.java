package com.android.guangda.ctrl;

import static org.junit.Assert.assertEquals;

import com.android.guangda.QuoteExchange;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.stubs.StandIns;
import com.android.guangda.view.KlineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KlineControllerTest {

	@Test
	public void dayBarsGiveTheHighAndLowOfTheLastFiveDays() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			// As KlineFragment asks for day bars: code, period 7, from the newest bar, 60 bars.
			RequestPacket2 request = new RequestPacket2(2944);
			request.writeString("SH600519");
			request.writeShort(7);
			request.writeInt(0);
			request.writeByte(60);
			byte[] bars = QuoteExchange.ask(standIns, request).getPayload(2944);
			KlineController chart = new KlineController(RuntimeEnvironment.getApplication());
			chart.setListener(new KlineFragment() {
				@Override
				public void selectIndicator(int position) {
				}
			});
			chart.setData(bars, 0, 0);

			PacketReader2 reader = new PacketReader2(bars);
			reader.readByte();
			int count = reader.readShort();
			assertEquals(60, count);
			int high = Integer.MIN_VALUE;
			int low = Integer.MAX_VALUE;
			int date = 0;
			for (int i = 0; i < count; i++) {
				int day = reader.readInt();
				reader.readInt();
				int barHigh = reader.readInt();
				int barLow = reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				if (i >= count - 5) {
					high = Math.max(high, barHigh);
					low = Math.min(low, barLow);
				}
				// Day bars come oldest first.
				assertEquals(true, day > date);
				date = day;
			}
			String[] statistics = chart.getStatistics();
			assertEquals(String.valueOf(high), statistics[0]);
			assertEquals(String.valueOf(low), statistics[1]);
		}
	}
}
