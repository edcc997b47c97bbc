// Stand-in for the trade server's books (notes/trade.md): accounts of data/trade.txt with their cash, holdings,
// orders, deals, transfers, fund shares and margin debts, changed by the trade stand-in's requests.
package com.android.guangda.stubs;

import com.android.guangda.stubs.MarketData.Security;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Money is kept in fen (long), quantities in shares, fund shares in hundredths. Records (orders,
 * deals, ledger and transfer entries) are maps keyed by the field ids the app reads; keys that
 * start with "_" stay on the server. Prices of listed securities are MarketData's last prices.
 */
public final class TradeBook {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HHmmss");

    /** A refusal: its text goes back as the reply's message. */
    static final class Fault extends Exception {
        final String code;

        Fault(String message) {
            this("-1", message);
        }

        Fault(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Hold {
        final String code;
        long qty;
        double cost;
        long realized;

        Hold(String code) {
            this.code = code;
        }
    }

    /** Open funds: a quoted one takes name and value from the market. */
    final class Fund {
        final String code;
        final String company;
        final String companyName;
        final String risk;
        final String name;
        final double value;

        Fund(String[] f) {
            code = f[1];
            company = f[2];
            companyName = f[3];
            risk = f[4];
            Security s = security(code, "");
            name = f.length > 5 ? f[5] : s == null ? code : s.name;
            value = f.length > 6 ? Double.parseDouble(f[6]) : s == null ? 1 : price(s);
        }
    }

    final class Account {
        final String id;
        String password;
        String commPassword;
        String authCode;
        final String kind;
        final String other;
        final String name;
        final List<String[]> holders = new ArrayList<>();
        /** code, name, bank account, password, currency */
        final List<String[]> banks = new ArrayList<>();
        /** "code:currency" to fen */
        final Map<String, Long> bankMoney = new TreeMap<>();
        /** "fund account:currency" to fen; the first fund account is id */
        final Map<String, Long> cash = new TreeMap<>();
        final Map<String, Hold> holds = new LinkedHashMap<>();
        final Map<String, Long> shares = new LinkedHashMap<>();
        final Map<String, String> dividend = new ConcurrentHashMap<>();
        /** Fund code to what its shares cost, in fen. */
        final Map<String, Long> fundCost = new ConcurrentHashMap<>();
        final Map<String, String> fundAccounts = new LinkedHashMap<>();
        final List<Map<String, String>> orders = new ArrayList<>();
        final List<Map<String, String>> deals = new ArrayList<>();
        final List<Map<String, String>> ledger = new ArrayList<>();
        final List<Map<String, String>> transfers = new ArrayList<>();
        /** Signed products, reservations and the like: maps with "_type". */
        final List<Map<String, String>> records = new ArrayList<>();
        long finLine;
        long shortLine;
        /** Margin debts: "_type" fin or short, "_code", 1047 quantity, "_fen" amount owed. */
        final List<Map<String, String>> debts = new ArrayList<>();
        final Map<String, String> info = new LinkedHashMap<>();
        String risk = "2";
        String message = "";

        Account(String[] f) {
            id = f[1];
            password = commPassword = f[2];
            kind = f[3];
            other = f[4];
            name = f[5];
            // Every account gets the same fixed contact fields; only the ID-number suffix and the
            // e-mail are built from the account id. A real trade server returns the details
            // registered for the customer.
            info.put("1018", name);
            info.put("1183", "11010119800101" + id.substring(id.length() - 4));
            info.put("1024", "010-88880000");
            info.put("1025", id + "@example.com");
            info.put("1182", "北京市示例路1号");
            info.put("1185", "100000");
            info.put("1853", "北京市示例路1号");
            info.put("2002", "13800138000");
            info.put("3147", "");
        }

        /** The shareholder account of an account type, "" when the account has none. */
        String holder(String type) {
            for (String[] h : holders) {
                if (h[0].equals(type)) {
                    return h[1];
                }
            }
            return "";
        }

        long cash(String currency) {
            return cash.getOrDefault(id + ":" + currency, 0L);
        }

        void addCash(String currency, long fen) {
            cash.merge(id + ":" + currency, fen, Long::sum);
        }

        /** Cash less what open buy orders hold (a 融资买入 is paid by its loan). */
        long available(String currency) {
            long frozen = 0;
            for (Map<String, String> o : orders) {
                if (open(o) && "1".equals(o.get("_buy")) && currency.equals(o.get("1028"))
                        && !"融资买入".equals(o.get("1027"))) {
                    frozen += fen((qty(o, "1040") - qty(o, "1047")) * Double.parseDouble(o.get("_price")));
                }
            }
            return cash(currency) - frozen;
        }

        /** Available cash less today's sale proceeds. */
        long withdrawable(String currency, String day) {
            long today = 0;
            for (Map<String, String> d : deals) {
                if (d.get("1045").equals(day) && d.get("_buy").equals("0") && d.get("1028").equals(currency)) {
                    today += fen(Double.parseDouble(d.get("1049")));
                }
            }
            return Math.max(0, Math.min(available(currency), cash(currency) - today));
        }

        /** Shares that may be sold now: not bought today (A and B shares), not held by open sells. */
        long sellable(String code, String day) {
            Hold h = holds.get(code);
            if (h == null) {
                return 0;
            }
            long free = h.qty;
            for (Map<String, String> d : deals) {
                if (d.get("_code").equals(code) && d.get("1045").equals(day) && d.get("_buy").equals("1")
                        && (code.startsWith("SH") || code.startsWith("SZ"))) {
                    free -= qty(d, "1047");
                }
            }
            for (Map<String, String> o : orders) {
                if (open(o) && code.equals(o.get("_code")) && "0".equals(o.get("_buy"))) {
                    free -= qty(o, "1040") - qty(o, "1047");
                }
            }
            return Math.max(0, free);
        }

        long debt(String type, String code) {
            long sum = 0;
            for (Map<String, String> d : debts) {
                if (d.get("_type").equals(type) && (code == null || d.get("_code").equals(code))) {
                    sum += type.equals("fin") ? Long.parseLong(d.get("_fen")) : qty(d, "1047");
                }
            }
            return sum;
        }
    }

    final MarketData market;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Registration id (phone number or issued id) to its secret. */
    final Map<String, String> registrations = new ConcurrentHashMap<>();
    final List<String[]> departs = new ArrayList<>();
    final Map<String, Fund> funds = new LinkedHashMap<>();
    /** code to {name, price, account type} */
    final Map<String, String[]> ipos = new LinkedHashMap<>();
    /** {code, company, sign type, name} */
    final List<String[]> products = new ArrayList<>();
    /** {code, name, days, rate} */
    final List<String[]> repos = new ArrayList<>();
    /** {no, text, answers...} */
    final List<String[]> questions = new ArrayList<>();
    private long serial = 100000;

    TradeBook(MarketData market) {
        this.market = market;
    }

    static TradeBook load(File file, MarketData market) throws IOException {
        TradeBook book = new TradeBook(market);
        LocalDateTime now = LocalDateTime.now();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (line.trim().isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            try {
                book.apply(f, now);
            } catch (Fault e) {
                throw new IOException(file + ": " + line + ": " + e.getMessage());
            }
        }
        return book;
    }

    private void apply(String[] f, LocalDateTime now) throws Fault {
        Account a = accounts.get(f.length > 1 ? f[1] : "");
        switch (f[0]) {
            case "depart" -> departs.add(new String[] { f[1], f[2] });
            case "register" -> registrations.put(f[1], f[2]);
            case "account" -> accounts.put(f[1], new Account(f));
            case "holder" -> a.holders.add(new String[] { f[2], f[3] });
            case "bank" -> {
                a.banks.add(new String[] { f[2], f[3], f[4], f[5], f[6] });
                a.bankMoney.put(f[2] + ":" + f[6], fen(Double.parseDouble(f[7])));
            }
            case "deposit" -> {
                String[] bank = bank(a, f[3], f.length > 5 ? f[5] : null);
                transfer(a, now.minusDays(Long.parseLong(f[2])), bank, bank[4], true, fen(Double.parseDouble(f[4])));
            }
            case "trade" -> {
                Security s = market.find(f[3]);
                order(a, now.minusDays(Long.parseLong(f[2])), s, f[4], f[4], Long.parseLong(f[5]),
                        Double.parseDouble(f[6]), "stock", true, null);
            }
            case "sub" -> a.cash.put(f[2] + ":" + f[3], fen(Double.parseDouble(f[4])));
            case "credit" -> {
                a.finLine = fen(Double.parseDouble(f[2]));
                a.shortLine = fen(Double.parseDouble(f[3]));
            }
            case "fund" -> funds.put(f[1], new Fund(f));
            case "share" -> fundOrder(a, now.minusDays(Long.parseLong(f[2])), funds.get(f[3]), "1", f[4], null);
            case "ipo" -> ipos.put(f[1], new String[] { f[2], f[3], f[4] });
            case "product" -> products.add(new String[] { f[1], f[2], f[3], f[4] });
            case "repo" -> repos.add(new String[] { f[1], f[2], f[3], f[4] });
            case "question" -> questions.add(java.util.Arrays.copyOfRange(f, 1, f.length));
            default -> throw new Fault("unknown line");
        }
    }

    // ------------------------------------------------------------------ securities

    /**
     * The security of a six-digit (or market) code, its account type steering between Shanghai
     * and Shenzhen ("3"/"5" SH, "2"/"4" SZ, "K" HK, "P" US); indices are never traded.
     */
    Security security(String code, String type) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        String prefix = switch (type == null ? "" : type) {
            case "3", "5", "1" -> "SH";
            case "2", "4" -> "SZ";
            case "K" -> "HK";
            default -> "";
        };
        Security found = null;
        for (Security s : market.securities) {
            String bare = s.code.substring(2);
            if (s.type != 0 && (s.code.equalsIgnoreCase(code) || bare.equalsIgnoreCase(code))
                    && (prefix.isEmpty() || s.code.startsWith(prefix) || s.code.equalsIgnoreCase(code))
                    && !(type != null && type.equals("P") && !(s.code.startsWith("NS") || s.code.startsWith("NY")))) {
                if (found == null || s.code.startsWith("SH") || s.code.startsWith("SZ")) {
                    found = s;
                }
            }
        }
        return found;
    }

    static double price(Security s) {
        return s.price() / Math.pow(10, s.decimals);
    }

    static String money(long fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    static String price(double price, Security s) {
        return String.format(Locale.ROOT, s != null && s.decimals == 3 ? "%.3f" : "%.2f", price);
    }

    static long fen(double yuan) {
        return Math.round(yuan * 100);
    }

    static long qty(Map<String, String> record, String key) {
        String v = record.get(key);
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    static boolean open(Map<String, String> order) {
        return order.get("_open").equals("1");
    }

    /** Account type of a security: 3 上海A, 2 深圳A, 5 上海B, 4 深圳B, K 港股, P 美股. */
    static String type(Security s) {
        if (s.code.startsWith("HK")) {
            return "K";
        }
        if (!s.code.startsWith("SH") && !s.code.startsWith("SZ")) {
            return "P";
        }
        return s.code.startsWith("SH") ? s.type == 2 ? "5" : "3" : s.type == 2 ? "4" : "2";
    }

    static String exchange(String type) {
        return switch (type) {
            case "3" -> "上海A";
            case "2" -> "深圳A";
            case "5" -> "上海B";
            case "4" -> "深圳B";
            case "K" -> "港股";
            case "P" -> "美股";
            default -> "";
        };
    }

    /** 0 人民币, 1 美元 (Shanghai B, US), 2 港币 (Shenzhen B, HK). */
    static String currency(String type) {
        return switch (type) {
            case "5", "P" -> "1";
            case "4", "K" -> "2";
            default -> "0";
        };
    }

    static String currencyName(String currency) {
        return switch (currency) {
            case "1" -> "美元";
            case "2" -> "港币";
            default -> "人民币";
        };
    }

    static String business(String code) {
        return switch (code) {
            case "0" -> "买入";
            case "1" -> "卖出";
            case "5" -> "认购";
            case "10" -> "申购";
            case "11" -> "赎回";
            case "34" -> "ETF申购";
            case "35" -> "ETF赎回";
            case "64", "65", "66", "67", "68", "69" ->
                    new String[] { "意向买入", "意向卖出", "定价买入", "定价卖出", "成交确认买入", "成交确认卖出" }[Integer.parseInt(code) - 64];
            case "70" -> "基金拆分";
            case "71" -> "基金合并";
            case "12" -> "行权";
            default -> code;
        };
    }

    /** Business codes whose orders wait: 行权, 意向/定价/确认 (三板), fund split/merge. */
    static final java.util.Set<String> STAYING = java.util.Set.of("12", "64", "65", "66", "67", "68", "69", "70", "71");

    synchronized String nextSerial() {
        return String.valueOf(++serial);
    }

    // ------------------------------------------------------------------ orders

    /**
     * Places an order; a limit that crosses the last price (or a market order, price 0) fills at
     * once at the last price, a seeded one (fillAt) at its own price. Business codes: buy side 0,
     * 5, 10, 34, 64, 66, 68; 70/71 and 64-69 stay open; kind tags the order for the screens; name (1027,
     * null: the business code's) is the order's before a fill copies it into the deal.
     */
    synchronized Map<String, String> order(Account a, LocalDateTime at, Security s, String business, String side,
            long qty, double price, String kind, boolean fillAt, String name) throws Fault {
        if (s == null) {
            throw new Fault("无此证券");
        }
        boolean buy = side.equals("0");
        String type = type(s);
        if (a.holder(type).isEmpty()) {
            throw new Fault("没有该市场的股东帐号");
        }
        String currency = currency(type);
        double last = price(s);
        if (qty <= 0) {
            throw new Fault("委托数量不正确");
        }
        if (buy && (type.equals("3") || type.equals("2")) && qty % 100 != 0) {
            throw new Fault("买入数量必须是100的整数倍");
        }
        if (!fillAt && price > 0 && s.limitUp() > 0
                && (price > s.limitUp() / Math.pow(10, s.decimals) + 1e-9 || price < s.limitDown() / Math.pow(10,
                        s.decimals) - 1e-9)) {
            throw new Fault("委托价格超出涨跌停范围");
        }
        double charge = price > 0 ? price : last;
        String day = at.format(DAY);
        if (buy && fen(qty * charge) > a.available(currency)) {
            throw new Fault("可用资金不足");
        }
        if (!buy && qty > a.sellable(s.code, day)) {
            throw new Fault("可卖数量不足");
        }
        Map<String, String> o = record(at, "1038", "1039");
        String no = nextSerial();
        o.put("1042", no);
        o.put("1800", no);
        put(o, s, a);
        o.put("1026", business);
        o.put("1027", name == null ? business(business) : name);
        o.put("1040", String.valueOf(qty));
        o.put("1041", price(price, s));
        o.put("1043", "已报");
        o.put("1047", "0");
        o.put("1048", price(0, s));
        o.put("1049", "0.00");
        o.put("1054", "0");
        o.put("_kind", kind);
        o.put("_buy", buy ? "1" : "0");
        o.put("_price", String.valueOf(charge));
        o.put("_open", "1");
        a.orders.add(o);
        boolean stays = STAYING.contains(business);
        boolean crosses = price <= 0 || (buy ? price >= last : price <= last);
        if (fillAt || !stays && crosses) {
            fill(a, o, fillAt ? price : last, at);
        }
        return o;
    }

    /** A new-share subscription: the money stays frozen by the open order (中签 is worked out from its numbers). */
    synchronized Map<String, String> subscribe(Account a, LocalDateTime at, String code, long qty) throws Fault {
        String[] ipo = ipos.get(code);
        String holder = a.holder(ipo[2]);
        if (holder.isEmpty()) {
            throw new Fault("没有该市场的股东帐号");
        }
        if (qty <= 0 || qty % 500 != 0) {
            throw new Fault("申购数量必须是500的整数倍");
        }
        double price = Double.parseDouble(ipo[1]);
        if (fen(qty * price) > a.available("0")) {
            throw new Fault("可用资金不足");
        }
        Map<String, String> o = record(at, "1038", "1039");
        String no = nextSerial();
        o.put("1042", no);
        o.put("1800", no);
        o.put("_code", code);
        o.put("1036", code);
        o.put("1037", ipo[0]);
        o.put("1021", ipo[2]);
        o.put("1003", ipo[2]);
        o.put("1004", exchange(ipo[2]));
        o.put("1019", holder);
        o.put("1028", "0");
        o.put("1017", a.id);
        o.put("1026", "0");
        o.put("1027", "新股申购");
        o.put("1040", String.valueOf(qty));
        o.put("1041", ipo[1]);
        o.put("1043", "已申购");
        o.put("1047", "0");
        o.put("1048", "0.00");
        o.put("1049", "0.00");
        o.put("1054", "0");
        o.put("_kind", "ipo");
        o.put("_buy", "1");
        o.put("_price", ipo[1]);
        o.put("_open", "1");
        a.orders.add(o);
        return o;
    }

    /** Deals the rest of an order at a price: cash, holding, ledger. */
    private void fill(Account a, Map<String, String> o, double price, LocalDateTime at) {
        Security s = market.find(o.get("_code"));
        // Fills here always take the whole unfilled quantity at one price, so an order is never
        // partly dealt. A real exchange matches an order against resting orders and can fill only
        // part of it.
        long qty = qty(o, "1040") - qty(o, "1047");
        long amount = fen(qty * price);
        boolean buy = o.get("_buy").equals("1");
        String currency = o.get("1028");
        Hold h = a.holds.computeIfAbsent(s.code, Hold::new);
        if (buy) {
            h.cost = (h.cost * h.qty + price * qty) / (h.qty + qty);
            h.qty += qty;
            a.addCash(currency, -amount);
        } else {
            h.realized += fen((price - h.cost) * qty);
            h.qty -= qty;
            a.addCash(currency, amount);
            if (h.qty == 0) {
                a.holds.remove(s.code);
            }
        }
        o.put("1047", o.get("1040"));
        o.put("1048", price(price, s));
        o.put("1049", money(amount));
        o.put("1043", "已成");
        o.put("_open", "0");
        Map<String, String> d = record(at, "1045", "1046");
        d.putAll(o);
        d.put("1045", at.format(DAY));
        d.put("1046", at.format(CLOCK));
        d.put("1047", String.valueOf(qty));
        d.put("1050", nextSerial());
        d.put("1294", "普通成交");
        a.deals.add(d);
        book(a, at, o.get("1027"), currency, buy ? -amount : amount, d);
    }

    /** Cancels an open order of today by its contract number. */
    synchronized Map<String, String> cancel(Account a, String contract, LocalDateTime at) throws Fault {
        String day = at.format(DAY);
        for (Map<String, String> o : a.orders) {
            if (o.get("1042").equals(contract) || o.get("1800").equals(contract)) {
                if (!open(o) || !o.get("1038").equals(day)) {
                    throw new Fault("该委托已成交或已撤销，不能撤单");
                }
                o.put("_open", "0");
                o.put("1043", "已撤");
                o.put("1054", String.valueOf(qty(o, "1040") - qty(o, "1047")));
                if (o.get("_kind").equals("fund")) {
                    undoFund(a, o, at);
                } else if (o.get("1027").equals("融券卖出")) {
                    dropEmpty(a, o.get("_code"), qty(o, "1054"));
                }
                return o;
            }
        }
        throw new Fault("没有该委托");
    }

    /** Changes price and quantity of an open order (foreign trading), filling it if it now crosses. */
    synchronized Map<String, String> modify(Account a, String contract, double price, long qty,
            LocalDateTime at) throws Fault {
        Map<String, String> o = cancel(a, contract, at);
        Security s = market.find(o.get("_code"));
        return order(a, at, s, o.get("1026"), o.get("_buy").equals("1") ? "0" : "1", qty, price, o.get("_kind"), false, null);
    }

    // ------------------------------------------------------------------ money

    /** A ledger entry (资金流水) with the balance after it. */
    void book(Account a, LocalDateTime at, String business, String currency, long fen, Map<String, String> from) {
        Map<String, String> e = record(at, "1045", "1046");
        for (String k : new String[] { "1036", "1037", "1048", "1047", "1049", "1019", "1042" }) {
            e.put(k, from == null ? "" : from.getOrDefault(k, ""));
        }
        e.put("1083", business);
        e.put("1028", currency);
        e.put("1311", currencyName(currency));
        e.put("1080", money(fen));
        e.put("1077", money(a.cash(currency)));
        e.put("1076", "0.00");
        e.put("1070", "0.00");
        e.put("1067", "0.00");
        e.put("1020", a.name);
        e.put("1017", a.id);
        a.ledger.add(e);
    }

    String[] bank(Account a, String code, String currency) throws Fault {
        for (String[] b : a.banks) {
            if (b[0].equals(code) && (currency == null || currency.isEmpty() || b[4].equals(currency))) {
                return b;
            }
        }
        throw new Fault("没有该银行帐户");
    }

    /** Bank to securities (in) or back; the bank's balance and the account's cash move together. */
    synchronized Map<String, String> transfer(Account a, LocalDateTime at, String[] bank, String currency, boolean in,
            long fen)
            throws Fault {
        if (fen <= 0) {
            throw new Fault("转帐金额不正确");
        }
        String key = bank[0] + ":" + currency;
        if (in && a.bankMoney.getOrDefault(key, 0L) < fen) {
            throw new Fault("银行余额不足");
        }
        if (!in && a.withdrawable(currency, at.format(DAY)) < fen) {
            throw new Fault("可取资金不足");
        }
        a.bankMoney.merge(key, in ? -fen : fen, Long::sum);
        a.addCash(currency, in ? fen : -fen);
        Map<String, String> t = record(at, "1045", "1046");
        t.put("1042", nextSerial());
        t.put("1186", bank[0]);
        t.put("1187", bank[1]);
        t.put("1193", in ? "0" : "1");
        t.put("1083", in ? "银行转证券" : "证券转银行");
        t.put("1192", money(fen));
        t.put("1028", currency);
        t.put("1311", currencyName(currency));
        t.put("1043", "成功");
        t.put("_type", "bank");
        a.transfers.add(t);
        book(a, at, t.get("1083"), currency, in ? fen : -fen, null);
        return t;
    }

    /** Between the customer's fund accounts (资金内转); the main one is the account itself. */
    synchronized Map<String, String> internal(Account a, LocalDateTime at, String from, String to, String currency,
            long fen)
            throws Fault {
        String f = from + ":" + currency;
        String t = to + ":" + currency;
        if (from.equals(to) || !a.cash.containsKey(f) && !from.equals(a.id) || !a.cash.containsKey(t)
                && !to.equals(a.id)) {
            throw new Fault("资金帐号不正确");
        }
        long have = from.equals(a.id) ? a.withdrawable(currency, at.format(DAY)) : a.cash.getOrDefault(f, 0L);
        if (fen <= 0 || fen > have) {
            throw new Fault("可转金额不足");
        }
        a.cash.merge(f, -fen, Long::sum);
        a.cash.merge(t, fen, Long::sum);
        Map<String, String> r = record(at, "1045", "1046");
        r.put("1042", nextSerial());
        r.put("1405", from);
        r.put("1406", to);
        r.put("1192", money(fen));
        r.put("1028", currency);
        r.put("1311", currencyName(currency));
        r.put("1083", "资金内转");
        r.put("1043", "成功");
        r.put("_type", "internal");
        a.transfers.add(r);
        if (from.equals(a.id) || to.equals(a.id)) {
            book(a, at, "资金内转", currency, from.equals(a.id) ? -fen : fen, null);
        }
        return r;
    }

    // ------------------------------------------------------------------ funds

    /**
     * An open-fund order, confirmed at once at the fund's value: 0 认购 / 1 申购 (amount in yuan),
     * 2 赎回 (shares), 3 分红方式 (mode), 4 转换 (shares into target), 5 定投 (as 申购). An order
     * of today can be cancelled, which reverses it.
     */
    synchronized Map<String, String> fundOrder(Account a, LocalDateTime at, Fund f, String mode, String amount,
            String extra)
            throws Fault {
        if (f == null) {
            throw new Fault("无此基金");
        }
        double value = amount == null || amount.isEmpty() ? 0 : Double.parseDouble(amount);
        long held = a.shares.getOrDefault(f.code, 0L);
        long moved;
        long fen = 0;
        switch (mode) {
            case "0", "1", "5" -> {
                fen = fen(value);
                if (fen <= 0 || fen > a.available("0")) {
                    throw new Fault(fen <= 0 ? "请输入金额" : "可用资金不足");
                }
                moved = Math.round(fen / f.value);
            }
            case "2", "4" -> {
                moved = Math.round(value * 100);
                if (moved <= 0 || moved > held) {
                    throw new Fault("可用份额不足");
                }
                fen = -fen(moved / 100.0 * f.value);
            }
            case "3" -> {
                if (held == 0) {
                    throw new Fault("没有该基金的份额");
                }
                a.dividend.put(f.code, extra == null ? "0" : extra);
                moved = 0;
            }
            default -> throw new Fault("不支持的业务类别");
        }
        Fund target = mode.equals("4") ? funds.get(extra) : null;
        if (mode.equals("4") && target == null) {
            throw new Fault("无此转入基金");
        }
        Map<String, String> o = record(at, "1038", "1039");
        String no = nextSerial();
        o.put("1042", no);
        o.put("1800", no);
        o.put("1090", f.code);
        o.put("1091", f.name);
        o.put("1089", f.company);
        o.put("1026", mode);
        o.put("1083", new String[] { "认购", "申购", "赎回", "分红方式设置", "基金转换", "定投" }[Integer.parseInt(mode)]);
        o.put("1093", mode.equals("3") ? extra : amount);
        o.put("1094", String.format(Locale.ROOT, "%.4f", f.value));
        o.put("1043", "已确认");
        o.put("_kind", "fund");
        o.put("_open", "1");
        o.put("_shares", String.valueOf(moved));
        o.put("_fen", String.valueOf(fen));
        o.put("_target", target == null ? "" : target.code);
        a.orders.add(o);
        long cost = a.fundCost.getOrDefault(f.code, 0L);
        long costMoved = mode.equals("2") || mode.equals("4") ? -Math.round((double) cost * moved / held) : fen;
        o.put("_cost", String.valueOf(costMoved));
        a.fundCost.merge(f.code, costMoved, Long::sum);
        a.shares.merge(f.code, mode.equals("2") || mode.equals("4") ? -moved : moved, Long::sum);
        if (target != null) {
            a.shares.merge(target.code, Math.round(-fen / target.value), Long::sum);
            a.fundCost.merge(target.code, -costMoved, Long::sum);
        } else if (fen != 0) {
            a.addCash("0", -fen);
            book(a, at, "基金" + o.get("1083"), "0", -fen, null);
        }
        a.fundAccounts.computeIfAbsent(f.company, c -> "F" + a.id + c);
        return o;
    }

    private void undoFund(Account a, Map<String, String> o, LocalDateTime at) {
        long moved = Long.parseLong(o.get("_shares"));
        long fen = Long.parseLong(o.get("_fen"));
        String mode = o.get("1026");
        a.shares.merge(o.get("1090"), mode.equals("2") || mode.equals("4") ? moved : -moved, Long::sum);
        a.fundCost.merge(o.get("1090"), -Long.parseLong(o.get("_cost")), Long::sum);
        if (!o.get("_target").isEmpty()) {
            Fund target = funds.get(o.get("_target"));
            a.shares.merge(target.code, -Math.round(-fen / target.value), Long::sum);
            a.fundCost.merge(target.code, Long.parseLong(o.get("_cost")), Long::sum);
        } else if (fen != 0) {
            a.addCash("0", fen);
            book(a, at, "基金撤单", "0", fen, null);
        }
    }

    // ------------------------------------------------------------------ margin

    /**
     * Credit business 1..6: 1 融资买入, 2 融券卖出, 3 卖券还款, 4 买券还券, 5 现金还款 (amount
     * as price), 6 现券还券.
     */
    synchronized Map<String, String> credit(Account a, LocalDateTime at, Security s, String business, long qty,
            double price)
            throws Fault {
        String day = at.format(DAY);
        String[] names = { "", "融资买入", "融券卖出", "卖券还款", "买券还券", "现金还款", "现券还券" };
        if (business.equals("5")) {
            long fen = Math.min(fen(price), a.debt("fin", null));
            if (fen <= 0 || fen > a.available("0")) {
                throw new Fault(fen <= 0 ? "没有需要偿还的融资负债" : "可用资金不足");
            }
            a.addCash("0", -fen);
            repay(a, "fin", null, fen);
            book(a, at, names[5], "0", -fen, null);
            Map<String, String> r = record(at, "1038", "1039");
            r.put("1042", nextSerial());
            return r;
        }
        if (s == null) {
            throw new Fault("无此证券");
        }
        double last = price(s);
        switch (business) {
            case "1" -> {
                long fen = fen(qty * (price > 0 ? price : last));
                if (fen > a.finLine - a.debt("fin", null)) {
                    throw new Fault("融资可用额度不足");
                }
                // The loan pays for the order; it is lent, and owed, when the order is dealt, by the deal's amount.
                a.addCash("0", fen);
                Map<String, String> o;
                try {
                    o = order(a, at, s, "0", "0", qty, price, "credit", false, names[1]);
                } finally {
                    a.addCash("0", -fen);
                }
                if (!open(o)) {
                    long dealt = fen(Double.parseDouble(o.get("1049")));
                    a.addCash("0", dealt);
                    debt(a, at, "fin", s, qty, dealt, o);
                }
                return o;
            }
            case "2" -> {
                long fen = fen(qty * (price > 0 ? price : last));
                if (fen > a.shortLine - shortValue(a)) {
                    throw new Fault("融券可用额度不足");
                }
                a.holds.computeIfAbsent(s.code, Hold::new).qty += qty;
                Map<String, String> o;
                try {
                    o = order(a, at, s, "1", "1", qty, price, "credit", false, names[2]);
                } catch (Fault e) {
                    dropEmpty(a, s.code, qty);
                    throw e;
                }
                // The borrowed shares stay while the order is open; the short is owed when the order is dealt.
                if (!open(o)) {
                    debt(a, at, "short", s, qty, fen(Double.parseDouble(o.get("1049"))), o);
                }
                return o;
            }
            case "3" -> {
                Map<String, String> o = order(a, at, s, "1", "1", qty, price, "credit", false, names[3]);
                if (!open(o)) {
                    long fen = Math.min(fen(Double.parseDouble(o.get("1049"))), a.debt("fin", null));
                    a.addCash("0", -fen);
                    repay(a, "fin", null, fen);
                }
                return o;
            }
            case "4" -> {
                if (qty > a.debt("short", s.code)) {
                    throw new Fault("买券数量超过应还券数量");
                }
                Map<String, String> o = order(a, at, s, "0", "0", qty, price, "credit", false, names[4]);
                if (!open(o)) {
                    dropEmpty(a, s.code, qty);
                    repay(a, "short", s.code, qty);
                }
                return o;
            }
            case "6" -> {
                if (qty > a.debt("short", s.code) || qty > a.sellable(s.code, day)) {
                    throw new Fault("还券数量不正确");
                }
                dropEmpty(a, s.code, qty);
                repay(a, "short", s.code, qty);
                Map<String, String> r = record(at, "1038", "1039");
                r.put("1042", nextSerial());
                return r;
            }
            default -> throw new Fault("不支持的信用业务");
        }
    }

    private static void dropEmpty(Account a, String code, long qty) {
        Hold h = a.holds.get(code);
        h.qty -= qty;
        if (h.qty <= 0) {
            a.holds.remove(code);
        }
    }

    long shortValue(Account a) {
        long sum = 0;
        for (Map<String, String> d : a.debts) {
            if (d.get("_type").equals("short")) {
                sum += fen(qty(d, "1047") * price(market.find(d.get("_code"))));
            }
        }
        return sum;
    }

    private void debt(Account a, LocalDateTime at, String type, Security s, long qty, long fen, Map<String, String> o) {
        Map<String, String> d = record(at, "1218", "1039");
        d.put("_type", type);
        d.put("_code", s.code);
        d.put("_fen", String.valueOf(fen));
        d.put("1047", String.valueOf(qty));
        d.put("1042", o.get("1042"));
        put(d, s, a);
        a.debts.add(d);
    }

    /** Pays back fen of financing, or qty shares of a short, oldest first. */
    private static void repay(Account a, String type, String code, long amount) {
        for (Map<String, String> d : new ArrayList<>(a.debts)) {
            if (amount <= 0 || !d.get("_type").equals(type) || code != null && !d.get("_code").equals(code)) {
                continue;
            }
            String key = type.equals("fin") ? "_fen" : "1047";
            long owed = Long.parseLong(d.get(key));
            long paid = Math.min(owed, amount);
            amount -= paid;
            d.put(key, String.valueOf(owed - paid));
            if (owed == paid) {
                a.debts.remove(d);
            }
        }
    }

    /** Moves shares between a margin account and the customer's other account (担保品划转): in = to the margin one. */
    synchronized Map<String, String> collateral(Account margin, Account other, LocalDateTime at, Security s, long qty,
            boolean in) throws Fault {
        Account from = in ? other : margin;
        Account to = in ? margin : other;
        if (s == null) {
            throw new Fault("无此证券");
        }
        if (qty <= 0 || qty > from.sellable(s.code, at.format(DAY))) {
            throw new Fault("可划转数量不足");
        }
        Hold h = from.holds.get(s.code);
        Hold t = to.holds.computeIfAbsent(s.code, Hold::new);
        t.cost = (t.cost * t.qty + h.cost * qty) / (t.qty + qty);
        t.qty += qty;
        dropEmpty(from, s.code, qty);
        Map<String, String> r = record(at, "1038", "1039");
        String no = nextSerial();
        r.put("1042", no);
        r.put("1800", no);
        put(r, s, margin);
        r.put("1083", in ? "担保品转入" : "担保品转出");
        r.put("1026", in ? "77" : "78");
        r.put("1027", r.get("1083"));
        r.put("1040", String.valueOf(qty));
        r.put("1047", String.valueOf(qty));
        r.put("1043", "已成");
        r.put("1405", from.id);
        r.put("1406", to.id);
        r.put("_kind", "collateral");
        r.put("_buy", in ? "1" : "0");
        r.put("_open", "0");
        margin.orders.add(r);
        return r;
    }

    // ------------------------------------------------------------------ rows

    /** A new record stamped with date and time under the given keys. */
    static Map<String, String> record(LocalDateTime at, String dateKey, String timeKey) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put(dateKey, at.format(DAY));
        r.put(timeKey, at.format(CLOCK));
        return r;
    }

    /** The security fields of a record, with the account's shareholder account for it. */
    void put(Map<String, String> r, Security s, Account a) {
        String type = type(s);
        r.put("_code", s.code);
        r.put("1036", s.code.substring(2));
        r.put("1037", s.name);
        r.put("1021", type);
        r.put("1003", type);
        r.put("1004", exchange(type));
        r.put("1019", a.holder(type));
        r.put("1028", currency(type));
        r.put("1017", a.id);
    }

    /** A holding's row: quantities, cost, market value and profit at the last price. */
    Map<String, String> holdRow(Account a, Hold h, String day) {
        Security s = market.find(h.code);
        Map<String, String> r = new LinkedHashMap<>();
        put(r, s, a);
        double last = price(s);
        long value = fen(h.qty * last);
        long profit = value - fen(h.qty * h.cost);
        r.put("1060", String.valueOf(h.qty));
        r.put("1132", String.valueOf(h.qty));
        r.put("1061", String.valueOf(a.sellable(h.code, day)));
        r.put("1559", String.valueOf(h.qty - a.sellable(h.code, day)));
        r.put("1062", String.format(Locale.ROOT, "%.3f", h.cost));
        r.put("1181", price(last, s));
        r.put("1065", money(value));
        r.put("1064", money(profit));
        r.put("1231", money(h.realized));
        r.put("1320", h.cost == 0 ? "0.00" : String.format(Locale.ROOT, "%.2f", (last / h.cost - 1) * 100));
        r.put("1560", "0.00");
        return r;
    }

    /** Per currency: balance, available, withdrawable, market value and profit of the holdings in it. */
    List<Map<String, String>> fundsRows(Account a, String currency, String day) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String c : new String[] { "0", "1", "2" }) {
            if (!(currency == null || currency.isEmpty() || currency.equals("9") || currency.equals(c))
                    || !a.cash.containsKey(a.id + ":" + c)) {
                continue;
            }
            long value = 0;
            long profit = 0;
            for (Hold h : a.holds.values()) {
                Security s = market.find(h.code);
                if (currency(type(s)).equals(c)) {
                    value += fen(h.qty * price(s));
                    profit += fen(h.qty * price(s)) - fen(h.qty * h.cost);
                }
            }
            Map<String, String> r = new LinkedHashMap<>();
            r.put("1028", c);
            r.put("1077", money(a.cash(c)));
            r.put("1078", money(a.available(c)));
            r.put("1079", money(a.withdrawable(c, day)));
            r.put("1065", money(value));
            r.put("1064", money(profit));
            r.put("1087", money(a.cash(c) + value));
            r.put("1017", a.id);
            r.put("1415", c.equals("0") ? "1" : "0");
            rows.add(r);
        }
        return rows;
    }
}
