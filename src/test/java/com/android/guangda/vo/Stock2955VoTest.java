package com.android.guangda.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.guangda.QuoteExchange;
import com.android.guangda.net.PacketReader2;
import com.android.guangda.net.RequestPacket2;
import com.android.guangda.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class Stock2955VoTest {

	/** A 2955 sorted list as the market tabs ask for it: list, field mask, sort field, order, offset, count. */
	private static PacketReader2 list(StandIns standIns, int listId, int mask, int field, int order, int offset, int count)
			throws InterruptedException {
		RequestPacket2 request = new RequestPacket2(2955);
		request.writeShort(listId);
		request.writeShort(mask);
		request.writeByte(field);
		request.writeByte(order);
		request.writeShort(offset);
		request.writeShort(count);
		return new PacketReader2(QuoteExchange.ask(standIns, request).getPayload(2955));
	}

	private static List<Stock2955Vo> rows(PacketReader2 reader, int listId) {
		int mask = reader.readShort();
		reader.readShort();
		List<Stock2955Vo> rows = new ArrayList<Stock2955Vo>();
		for (int i = reader.readShort(); i > 0; i--) {
			Stock2955Vo vo = new Stock2955Vo();
			vo.decode(reader, listId, mask);
			rows.add(vo);
		}
		assertEquals(0, reader.getRemaining().length);
		return rows;
	}

	@Test
	public void theGainersOfAMarketComeSortedAndPaged() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			// 沪深A股 by 涨幅, highest first, with MarketHsListFragment's field mask 37369.
			PacketReader2 first = list(standIns, 0, 37369, 1, 0, 0, 7);
			assertEquals(0, first.readShort());
			List<Stock2955Vo> top = rows(first, 0);
			PacketReader2 next = list(standIns, 0, 37369, 1, 0, 2, 5);
			assertEquals(0, next.readShort());
			List<Stock2955Vo> page = rows(next, 0);

			assertEquals(7, top.size());
			for (int i = 1; i < top.size(); i++) {
				assertTrue((long) top.get(i - 1).last * top.get(i).prevClose
						>= (long) top.get(i).last * top.get(i - 1).prevClose);
				assertTrue(top.get(i).volume > 0);
			}
			assertEquals(5, page.size());
			assertEquals(top.get(2).code, page.get(0).code);
			assertEquals(top.get(6).code, page.get(4).code);
		}
	}

	@Test
	public void selfSelectedCodesComeBackInTheirOrderWithoutUnknownOnes() throws Exception {
		try (StandIns standIns = StandIns.start(new File("stubs/servers/data"), 0)) {
			// As StockMineScreen asks for its codes: 107, the field mask of mode 101, the codes.
			RequestPacket2 request = new RequestPacket2(2955);
			request.writeShort(107);
			request.writeShort(33273);
			request.writeStringArray(new Vector<String>(Arrays.asList("SZ000001", "SH600519", "SH699999", "399006")));
			PacketReader2 reader = new PacketReader2(QuoteExchange.ask(standIns, request).getPayload(2955));

			assertEquals(107, reader.readShort());
			List<Stock2955Vo> rows = rows(reader, 107);
			assertEquals(3, rows.size());
			assertEquals("SZ000001", rows.get(0).code);
			assertEquals("平安银行", rows.get(0).name);
			assertEquals("SH600519", rows.get(1).code);
			assertEquals("SZ399006", rows.get(2).code);
			assertEquals(0, rows.get(2).type);
		}
	}
}
