// Stand-in for the quote server's market (notes/core.md B): the securities of data/market.txt, with daily bars, the
// minutes of the last days and today's ticks made from a seed per code, so the data file stays small.
package com.android.guangda.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The market is closed for the day: every series ends at today's last minute (slot 240 of 241:
 * 9:30, 9:31 … 11:30, 13:01 … 15:00). Prices are ints in units of 10^-decimals, volumes in lots
 * of 100 shares, amounts in yuan.
 */
public final class MarketData {
    public static final int SLOTS = 241;
    /** Trading days held per security, today last. */
    static final int DAYS = 120;
    /** Days whose minutes are kept for the intraday K-lines. */
    static final int MINUTE_DAYS = 5;

    public final List<Security> securities = new ArrayList<>();
    private final Map<String, Security> byCode = new HashMap<>();
    /** The 2981 tree: per group its title, then its node tokens. */
    final List<String[]> tree = new ArrayList<>();
    /** The trading days as yyyymmdd, today last. */
    final int[] dates = new int[DAYS];

    public static MarketData load(File file) throws IOException {
        LocalDate today = LocalDate.now();
        while (today.getDayOfWeek() == DayOfWeek.SATURDAY || today.getDayOfWeek() == DayOfWeek.SUNDAY) {
            today = today.minusDays(1);
        }
        return new MarketData(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8), today);
    }

    MarketData(List<String> lines, LocalDate today) {
        LocalDate day = today;
        for (int i = DAYS - 1; i >= 0; i--) {
            dates[i] = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
            do {
                day = day.minusDays(1);
            } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
        }
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            if (line.trim().isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            if (f[0].equals("tree")) {
                String[] group = new String[f.length - 1];
                System.arraycopy(f, 1, group, 0, group.length);
                tree.add(group);
                continue;
            }
            if (f[0].equals("initials")) {
                byCode.get(f[1]).initials = f[2];
                continue;
            }
            Security s = new Security(f);
            securities.add(s);
            byCode.put(s.code, s);
        }
    }

    /** The security of a code, also one given without its market prefix ("399001"); null if none. */
    public Security find(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        Security s = byCode.get(code);
        if (s == null) {
            for (Security t : securities) {
                if (t.code.equalsIgnoreCase(code) || t.code.length() > 2 && t.code.substring(2).equalsIgnoreCase(code)) {
                    return t;
                }
            }
        }
        return s;
    }

    /** The members of a list id, in file order. */
    public List<Security> list(int listId) {
        List<Security> members = new ArrayList<>();
        for (Security s : securities) {
            for (int id : s.lists) {
                if (id == listId) {
                    members.add(s);
                }
            }
        }
        return members;
    }

    /**
     * Securities whose code (with or without prefix) or the pinyin initials of whose name start with the key, or
     * whose name holds it.
     */
    public List<Security> search(String key) {
        List<Security> found = new ArrayList<>();
        String upper = key.toUpperCase(Locale.ROOT);
        for (Security s : securities) {
            if (!upper.isEmpty() && (s.code.toUpperCase(Locale.ROOT).startsWith(upper)
                    || s.code.substring(2).toUpperCase(Locale.ROOT).startsWith(upper) || s.initials.startsWith(upper)
                    || s.name.contains(key))) {
                found.add(s);
            }
        }
        return found;
    }

    /** Clock of a minute slot as hhmm: slot 0 is 9:30, 120 is 11:30, 121 is 13:01, 240 is 15:00. */
    static int slotTime(int slot) {
        int minutes = slot <= 120 ? 9 * 60 + 30 + slot : 13 * 60 + slot - 120;
        return minutes / 60 * 100 + minutes % 60;
    }

    /** One quoted security and its generated series. */
    public final class Security {
        public final String code;
        public final String name;
        public final int type;
        public final int decimals;
        public final int prevClose;
        final int[] lists;
        /** Shares in 10 000s; 0 for an index, fund, bond, future or rate. */
        final long capital;
        /** A board's own member list id, else 0. */
        public final int board;
        /** The pinyin initials of the name ("ZSYH" for 招商银行), "" if the data gives none. */
        String initials = "";
        final int seed;

        /** Per day: date, open, high, low, close, volume, amount in 10 000 yuan. */
        int[][] bars;
        /** Minute prices and volumes of the last MINUTE_DAYS days, today last. */
        int[][] minutePrices;
        int[][] minuteVolumes;
        /** Today's ticks: time hhmmss, price, volume, side (1 = sold at the bid), minute slot. */
        int[][] ticks;

        Security(String[] f) {
            code = f[0];
            name = f[1];
            type = Integer.parseInt(f[2]);
            decimals = Integer.parseInt(f[3]);
            prevClose = (int) Math.round(Double.parseDouble(f[4]) * Math.pow(10, decimals));
            String[] ids = f[5].split("/");
            lists = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                lists[i] = Integer.parseInt(ids[i]);
            }
            capital = Long.parseLong(f[6]);
            board = f.length > 7 ? Integer.parseInt(f[7]) : 0;
            seed = code.hashCode();
        }

        /** A-shares, funds and bonds of Shanghai and Shenzhen move at most 10% a day. */
        boolean limited() {
            return (code.startsWith("SH") || code.startsWith("SZ")) && type != 0;
        }

        boolean futures() {
            return type == 7 || type == 8 || type == 17;
        }

        synchronized void generate() {
            if (bars != null) {
                return;
            }
            Random random = new Random(seed);
            double scale = Math.pow(10, decimals);
            double[] close = new double[DAYS];
            close[DAYS - 2] = prevClose / scale;
            for (int d = DAYS - 3; d >= 0; d--) {
                close[d] = close[d + 1] / (1 + clip(random.nextGaussian() * 0.018, 0.09));
            }
            double change = clip(random.nextGaussian() * 0.025, limited() ? 0.095 : 0.12);
            if (board != 0) {
                // A board moves as its members do on average.
                List<Security> members = list(board);
                change = 0;
                for (Security m : members) {
                    change += (double) (m.price() - m.prevClose) / m.prevClose / members.size();
                }
            }
            close[DAYS - 1] = close[DAYS - 2] * (1 + change);
            double dayVolume = capital > 0 ? capital * 100 * (0.004 + random.nextDouble() * 0.02)
                    : 200000 + random.nextInt(2000000);
            bars = new int[DAYS][7];
            minutePrices = new int[MINUTE_DAYS][];
            minuteVolumes = new int[MINUTE_DAYS][];
            for (int d = 0; d < DAYS; d++) {
                double open = (d == 0 ? close[0] : close[d - 1]) * (1 + clip(random.nextGaussian() * 0.006, 0.03));
                int[] price = new int[SLOTS];
                int[] volume = new int[SLOTS];
                Random day = new Random(seed * 31L + d);
                double sigma = open * 0.0012;
                double walk = 0;
                double[] w = new double[SLOTS];
                for (int k = 1; k < SLOTS; k++) {
                    w[k] = walk += day.nextGaussian() * sigma;
                }
                double weightSum = 0;
                double[] weight = new double[SLOTS];
                for (int k = 0; k < SLOTS; k++) {
                    double u = (k - 120) / 120.0;
                    // Now and then a minute carries a block trade.
                    double block = day.nextDouble() < 0.04 ? 4 + 6 * day.nextDouble() : 1;
                    weightSum += weight[k] = (1 + 2 * u * u) * (0.5 + day.nextDouble()) * block;
                }
                double volumeToday = dayVolume * (0.6 + 0.8 * random.nextDouble());
                long amount = 0;
                int[] bar = bars[d];
                bar[0] = dates[d];
                for (int k = 0; k < SLOTS; k++) {
                    double x = open + (close[d] - open) * k / (SLOTS - 1) + w[k] - w[SLOTS - 1] * k / (SLOTS - 1);
                    int p = (int) Math.max(1, Math.round(x * scale));
                    if (d == DAYS - 1 && limited()) {
                        p = Math.max(limitDown(), Math.min(limitUp(), p));
                    }
                    price[k] = p;
                    volume[k] = (int) Math.max(1, Math.round(volumeToday * weight[k] / weightSum));
                    bar[2] = k == 0 ? p : Math.max(bar[2], p);
                    bar[3] = k == 0 ? p : Math.min(bar[3], p);
                    bar[5] += volume[k];
                    amount += Math.round(volume[k] * 100.0 * p / scale);
                }
                bar[1] = price[0];
                bar[4] = price[SLOTS - 1];
                bar[6] = (int) Math.min(Integer.MAX_VALUE, amount / 10000);
                if (d >= DAYS - MINUTE_DAYS) {
                    minutePrices[d - (DAYS - MINUTE_DAYS)] = price;
                    minuteVolumes[d - (DAYS - MINUTE_DAYS)] = volume;
                }
            }
            makeTicks(new Random(seed * 17L));
        }

        private void makeTicks(Random random) {
            int[] price = today();
            int[] volume = minuteVolumes[MINUTE_DAYS - 1];
            List<int[]> list = new ArrayList<>();
            int last = prevClose;
            for (int k = 0; k < SLOTS; k++) {
                int count = k == 0 ? 1 : 1 + random.nextInt(3);
                int left = volume[k];
                // Slot k's ticks fall in the minute it closes; slot 0 is the 9:25 call auction.
                int minutes = k == 0 ? 565 : k <= 120 ? 569 + k : 659 + k;
                int clock = minutes / 60 * 100 + minutes % 60;
                for (int j = 0; j < count; j++) {
                    int v = j == count - 1 ? left : Math.max(1, (int) (left * random.nextDouble() * 0.7));
                    left = Math.max(0, left - v);
                    int p = j == count - 1 || type == 0 ? price[k] : Math.max(1, price[k] + random.nextInt(3) - 1);
                    int side = p > last ? 0 : p < last ? 1 : random.nextInt(2);
                    list.add(new int[] { clock * 100 + (j + 1) * 59 / (count + 1), p, v, side, k });
                    last = p;
                }
            }
            ticks = list.toArray(new int[0][]);
        }

        /** Today's minute prices. */
        int[] today() {
            generate();
            return minutePrices[MINUTE_DAYS - 1];
        }

        int[] bar() {
            generate();
            return bars[DAYS - 1];
        }

        public int price() {
            return bar()[4];
        }

        public int open() {
            return bar()[1];
        }

        public int high() {
            return bar()[2];
        }

        public int low() {
            return bar()[3];
        }

        /** Today's volume in lots. */
        public int volume() {
            return bar()[5];
        }

        /** Today's amount in 10 000 yuan. */
        public int amount() {
            return bar()[6];
        }

        public int limitUp() {
            return limited() ? (int) Math.round(prevClose * 1.1) : 0;
        }

        public int limitDown() {
            return limited() ? (int) Math.round(prevClose * 0.9) : 0;
        }

        /** Change against the previous close, in hundredths of a percent. */
        public int changeRate() {
            return (int) Math.round((price() - (long) prevClose) * 10000.0 / prevClose);
        }

        /** The day's range against the previous close, in hundredths of a percent. */
        public int amplitude() {
            return (int) ((high() - (long) low()) * 10000 / prevClose);
        }

        /** Volume against the average of the last five days, in hundredths. */
        public int volumeRatio() {
            long sum = 0;
            for (int d = DAYS - 6; d < DAYS - 1; d++) {
                sum += bars[d][5];
            }
            return (int) (volume() * 500L / Math.max(1, sum));
        }

        /** Volume against the shares, in hundredths of a percent; 0 without shares. */
        public int turnoverRate() {
            return capital == 0 ? 0 : (int) (volume() * 100L * 10000 / (capital * 10000));
        }

        /** Price change over the last five minutes, in price units. */
        public int riseSpeed() {
            int[] p = today();
            return p[SLOTS - 1] - p[SLOTS - 6];
        }

        /** Average price of the day: amount over volume. */
        public int averagePrice() {
            return volume() == 0 ? price() : (int) (amount() * 10000L * Math.pow(10, decimals) / (volume() * 100L));
        }

        /** Shares in lots (float and total are the same here). */
        public int shares() {
            return (int) Math.min(Integer.MAX_VALUE, capital * 100);
        }

        public int peRatio() {
            return capital == 0 ? 0 : 500 + Math.floorMod(seed, 5000);
        }

        public int pbRatio() {
            return capital == 0 ? 0 : 50 + Math.floorMod(seed >> 8, 700);
        }

        /** Open interest of a future in lots: the day's volume grows it. */
        public int openInterest() {
            return futures() ? prevOpenInterest() + volume() / 20 : 0;
        }

        public int prevOpenInterest() {
            return futures() ? 100000 + Math.floorMod(seed, 400000) : 0;
        }

        /**
         * The order book around the last price, one price unit apart, ten levels a side: sells
         * from the farthest in (sell 10 … sell 1), then buys from the nearest out (buy 1 … buy
         * 10); {price, volume} each. Empty for an index.
         */
        public int[][] book() {
            if (type == 0) {
                return new int[0][];
            }
            Random random = new Random(seed * 13L);
            int[][] levels = new int[20][];
            int p = price();
            int most = Math.max(2, volume() / 200);
            for (int i = 0; i < 10; i++) {
                levels[9 - i] = new int[] { p + i + 1, 1 + random.nextInt(most) };
                levels[10 + i] = new int[] { Math.max(1, p - i), 1 + random.nextInt(most) };
            }
            return levels;
        }

        /** Levels from..to-1 of the book on each side, level 1 being the best: sells first, far to near. */
        public List<int[]> levels(int from, int to) {
            int[][] book = book();
            List<int[]> levels = new ArrayList<>();
            for (int i = 10 - to; book.length > 0 && i < 10 - from; i++) {
                levels.add(book[i]);
            }
            for (int i = 10 + from; book.length > 0 && i < 10 + to; i++) {
                levels.add(book[i]);
            }
            return levels;
        }

        /** Bid volume against ask volume of the five best levels, in hundredths of a percent. */
        public int entrustRatio() {
            long bid = 0;
            long ask = 0;
            for (int[] level : levels(0, 5)) {
                if (level[0] > price()) {
                    ask += level[1];
                } else {
                    bid += level[1];
                }
            }
            return bid + ask == 0 ? 0 : (int) ((bid - ask) * 10000 / (bid + ask));
        }

        /** Today's ticks. */
        public int[][] ticks() {
            generate();
            return ticks;
        }

        /** Volume sold at the bid today (inner volume). */
        public int innerVolume() {
            int sum = 0;
            for (int[] tick : ticks()) {
                sum += tick[3] == 1 ? tick[2] : 0;
            }
            return sum;
        }

        /** Order size of a tick: 0 main (8 times the mean tick or more), 1 large (4), 2 medium (1.5), 3 small. */
        public int sizeOf(int[] tick) {
            double mean = (double) volume() / ticks().length;
            return tick[2] >= 8 * mean ? 0 : tick[2] >= 4 * mean ? 1 : tick[2] >= 1.5 * mean ? 2 : 3;
        }

        /**
         * Today's money flow in 10 000 yuan by order size: {main buy, main sell, large buy, large
         * sell, medium buy, medium sell, small buy, small sell}.
         */
        public int[] flows() {
            long[] sum = new long[8];
            for (int[] tick : ticks()) {
                sum[sizeOf(tick) * 2 + tick[3]] += Math.round(tick[2] * 100.0 * tick[1] / Math.pow(10, decimals));
            }
            int[] flows = new int[8];
            for (int i = 0; i < 8; i++) {
                flows[i] = (int) Math.min(Integer.MAX_VALUE, sum[i] / 10000);
            }
            return flows;
        }

        /** Net main-order inflow in 10 000 yuan. */
        public int netInflow() {
            int[] f = flows();
            return f[0] + f[2] - f[1] - f[3];
        }

        /** Closing change of day d against its open, in thousandths: the day's DDX stand-in. */
        int dayStrength(int d) {
            generate();
            return (int) ((bars[d][4] - (long) bars[d][1]) * 1000 / Math.max(1, bars[d][1]));
        }

        /** Attention: how many looked at the security on day d, from its volume. */
        int attention(int d) {
            generate();
            return bars[d][5] / 50 + Math.floorMod(seed + d, 1000);
        }
    }

    private static double clip(double value, double limit) {
        return Math.max(-limit, Math.min(limit, value));
    }
}
