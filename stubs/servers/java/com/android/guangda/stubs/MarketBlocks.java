// Stand-in for the quote server's market blocks (notes/quote-blocks.md): lists, quotes, minutes, K-lines, order books
// and rankings, each computed from MarketData and the request, in the widths the app's own readers read.
package com.android.guangda.stubs;

import com.android.guangda.stubs.MarketData.Security;
import com.android.guangda.stubs.QuoteFrames.In;
import com.android.guangda.stubs.QuoteFrames.Out;

import java.io.IOException;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Prices are ints in units of 10^-decimals, volumes in lots, amounts in 10 000 yuan, rates in
 * hundredths of a percent. Sort fields of the 2955/2938/2984 lists: 1 change, 2 volume, 3 amount,
 * 4 price, 17 net inflow, 21 turnover, 22 amplitude, 25 rise speed; any other keeps the list's
 * order. Order 0 is descending, 1 ascending.
 */
public final class MarketBlocks {
    private final MarketData market;

    private MarketBlocks(MarketData market) {
        this.market = market;
    }

    /** Adds the market block ids to the server; the market comes from its data file market.txt. */
    public static void register(QuoteServer server) throws IOException {
        MarketData market = MarketData.load(server.data("market.txt"));
        MarketBlocks m = new MarketBlocks(market);
        server.register(2955, (s, id, body) -> m.list(new In(body)));
        server.register(2971, (s, id, body) -> m.list(new In(body)));
        server.register(2938, (s, id, body) -> m.table(new In(body)));
        server.register(2939, (s, id, body) -> m.info(new In(body).str()));
        server.register(2940, (s, id, body) -> m.with(new In(body), m::snapshot));
        server.register(2941, (s, id, body) -> m.ticks(new In(body)));
        server.register(2942, (s, id, body) -> m.minutes(new In(body), server.clock));
        server.register(2943, (s, id, body) -> m.search(new In(body).str()));
        server.register(2944, (s, id, body) -> m.kline(new In(body)));
        server.register(2958, (s, id, body) -> m.with(new In(body), m::exRights));
        server.register(2933, (s, id, body) -> m.daily(new In(body), 2933));
        server.register(2918, (s, id, body) -> m.daily(new In(body), 2918));
        server.register(2919, (s, id, body) -> m.daily(new In(body), 2919));
        server.register(2920, (s, id, body) -> m.daily(new In(body), 2920));
        server.register(2928, (s, id, body) -> m.daily(new In(body), 2928));
        server.register(2204, (s, id, body) -> m.with(new In(body), m::book));
        server.register(2206, (s, id, body) -> m.with(new In(body), m::breadth));
        server.register(2214, (s, id, body) -> m.with(new In(body), m::breadth));
        server.register(2915, (s, id, body) -> m.with(new In(body), m::deepBook));
        server.register(2917, (s, id, body) -> m.with(new In(body), m::queues));
        server.register(2922, (s, id, body) -> m.with(new In(body), x -> m.perMinute(x, 2922)));
        server.register(2923, (s, id, body) -> m.with(new In(body), x -> m.perMinute(x, 2923)));
        server.register(2924, (s, id, body) -> m.with(new In(body), x -> m.perMinute(x, 2924)));
        server.register(2965, (s, id, body) -> m.advancing(new In(body)));
        server.register(2930, (s, id, body) -> m.with(new In(body), m::tradeStats));
        server.register(2976, (s, id, body) -> m.bigTrades(new In(body)));
        server.register(2957, (s, id, body) -> m.with(new In(body), m::marker));
        server.register(2960, (s, id, body) -> m.interest(new In(body), 2960));
        server.register(2962, (s, id, body) -> m.interest(new In(body), 2962));
        server.register(2973, (s, id, body) -> m.linkage(new In(body)));
        server.register(2929, (s, id, body) -> m.contribution(new In(body)));
        server.register(2977, (s, id, body) -> m.marketBigTrades(new In(body)));
        server.register(2982, (s, id, body) -> m.hotStocks(new In(body)));
        server.register(2984, (s, id, body) -> m.boards(new In(body)));
        server.register(2981, (s, id, body) -> m.tree());
        server.register(2300, (s, id, body) -> m.funds(new In(body), id));
        server.register(2301, (s, id, body) -> m.funds(new In(body), id));
        for (int fundBlock = 2310; fundBlock <= 2315; fundBlock++) {
            server.register(fundBlock, (s, id, body) -> m.fund(market.find(new In(body).str()), id));
        }
    }

    private interface Answer {
        Out answer(Security s) throws IOException;
    }

    /** Answers a block whose body starts with a code; no block for an unknown code. */
    private byte[] with(In in, Answer answer) throws IOException {
        Security s = market.find(in.str());
        return s == null ? null : answer.answer(s).toByteArray();
    }

    // ---- lists ----

    /**
     * 2955 and 2971: list id and field mask, then a code list (ids 106, 107, 60000 and above) or
     * sort field, order, offset and count. Reply: list id, mask, total, row count, rows.
     */
    private byte[] list(In in) throws IOException {
        int listId = in.u16();
        int mask = in.u16();
        List<Security> rows = new ArrayList<>();
        int total;
        if (listId == 106 || listId == 107 || listId >= 60000) {
            while (in.remaining() >= 2) {
                for (String code : in.strs()) {
                    Security s = market.find(code);
                    if (s != null) {
                        rows.add(s);
                    }
                }
            }
            total = rows.size();
        } else {
            int field = in.u8();
            int order = in.u8();
            List<Security> all = sorted(market.list(listId), field, order);
            total = all.size();
            rows = page(all, in.u16(), in.u16());
        }
        Out out = new Out().u16(listId).u16(mask).u16(total).u16(rows.size());
        for (Security s : rows) {
            row(out, s, listId, mask);
        }
        return out.toByteArray();
    }

    /** One 2955 row: the fixed part, the board's list id in list 105, then a group per mask bit in bit order. */
    private void row(Out out, Security s, int listId, int mask) {
        out.str(s.code).str(s.name).u8(s.decimals).u8(s.type).u32(s.prevClose).u32(s.open()).u32(s.price())
                .u32(s.high()).u32(s.low()).u32(s.amount());
        if (listId == 105) {
            out.u16(s.board);
        }
        if (bit(mask, 0)) {
            out.u16(s.amplitude()).u32(s.volume());
        }
        if (bit(mask, 3)) {
            out.u16(s.volumeRatio());
        }
        if (bit(mask, 4)) {
            out.u16(s.turnoverRate());
        }
        if (bit(mask, 5)) {
            out.u32(s.riseSpeed());
        }
        if (bit(mask, 6)) {
            out.u32(s.entrustRatio());
        }
        if (bit(mask, 7)) {
            out.u8(0);
        }
        if (bit(mask, 8)) {
            out.u16(s.peRatio()).u16(s.pbRatio());
        }
        if (bit(mask, 10)) {
            List<int[]> best = s.levels(0, 1);
            long bid = 0;
            for (int[] level : s.levels(0, 5)) {
                bid += level[0] > s.price() ? -level[1] : level[1];
            }
            out.u32(s.entrustRatio()).u32((int) bid).u32(best.isEmpty() ? 0 : best.get(1)[0])
                    .u32(best.isEmpty() ? 0 : best.get(0)[0]);
        }
        if (bit(mask, 11)) {
            dde(out, s);
        }
        if (bit(mask, 12)) {
            for (int flow : s.flows()) {
                out.u32(flow);
            }
        }
        if (bit(mask, 13)) {
            out.u32(s.prevOpenInterest()).u32(s.prevClose).u32(s.openInterest()).u32(s.averagePrice());
        }
        if (bit(mask, 15)) {
            out.u8(marginable(s) ? 1 : 0);
        }
    }

    /** DDX and DDY (thousandths), DDZ, 5- and 10-day strength, up days of 20 and the up run. */
    private void dde(Out out, Security s) {
        int[] f = s.flows();
        int buys = 0;
        for (int[] tick : s.ticks()) {
            buys += tick[3] == 0 ? 1 : -1;
        }
        int main = f[0] + f[1] + f[2] + f[3];
        out.u32((int) ((f[0] + f[2] - f[1] - f[3]) * 1000L / Math.max(1, s.amount())));
        out.u32(buys * 1000 / s.ticks().length);
        out.u16((int) (main * 1000L / Math.max(1, s.amount())));
        int up = 0;
        int run = 0;
        int sum5 = 0;
        int sum10 = 0;
        for (int d = MarketData.DAYS - 20; d < MarketData.DAYS; d++) {
            int strength = s.dayStrength(d);
            up += strength > 0 ? 1 : 0;
            run = strength > 0 ? run + 1 : 0;
            sum5 += d >= MarketData.DAYS - 5 ? strength : 0;
            sum10 += d >= MarketData.DAYS - 10 ? strength : 0;
        }
        out.u16(Math.max(0, sum5 / 5)).u16(Math.max(0, sum10 / 10)).u8(up).u8(run);
    }

    private static boolean marginable(Security s) {
        return s.type == 1 && s.limited() && s.capital >= 1000000;
    }

    /**
     * 2938: list id, order, sort field, offset, count. Reply: total, row count; per row code,
     * name, decimals (u8), type (u16), price, previous close, volume, high, low, open, amount,
     * open interest, previous settlement, settlement and the last tick's volume.
     */
    private byte[] table(In in) throws IOException {
        int listId = in.u16();
        int order = in.u8();
        List<Security> all = sorted(market.list(listId), in.u8(), order);
        List<Security> rows = page(all, in.u16(), in.u16());
        Out out = new Out().u16(all.size()).u16(rows.size());
        for (Security s : rows) {
            int[][] ticks = s.ticks();
            out.str(s.code).str(s.name).u8(s.decimals).u16(s.type).u32(s.price()).u32(s.prevClose).u32(s.volume())
                    .u32(s.high()).u32(s.low()).u32(s.open()).u32(s.amount()).u32(s.openInterest()).u32(s.prevClose)
                    .u32(s.averagePrice()).u32(ticks[ticks.length - 1][2]);
        }
        return out.toByteArray();
    }

    private static List<Security> sorted(List<Security> rows, int field, int order) {
        ToIntFunction<Security> key;
        switch (field) {
        case 1: key = Security::changeRate; break;
        case 2: key = Security::volume; break;
        case 3: key = Security::amount; break;
        case 4: key = Security::price; break;
        case 17: key = Security::netInflow; break;
        case 21: key = Security::turnoverRate; break;
        case 22: key = Security::amplitude; break;
        case 25: key = s -> (int) (s.riseSpeed() * 100000L / Math.max(1, s.price())); break;
        default: key = null;
        }
        if (key == null) {
            if (order == 1) {
                Collections.reverse(rows);
            }
        } else {
            Comparator<Security> by = Comparator.comparingInt(key);
            rows.sort(order == 0 ? by.reversed() : by);
        }
        return rows;
    }

    private static <T> List<T> page(List<T> rows, int offset, int count) {
        int from = Math.min(offset, rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + count)));
    }

    private static boolean bit(int mask, int bit) {
        return (mask >>> bit & 1) != 0;
    }

    // ---- one security ----

    /**
     * 2939: code, name, type, decimals, a spare u16, previous close, limit up, limit down, float
     * shares, total shares (previous settlement for a future), margin flag, lot size. An empty
     * body when nothing matches; a code that names no security takes the first that it starts.
     */
    private byte[] info(String code) {
        Security s = market.find(code);
        if (s == null) {
            List<Security> found = market.search(code);
            s = found.isEmpty() ? null : found.get(0);
        }
        if (s == null) {
            return new byte[0];
        }
        return new Out().str(s.code).str(s.name).u8(s.type).u8(s.decimals).u16(0).u32(s.prevClose).u32(s.limitUp())
                .u32(s.limitDown()).u32(s.shares()).u32(s.futures() ? s.prevClose : s.shares())
                .u8(marginable(s) ? 1 : 0).u32(s.code.startsWith("N") ? 1 : 100).toByteArray();
    }

    /**
     * 2940: futures flag, price, open, high, low, volume, amount, inner volume, last volume,
     * average price, [open interest, previous open interest, settlement], volume ratio, then the
     * five-level book as a count and {price, volume} pairs.
     */
    private Out snapshot(Security s) {
        int[][] ticks = s.ticks();
        Out out = new Out().u8(s.futures() ? 1 : 0).u32(s.price()).u32(s.open()).u32(s.high()).u32(s.low())
                .u32(s.volume()).u32(s.amount()).u32(s.innerVolume()).u32(ticks[ticks.length - 1][2])
                .u32(s.averagePrice());
        if (s.futures()) {
            out.u32(s.openInterest()).u32(s.prevOpenInterest()).u32(s.averagePrice());
        }
        out.u16(s.volumeRatio());
        return levels(out, s.levels(0, 5));
    }

    private static Out levels(Out out, List<int[]> levels) {
        out.u16(levels.size());
        for (int[] level : levels) {
            out.u32(level[0]).u32(level[1]);
        }
        return out;
    }

    /** 2204: previous close, then the five-level book. */
    private Out book(Security s) {
        return levels(new Out().u32(s.prevClose), s.levels(0, 5));
    }

    /** 2915: totals and average prices of both sides of levels 6 to 10, then those levels. */
    private Out deepBook(Security s) {
        List<int[]> levels = s.levels(5, 10);
        long[] sum = new long[4];
        for (int i = 0; i < levels.size(); i++) {
            int side = i < levels.size() / 2 ? 2 : 0;
            sum[side] += levels.get(i)[1];
            sum[side + 1] += (long) levels.get(i)[0] * levels.get(i)[1];
        }
        return levels(new Out().u32((int) sum[0]).u32((int) (sum[1] / Math.max(1, sum[0]))).u32((int) sum[2])
                .u32((int) (sum[3] / Math.max(1, sum[2]))), levels);
    }

    /** 2917: time, then the order queues at the best bid (type 0) and ask (type 1), split in orders. */
    private Out queues(Security s) {
        int[][] ticks = s.ticks();
        List<int[]> best = s.levels(0, 1);
        Out out = new Out().u32(ticks[ticks.length - 1][0]).u8(best.size());
        for (int i = best.size() - 1; i >= 0; i--) {
            int[] level = best.get(i);
            int orders = Math.min(10, 1 + level[1] / 50);
            out.u8(i == 1 ? 0 : 1).u32(level[0]).u32(level[1]).u16(orders);
            for (int k = 0; k < orders; k++) {
                out.u32(level[1] / orders + (k == 0 ? level[1] % orders : 0));
            }
        }
        return out;
    }

    /**
     * 2206 and 2214: rising, unchanged and falling members of an index or board, best bid and
     * ask, total bid and ask volume of the five levels.
     */
    private Out breadth(Security s) {
        int[] counts = new int[3];
        for (Security m : members(s)) {
            counts[m.price() > m.prevClose ? 0 : m.price() == m.prevClose ? 1 : 2]++;
        }
        List<int[]> levels = s.levels(0, 5);
        long bid = 0;
        long ask = 0;
        for (int[] level : levels) {
            if (level[0] > s.price()) {
                ask += level[1];
            } else {
                bid += level[1];
            }
        }
        return new Out().u16(counts[0]).u16(counts[1]).u16(counts[2])
                .u32(levels.isEmpty() ? 0 : levels.get(levels.size() / 2)[0])
                .u32(levels.isEmpty() ? 0 : levels.get(levels.size() / 2 - 1)[0]).u32((int) bid).u32((int) ask);
    }

    /** The stocks an index or board is made of: a board's list, the A shares of the index's exchange. */
    private List<Security> members(Security s) {
        if (s.board != 0) {
            return market.list(s.board);
        }
        if (s.type == 0 && s.code.startsWith("SH")) {
            return market.list(11);
        }
        if (s.type == 0 && s.code.startsWith("SZ")) {
            return market.list(21);
        }
        return new ArrayList<>();
    }

    /**
     * 2941: code, offset (0 or less: the latest), step (signed: that many before the offset, or
     * after it). Reply: futures flag, tick total, count, then time, price (bit 31: sold at the
     * bid), volume, [open interest].
     */
    private byte[] ticks(In in) throws IOException {
        Security s = market.find(in.str());
        if (s == null) {
            return null;
        }
        int offset = in.u32();
        int step = (short) in.u16();
        int[][] ticks = s.ticks();
        int from;
        int to;
        if (offset <= 0 || offset > ticks.length) {
            to = ticks.length;
            from = Math.max(0, to - Math.abs(step));
        } else if (step < 0) {
            to = offset;
            from = Math.max(0, offset + step);
        } else {
            from = offset;
            to = Math.min(ticks.length, offset + step);
        }
        Out out = new Out().u8(s.futures() ? 1 : 0).u32(ticks.length).u16(to - from);
        for (int i = from; i < to; i++) {
            out.u32(ticks[i][0]).u32(ticks[i][1] | ticks[i][3] << 31).u32(ticks[i][2]);
            if (s.futures()) {
                out.u32(s.openInterest());
            }
        }
        return out.toByteArray();
    }

    /**
     * 2942: code and the first minute slot wanted. Reply: futures flag, two spare bytes, the last
     * slot sent (the app asks from it next time), count, then per slot its time (hhmm), price,
     * running volume and average price [and open interest]. On the market's last day the slots
     * end at the clock: none before 9:30, all from 15:00; a later day has the whole of it.
     */
    private byte[] minutes(In in, Clock clock) throws IOException {
        Security s = market.find(in.str());
        if (s == null) {
            return null;
        }
        LocalDateTime now = LocalDateTime.now(clock);
        boolean dayOver = now.getYear() * 10000 + now.getMonthValue() * 100 + now.getDayOfMonth() > market.dates[MarketData.DAYS - 1];
        int slots = 0;
        while (slots < MarketData.SLOTS && (dayOver || MarketData.slotTime(slots) <= now.getHour() * 100 + now.getMinute())) {
            slots++;
        }
        int start = Math.min(in.u16(), Math.max(0, slots - 1));
        int[] price = s.today();
        int[] volume = s.minuteVolumes[MarketData.MINUTE_DAYS - 1];
        double scale = Math.pow(10, s.decimals);
        Out out = new Out().u8(s.futures() ? 1 : 0).u8(0).u8(0).u16(Math.max(0, slots - 1))
                .u16(slots - start);
        long lots = 0;
        double amount = 0;
        for (int k = 0; k < slots; k++) {
            lots += volume[k];
            amount += volume[k] * (double) price[k];
            if (k >= start) {
                out.u32(MarketData.slotTime(k)).u32(price[k]).u32((int) lots).u32((int) Math.round(amount / lots));
                if (s.futures()) {
                    out.u32(s.prevOpenInterest() + (s.openInterest() - s.prevOpenInterest()) * k / (MarketData.SLOTS - 1));
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * 2944: code, period (1, 5, 15, 30, 60 minutes for 1 to 5; 7 day, 8 week, 9 month), bars to
     * skip from the newest, bars wanted. Reply: futures flag, count, then date (yyyymmdd, or
     * packed date and time for minutes), open, high, low, close, volume, amount [, open interest].
     */
    private byte[] kline(In in) throws IOException {
        Security s = market.find(in.str());
        if (s == null) {
            return null;
        }
        List<int[]> bars = bars(s, in.u16());
        int position = in.u32();
        int end = Math.max(0, bars.size() - Math.max(0, position));
        int from = Math.max(0, end - in.u8());
        Out out = new Out().u8(s.futures() ? 1 : 0).u16(end - from);
        for (int[] bar : bars.subList(from, end)) {
            for (int value : bar) {
                out.u32(value);
            }
            if (s.futures()) {
                out.u32(s.openInterest());
            }
        }
        return out.toByteArray();
    }

    /** Bars of a period, oldest first: {date, open, high, low, close, volume, amount}. */
    private static List<int[]> bars(Security s, int period) {
        s.generate();
        List<int[]> bars = new ArrayList<>();
        if (period >= 1 && period <= 5) {
            int minutes = new int[] { 1, 5, 15, 30, 60 }[period - 1];
            for (int d = 0; d < MarketData.MINUTE_DAYS; d++) {
                int date = s.bars[MarketData.DAYS - MarketData.MINUTE_DAYS + d][0];
                int[] price = s.minutePrices[d];
                int[] volume = s.minuteVolumes[d];
                int[] bar = null;
                for (int k = 0; k < MarketData.SLOTS; k++) {
                    if (bar == null) {
                        bar = new int[] { 0, price[k], price[k], price[k], 0, 0, 0 };
                    }
                    merge(bar, price[k], price[k], price[k], volume[k], 0);
                    if (k > 0 && k % minutes == 0) {
                        int time = MarketData.slotTime(k);
                        bar[0] = (date / 10000) << 20 | (date / 100 % 100) << 16 | (date % 100) << 11
                                | (time / 100) << 6 | time % 100;
                        bar[6] = (int) (bar[5] * 100L * bar[4] / Math.pow(10, s.decimals) / 10000);
                        bars.add(bar);
                        bar = null;
                    }
                }
            }
        } else {
            int[] last = null;
            for (int[] day : s.bars) {
                int key = period == 8 ? weekOf(day[0]) : period == 9 ? day[0] / 100 : day[0];
                if (last == null || key != last[7]) {
                    last = new int[] { day[0], day[1], day[2], day[3], day[4], 0, 0, key };
                    bars.add(last);
                }
                last[0] = day[0];
                merge(last, day[2], day[3], day[4], day[5], day[6]);
            }
            for (int i = 0; i < bars.size(); i++) {
                int[] bar = new int[7];
                System.arraycopy(bars.get(i), 0, bar, 0, 7);
                bars.set(i, bar);
            }
        }
        return bars;
    }

    private static void merge(int[] bar, int high, int low, int close, int volume, int amount) {
        bar[2] = Math.max(bar[2], high);
        bar[3] = Math.min(bar[3], low);
        bar[4] = close;
        bar[5] += volume;
        bar[6] += amount;
    }

    private static int weekOf(int date) {
        return (int) (java.time.LocalDate.of(date / 10000, date / 100 % 100, date % 100).toEpochDay() + 3) / 7;
    }

    /**
     * 2958: code and mode. Reply: count, then per ex-rights day its date, price ratio (in
     * ten-thousandths) and offset. A bonus issue of 1 to 3 shares per 10 on day 60 before today
     * for Shanghai and Shenzhen stocks; none for others.
     */
    private Out exRights(Security s) {
        if (s.type != 1 || !s.limited()) {
            return new Out().u16(0);
        }
        int bonus = 1 + Math.floorMod(s.code.hashCode(), 3);
        s.generate();
        return new Out().u16(1).u32(s.bars[MarketData.DAYS - 60][0]).u16(100000 / (10 + bonus)).u16(0);
    }

    /**
     * The K-line side data of the days the same position and width select: 2918 day strength
     * (DDX), 2919 net inflow, 2920 amount and up flag, 2928 volume and close (no date), 2933 the
     * signal flags (bit 0 close crosses above the 5-day mean, bit 1 below it, bit 2 volume twice
     * its 5-day mean) with close, the 5-, 10- and 20-day means and volume.
     */
    private byte[] daily(In in, int id) throws IOException {
        Security s = market.find(in.str());
        if (s == null) {
            return null;
        }
        s.generate();
        int end = Math.max(0, MarketData.DAYS - Math.max(0, in.u32()));
        int from = Math.max(0, end - in.u8());
        Out out = new Out().u16(end - from);
        for (int d = from; d < end; d++) {
            int[] bar = s.bars[d];
            if (id == 2918) {
                out.u32(bar[0]).u32(s.dayStrength(d));
            } else if (id == 2919) {
                out.u32(bar[0]).u32(s.dayStrength(d) * bar[6] / 1000);
            } else if (id == 2920) {
                out.u32(bar[0]).u32(bar[6]).u8(bar[4] >= bar[1] ? 1 : 0);
            } else if (id == 2928) {
                out.u32(bar[5]).u32(bar[4]);
            } else {
                int ma5 = mean(s, d, 5, 4);
                int before = mean(s, d - 1, 5, 4);
                int flags = (bar[4] > ma5 && d > 0 && s.bars[d - 1][4] <= before ? 1 : 0)
                        | (bar[4] < ma5 && d > 0 && s.bars[d - 1][4] >= before ? 2 : 0)
                        | (bar[5] > 2 * mean(s, d - 1, 5, 5) ? 4 : 0);
                out.u8(flags).u32(bar[4]).u32(ma5).u32(mean(s, d, 10, 4)).u32(mean(s, d, 20, 4)).u32(bar[5]);
            }
        }
        return out.toByteArray();
    }

    /** Mean of bar field f over the n days up to day d. */
    private static int mean(Security s, int d, int n, int f) {
        long sum = 0;
        int count = 0;
        for (int i = Math.max(0, d - n + 1); i <= d; i++) {
            sum += s.bars[i][f];
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    // ---- minute side data ----

    /**
     * Per minute from the slot asked: 2922 the running share of volume bought at the ask
     * (thousandths), 2923 the running net inflow of main and large orders (10 000 yuan, signed
     * u16), 2924 the volume bought and sold in the minute.
     */
    private Out perMinute(Security s, int id) {
        int slots = MarketData.SLOTS;
        long[] buy = new long[slots];
        long[] sell = new long[slots];
        long[] main = new long[slots];
        for (int[] tick : s.ticks()) {
            (tick[3] == 0 ? buy : sell)[tick[4]] += tick[2];
            if (s.sizeOf(tick) <= 1) {
                main[tick[4]] += (tick[3] == 0 ? 1 : -1) * Math.round(tick[2] * 100.0 * tick[1] / Math.pow(10, s.decimals));
            }
        }
        Out out = new Out().u16(slots);
        long bought = 0;
        long all = 0;
        long net = 0;
        for (int k = 0; k < slots; k++) {
            bought += buy[k];
            all += buy[k] + sell[k];
            net += main[k];
            if (id == 2922) {
                out.u16((int) (bought * 1000 / Math.max(1, all)));
            } else if (id == 2923) {
                out.u16((int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, net / 10000)));
            } else {
                out.u32((int) buy[k]).u32((int) sell[k]);
            }
        }
        return out;
    }

    /** 2965: code and first slot; per slot the percent of the index's members above their previous close. */
    private byte[] advancing(In in) throws IOException {
        Security s = market.find(in.str());
        if (s == null) {
            return null;
        }
        int start = Math.min(in.u16(), MarketData.SLOTS - 1);
        List<Security> members = members(s);
        Out out = new Out().u16(MarketData.SLOTS - start);
        for (int k = start; k < MarketData.SLOTS; k++) {
            int up = 0;
            for (Security m : members) {
                up += m.today()[k] > m.prevClose ? 1 : 0;
            }
            out.u8(members.isEmpty() ? 0 : up * 100 / members.size());
        }
        return out.toByteArray();
    }

    /**
     * 2930: buy ticks, their average price, sell ticks, their average price, bought against sold
     * volume (thousandths), all ticks, then bought and sold volume of main, large, medium and small
     * orders.
     */
    private Out tradeStats(Security s) {
        long[] count = new long[2];
        long[] value = new long[2];
        long[] lots = new long[8];
        for (int[] tick : s.ticks()) {
            count[tick[3]]++;
            value[tick[3]] += (long) tick[1] * tick[2];
            lots[s.sizeOf(tick) * 2 + tick[3]] += tick[2];
        }
        long bought = lots[0] + lots[2] + lots[4] + lots[6];
        long sold = lots[1] + lots[3] + lots[5] + lots[7];
        Out out = new Out().u32((int) count[0]).u32((int) (value[0] / Math.max(1, bought))).u32((int) count[1])
                .u32((int) (value[1] / Math.max(1, sold))).u32((int) (bought * 1000 / Math.max(1, sold)))
                .u32(s.ticks().length);
        for (long l : lots) {
            out.u32((int) l);
        }
        return out;
    }

    /** 2957: code and the minute the chart marks; the minute (hhmm, as 2942 tells it) of the day's largest trade, where the chart sets its marker. */
    private Out marker(Security s) {
        int[] largest = { 0, 0, 0, 0, 0 };
        for (int[] tick : s.ticks()) {
            largest = (long) tick[1] * tick[2] > (long) largest[1] * largest[2] ? tick : largest;
        }
        return new Out().u32(MarketData.slotTime(largest[4]));
    }

    /**
     * 2976: code, page, page size. Reply: 14 shares of ten thousand (bought volume by main, large,
     * medium order; sold the same; then the eight flows against their sum), the next page (0 for
     * none), count, then the big trades newest first: type (2 bought, 3 sold), hhmm, volume.
     */
    private byte[] bigTrades(In in) throws IOException {
        Security s = market.find(in.str());
        if (s == null) {
            return null;
        }
        int page = in.u16();
        int size = Math.max(1, in.u16());
        long[] lots = new long[8];
        List<int[]> big = new ArrayList<>();
        for (int[] tick : s.ticks()) {
            lots[s.sizeOf(tick) * 2 + tick[3]] += tick[2];
            if (s.sizeOf(tick) <= 1) {
                big.add(0, tick);
            }
        }
        long bought = lots[0] + lots[2] + lots[4] + lots[6];
        long sold = lots[1] + lots[3] + lots[5] + lots[7];
        Out out = new Out();
        for (int i = 0; i < 6; i++) {
            out.u16((int) (lots[i / 3 + i % 3 * 2] * 10000 / Math.max(1, i < 3 ? bought : sold)));
        }
        int[] flows = s.flows();
        long total = 0;
        for (int flow : flows) {
            total += flow;
        }
        for (int flow : flows) {
            out.u16((int) (flow * 10000L / Math.max(1, total)));
        }
        List<int[]> rows = page(big, page * size, size);
        out.u16((page + 1) * size < big.size() ? page + 1 : 0).u16(rows.size());
        for (int[] tick : rows) {
            out.u8(tick[3] == 0 ? 2 : 3).u16(tick[0] / 100).u32(tick[2]);
        }
        return out.toByteArray();
    }

    /**
     * 2960 (attention) and 2962 (volume): code and a day count (1 or less: today only). Reply for
     * 2960: decimals, today's attention rank among the stocks (0 first), count; for 2962: code,
     * name, decimals, count. Then per day date, attention or volume, close.
     */
    private byte[] interest(In in, int id) throws IOException {
        Security s = market.find(in.str());
        if (s == null) {
            return null;
        }
        s.generate();
        int days = Math.min(MarketData.DAYS, Math.max(1, in.u16()));
        Out out = new Out();
        if (id == 2960) {
            int rank = 0;
            for (Security other : market.list(0)) {
                rank += other.attention(MarketData.DAYS - 1) > s.attention(MarketData.DAYS - 1) ? 1 : 0;
            }
            out.u8(s.decimals).u16(rank);
        } else {
            out.str(s.code).str(s.name).u8(s.decimals);
        }
        out.u16(days);
        for (int d = MarketData.DAYS - days; d < MarketData.DAYS; d++) {
            out.u32(s.bars[d][0]).u32(id == 2960 ? s.attention(d) : s.bars[d][5]).u32(s.bars[d][4]);
        }
        return out.toByteArray();
    }

    /**
     * 2973: most rows and a code. Reply: status 2 (found), count, then for a board its members,
     * for a stock the boards that hold it: code, name, decimals, price in hundredths, change,
     * day strength (u16, 0 when negative), amount.
     */
    private byte[] linkage(In in) throws IOException {
        int most = in.u8();
        Security s = market.find(in.str());
        if (s == null) {
            return new Out().u16(0).u16(0).toByteArray();
        }
        List<Security> rows = members(s);
        if (s.board == 0) {
            rows = new ArrayList<>();
            for (Security board : market.list(105)) {
                for (int id : s.lists) {
                    if (id == board.board) {
                        rows.add(board);
                    }
                }
            }
        }
        rows = page(rows, 0, most);
        Out out = new Out().u16(2).u16(rows.size());
        for (Security r : rows) {
            out.str(r.code).str(r.name).u8(r.decimals).u32((int) (r.price() * 100L / (long) Math.pow(10, r.decimals)))
                    .u32(r.changeRate()).u16(Math.max(0, r.dayStrength(MarketData.DAYS - 1))).u32(r.amount());
        }
        return out.toByteArray();
    }

    /**
     * 2929: exchange ("SH"/"SZ", two bytes), order (0 most raising first), offset, count. Reply:
     * count, then code, name, points added to the exchange index (hundredths, u64) and change:
     * each stock weighs its market value at the previous close.
     */
    private byte[] contribution(In in) throws IOException {
        String exchange = "" + (char) in.u8() + (char) in.u8();
        int order = in.u8();
        List<Security> stocks = market.list(exchange.equals("SH") ? 11 : 21);
        Security index = market.find(exchange.equals("SH") ? "SH000001" : "SZ399001");
        double value = 0;
        for (Security m : stocks) {
            value += m.capital * (double) m.prevClose;
        }
        List<long[]> points = new ArrayList<>();
        for (int i = 0; i < stocks.size(); i++) {
            Security m = stocks.get(i);
            double weight = m.capital * (double) m.prevClose / value;
            points.add(new long[] { Math.round(weight * (m.price() - m.prevClose) / m.prevClose * index.prevClose), i });
        }
        Comparator<long[]> by = Comparator.comparingLong(p -> p[0]);
        points.sort(order == 0 ? by.reversed() : by);
        List<long[]> rows = page(points, in.u16(), in.u16());
        Out out = new Out().u16(rows.size());
        for (long[] p : rows) {
            Security m = stocks.get((int) p[1]);
            out.str(m.code).str(m.name).u64(p[0]).u32(m.changeRate());
        }
        return out.toByteArray();
    }

    /**
     * 2977: exchange ("SH"/"SZ"), offset, count. Reply: total, count, then the big trades of its
     * stocks, newest first: code, name, type (2 bought, 3 sold), hhmm, volume.
     */
    private byte[] marketBigTrades(In in) throws IOException {
        List<Object[]> trades = new ArrayList<>();
        for (Security m : market.list(in.str().equals("SH") ? 11 : 21)) {
            for (int[] tick : m.ticks()) {
                if (m.sizeOf(tick) == 0) {
                    trades.add(new Object[] { m, tick });
                }
            }
        }
        trades.sort(Comparator.comparingInt((Object[] t) -> ((int[]) t[1])[0]).reversed());
        List<Object[]> rows = page(trades, in.u16(), in.u16());
        Out out = new Out().u16(trades.size()).u16(rows.size());
        for (Object[] t : rows) {
            Security m = (Security) t[0];
            int[] tick = (int[]) t[1];
            out.str(m.code).str(m.name).u8(tick[3] == 0 ? 2 : 3).u16(tick[0] / 100).u32(tick[2]);
        }
        return out.toByteArray();
    }

    /**
     * 2982: offset, count, a spare byte. Reply: total, offset, count, then the stocks most looked
     * at today: code, name, attention, change, decimals, price.
     */
    private byte[] hotStocks(In in) throws IOException {
        List<Security> all = market.list(0);
        all.sort(Comparator.comparingInt((Security s) -> s.attention(MarketData.DAYS - 1)).reversed());
        int offset = in.u16();
        List<Security> rows = page(all, offset, in.u16());
        Out out = new Out().u16(all.size()).u16(offset).u16(rows.size());
        for (Security s : rows) {
            out.str(s.code).str(s.name).u32(s.attention(MarketData.DAYS - 1)).u32(s.changeRate()).u8(s.decimals)
                    .u32(s.price());
        }
        return out.toByteArray();
    }

    /**
     * 2984: sort field, order, a spare byte, offset, count. Reply: total, count, then per board
     * code, name, decimals, price, change, its member list id, and its leading member's code,
     * name, decimals, price and change.
     */
    private byte[] boards(In in) throws IOException {
        int field = in.u8();
        int order = in.u8();
        in.u8();
        List<Security> all = sorted(market.list(105), field, order);
        List<Security> rows = page(all, in.u16(), in.u16());
        Out out = new Out().u16(all.size()).u16(rows.size());
        for (Security b : rows) {
            out.str(b.code).str(b.name).u8(b.decimals).u32(b.price()).u32(b.changeRate()).u16(b.board);
            List<Security> members = sorted(market.list(b.board), 1, 0);
            Security lead = members.isEmpty() ? b : members.get(0);
            out.str(lead.code).str(lead.name).u8(lead.decimals).u32(lead.price()).u32(lead.changeRate());
        }
        return out.toByteArray();
    }

    /**
     * 2981: the market tree of the data file. Per group its title, four bytes (auto update, show
     * way, decimals, level) and node count; per node its name, show method, node type (the type
     * of the list's securities), first letter, has-children, then the list id or the child count
     * and the children.
     */
    private byte[] tree() {
        Out out = new Out().u16(market.tree.size());
        for (String[] group : market.tree) {
            out.str(group[0]).u8(1).u8(0).u8(2).u8(0).u16(group.length - 1);
            for (int i = 1; i < group.length; i++) {
                int brace = group[i].indexOf('{');
                if (brace < 0) {
                    node(out, group[i]);
                } else {
                    String[] children = group[i].substring(brace + 1, group[i].length() - 1).split(",");
                    out.str(group[i].substring(0, brace)).u8(0).u8(0).u8('A').u8(1).u16(children.length);
                    for (String child : children) {
                        node(out, child);
                    }
                }
            }
        }
        return out.toByteArray();
    }

    private void node(Out out, String leaf) {
        int listId = Integer.parseInt(leaf.substring(leaf.indexOf('=') + 1));
        List<Security> members = market.list(listId);
        out.str(leaf.substring(0, leaf.indexOf('='))).u8(0).u8(members.isEmpty() ? 0 : members.get(0).type).u8('A')
                .u8(0).u16(listId);
    }

    // ---- funds ----

    /** Exchange-traded funds (closed, ETF and LOF lists) for 2300, open funds (list 18) for 2301. */
    private List<Security> fundList(int id) {
        List<Security> funds = new ArrayList<>();
        for (int listId : id == 2300 ? new int[] { 15, 16, 17 } : new int[] { 18 }) {
            funds.addAll(market.list(listId));
        }
        return funds;
    }

    /**
     * 2300 and 2301: list byte, sort (0 biggest change first, 1 smallest), offset (u32), count
     * (u32). Reply: row count, rows, then the total. 2300 rows: code, name, decimals, net value,
     * previous net value, accumulated net value, volume; 2301 rows: code, name, decimals, unit
     * net value, accumulated net value, yield per 10 000 units (yuan) and seven-day annual yield
     * (percent), both in units of the decimals, and the date of the net value.
     */
    private byte[] funds(In in, int id) throws IOException {
        in.u8();
        List<Security> all = sorted(fundList(id), 1, in.u8());
        List<Security> rows = page(all, in.u32(), in.u32());
        int last = MarketData.DAYS - 1;
        Out out = new Out().u16(rows.size());
        for (Security f : rows) {
            out.str(f.code).str(f.name).u8(f.decimals);
            if (id == 2300) {
                out.u32(f.price()).u32(f.prevClose).u32(accumulated(f, last)).u32(f.volume());
            } else {
                out.u32(f.price()).u32(accumulated(f, last)).u32(growth(f, last, 1, 10000))
                        .u32(growth(f, last, 7, 36500 / 7)).u32(f.bars[last][0]);
            }
        }
        return out.u16(all.size()).toByteArray();
    }

    /** Net value plus what the fund has paid out: a tenth of its net value 60 trading days ago. */
    private static int accumulated(Security f, int d) {
        f.generate();
        return f.bars[d][4] + (d >= MarketData.DAYS - 60 ? f.bars[MarketData.DAYS - 60][4] / 10 : 0);
    }

    /** Growth of the net value over the days before day d times factor, in units of the decimals. */
    private static int growth(Security f, int d, int days, int factor) {
        int before = f.bars[Math.max(0, d - days)][4];
        return (int) ((f.bars[d][4] - before) * (long) factor * (long) Math.pow(10, f.decimals) / Math.max(1, before));
    }

    /** The fund's units (10 000s) at the end of day d: all units traded up to then. */
    private static long units(Security f, int d) {
        long lots = 0;
        for (int i = 0; i <= d; i++) {
            lots += f.bars[i][5];
        }
        return lots / 100;
    }

    /**
     * The blocks of one fund (its code the body): 2310 code, name, kind (0 exchange-traded, 1
     * open) and decimals; 2311 the last 60 days' date, net value and accumulated net value; 2312
     * the five largest stocks of its exchange (Shenzhen for a code starting SZ, else Shanghai),
     * bought with 90% of its assets by market value: code, name, shares held 20 days ago and now
     * (10 000s), share of the fund's assets and of the stock's float (hundredths of a percent);
     * 2313 per 20-day period its date, units at its start, units bought and redeemed (on up and
     * down days); 2314 per period its date, holders (one per 50 000 units), units per holder,
     * units of institutions (three tenths) and of persons; 2315 its profile text. No block for an
     * unknown code.
     */
    private byte[] fund(Security f, int id) {
        if (f == null) {
            return null;
        }
        f.generate();
        int last = MarketData.DAYS - 1;
        Out out = new Out();
        if (id == 2310) {
            out.str(f.code).str(f.name).u8(fundList(2301).contains(f) ? 1 : 0).u8(f.decimals);
        } else if (id == 2311) {
            out.u16(60);
            for (int d = last - 59; d <= last; d++) {
                out.u32(f.bars[d][0]).u32(f.bars[d][4]).u32(accumulated(f, d));
            }
        } else if (id == 2312) {
            List<Security> stocks = market.list(f.code.startsWith("SZ") ? 21 : 11);
            stocks.sort(Comparator.comparingDouble((Security s) -> -s.capital * (double) s.price()));
            stocks = page(stocks, 0, 5);
            double value = 0;
            for (Security s : stocks) {
                value += s.capital * (double) s.price();
            }
            double assets = units(f, last) * f.price() / Math.pow(10, f.decimals);
            out.u16(stocks.size());
            for (Security s : stocks) {
                s.generate();
                double weight = s.capital * (double) s.price() / value;
                int held = (int) (assets * 0.9 * weight / (s.price() / Math.pow(10, s.decimals)));
                out.str(s.code).str(s.name).u32((int) ((long) held * s.bars[last - 20][4] / s.price())).u32(held)
                        .u32((int) Math.round(weight * 9000)).u32((int) (held * 10000L / s.capital));
            }
        } else if (id == 2313 || id == 2314) {
            out.u16(4);
            for (int period = 0; period < 4; period++) {
                int end = last - 60 + period * 20;
                long bought = 0;
                long sold = 0;
                for (int d = end - 19; d <= end; d++) {
                    if (f.bars[d][4] >= f.bars[d - 1][4]) {
                        bought += f.bars[d][5] / 100;
                    } else {
                        sold += f.bars[d][5] / 100;
                    }
                }
                long start = units(f, end) - bought - sold;
                long units = start + bought - sold;
                if (id == 2313) {
                    out.u32(f.bars[end][0]).u32((int) start).u32((int) bought).u32((int) sold);
                } else {
                    int holders = (int) Math.max(1, units / 5);
                    out.u32(f.bars[end][0]).u32(holders).u32((int) (units * 10000 / holders)).u32((int) (units * 3 / 10))
                            .u32((int) (units - units * 3 / 10));
                }
            }
        } else {
            out.str(f.name + "（" + f.code.substring(2) + "）\r\n" + (fundList(2301).contains(f) ? "开放式基金" : "场内交易基金")
                    + "，最新净值" + decimal(f.price(), f.decimals) + "，累计净值" + decimal(accumulated(f, last), f.decimals)
                    + "，近20日净值增长" + decimal(growth(f, last, 20, 100), f.decimals) + "%。");
        }
        return out.toByteArray();
    }

    private static String decimal(int value, int decimals) {
        return java.math.BigDecimal.valueOf(value, decimals).toPlainString();
    }

    /** 2943: a code, its start or part of a name; count, then code, name and type of each match. */
    private byte[] search(String key) {
        List<Security> found = page(market.search(key), 0, 30);
        Out out = new Out().u16(found.size());
        for (Security s : found) {
            out.str(s.code).str(s.name).u8(s.type);
        }
        return out.toByteArray();
    }
}
