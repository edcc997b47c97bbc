// Stand-in for the trade server (notes/trade.md b): CRC-framed key=value text over TCP, the handshake, sign-in and
// a small working broker over the accounts of data/trade.txt, priced by the quote stand-in's MarketData. The same
// frames also come as HTTP POST bodies when the app's start-up took its HTTP route.
package com.android.guangda.stubs;

import com.android.guangda.stubs.MarketData.Security;
import com.android.guangda.stubs.TradeBook.Account;
import com.android.guangda.stubs.TradeBook.Fault;
import com.android.guangda.stubs.TradeBook.Fund;
import com.android.guangda.stubs.TradeBook.Hold;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.zip.CRC32;

/**
 * Frames as TradePacket writes them: CRC-32 (LE) of bytes 4.., type, flags (bit0 = keyed),
 * serial, check = CRC-32(key + serial) when keyed, 0, body length, body. Each request frame gets
 * one reply frame of the same type, in order: type 13 is the handshake (binary), an empty body
 * the heartbeat (empty reply), anything else SOH-separated key=value text as TradeResponse reads
 * it: header 21001 (function + 1), 21002 (return code, "0" = ok), 21003 (message), then tables
 * as 21000=rows, 21004=fields per row and the rows. Results of actions are a one-row table, so
 * both getValue(row, key) and get(key) find them.
 */
public class TradeServer implements Closeable {
    static final char SOH = 1;
    /** The SMS gateway number the registration SMS (13048) goes to. */
    static final String SMS_NUMBER = "10690000";
    static final String[] RISK = { "", "保守型", "稳健型", "平衡型", "成长型", "进取型" };
    /** 意向/定价/成交确认 买卖 of 12074's quotes. */
    static final Set<String> INTENT_CODES = Set.of("64", "65", "66", "67", "68", "69");

    // Column definitions by function; the login reply sends each under tag function + 1.
    static final String HOLD = "1036=证券代码,1037=证券名称,1060=证券数量,1061=可卖数量,1062=成本价,1181=当前价,1065=最新市值,"
            + "1064=浮动盈亏,1320=盈亏比例,1019=股东代码,1021=帐号类别,1004=交易所名称";
    static final String FUNDS = "1028=币种,1077=资金余额,1078=可用资金,1079=可取资金,1065=证券市值,1064=浮动盈亏,1087=总资产,1017=资金帐号";
    static final String ORDERS = "1038=委托日期,1039=委托时间,1036=证券代码,1037=证券名称,1027=买卖说明,1043=状态说明,1040=委托数量,"
            + "1041=委托价格,1047=成交数量,1048=成交价格,1054=撤单数量,1042=合同号,1019=股东代码,1004=交易所名称";
    static final String CANCELS = ORDERS + ",1026=买卖标志,1021=帐号类别";
    static final String DEALS = "1045=成交日期,1046=成交时间,1036=证券代码,1037=证券名称,1027=买卖说明,1047=成交数量,1048=成交价格,"
            + "1049=成交金额,1050=成交编号,1042=合同号,1019=股东代码,1004=交易所名称";
    static final String LEDGER = "1045=发生日期,1046=发生时间,1083=业务名称,1311=币种,1080=发生金额,1077=资金余额,1036=证券代码,"
            + "1037=证券名称,1048=成交价格,1047=成交数量,1049=成交金额,1076=手续费,1070=印花税,1019=股东代码";
    static final String BANKFLOW = "1045=发生日期,1046=发生时间,1083=业务名称,1187=银行名称,1192=转帐金额,1311=币种,1043=状态说明,1042=流水号";
    static final String BANKS = "1186=银行代码,1187=银行名称,1017=银行帐号,1311=币种";
    static final String SUBS = "1017=资金帐号,1311=币种,1077=资金余额,1078=可用资金,1079=可取资金,1187=银行名称";
    static final String INTERNAL = "1045=发生日期,1046=发生时间,1405=转出资金帐号,1406=转入资金帐号,1192=转帐金额,1311=币种,1043=状态说明,1042=流水号";
    static final String SHARES = "1090=基金代码,1091=基金名称,1092=实际份额,1098=可用份额,1094=基金净值,1065=基金市值,1089=基金公司,1097=分红方式";
    static final String FUNDINFO = "1090=基金代码,1091=基金名称,1123=基金状态,1323=基金风险等级,1094=基金净值,1089=基金公司,1286=基金认购方式,1259=基金总份额";
    static final String FUNDACCOUNTS = "1089=基金公司,1115=公司名称,1295=基金帐号";
    static final String FUNDORDERS = "1038=委托日期,1039=委托时间,1090=基金代码,1091=基金名称,1083=业务名称,1093=委托金额,1043=状态说明,1042=合同号";
    static final String NUMBERS = "1038=配号日期,1036=证券代码,1037=证券名称,1267=起始配号,1268=配号数量,1019=股东代码";
    static final String WINS = "1038=中签日期,1036=证券代码,1037=证券名称,1047=中签数量,1048=发行价格,1049=中签金额,1019=股东代码";
    static final String QUOTAS = "1021=帐号类别,1004=交易所名称,1019=股东代码,1274=申购额度";
    static final String CREDIT_CASH = "1077=资金余额,1078=可用资金,1471=融券卖出资金当前余额,1490=融券卖出金额可用,1064=浮动盈亏,1017=资金帐号,1028=币种";
    static final String CREDIT_HOLD = "1028=币种,1021=帐号类别,1004=交易所名称,1019=股东代码,1036=证券代码,1037=证券名称,1132=持仓数量,"
            + "1060=证券数量,1061=可卖数量,1559=股份可用冻结数,1062=成本价格,1064=浮动盈亏,1231=实现盈亏,1065=最新市值,1181=当前价";
    static final String CREDIT_INFO = "1028=币种,1017=资金帐号,1496=维持担保比例,1087=总资产,1497=总负债,1077=资金余额,1078=可用资金,"
            + "1480=担保证券市值,1500=融资负债合计,1503=融券负债合计,1079=可取资金,1475=融资授信额度,1476=融资可用额度,1485=融券授信额度,1486=融券可用额度";
    static final String FIN_DEBTS = "1218=发生日期,1036=证券代码,1037=证券名称,1509=融资股份余额,1511=应付融资款余额,1064=浮动盈亏,1042=委托编号,"
            + "1004=交易所名称,1017=资金帐号";
    static final String SHORT_DEBTS = "1218=发生日期,1036=证券代码,1037=证券名称,1181=当前价,1065=最新市值,1466=融券成本,1064=浮动盈亏,1468=应还券总量,"
            + "1469=应还券当前量,1042=委托编号,1019=股东代码,1004=交易所名称";
    static final String TARGETS = "1036=证券代码,1037=证券名称,1464=专户余券,1494=融资允许,1495=融券允许,1477=融资保证金比例,1487=融券保证金比例,"
            + "1004=交易所名称";
    static final String COLLATERALS = "1036=证券代码,1037=证券名称,1567=股票折算率,1477=融资保证金比例,1487=融券保证金比例,1004=交易所名称";
    static final String COLLATERAL_ORDERS = "1038=委托日期,1036=证券代码,1037=证券名称,1042=委托编号,1083=业务名称,1040=委托数量,1047=成交数量,"
            + "1043=状态说明,1004=交易所名称,1019=股东代码,1405=转出资金帐号,1406=转入资金帐号";
    static final String SETTLE_DATES = "3126=交收日期,1019=股东代码";
    static final String PRODUCTS = "1090=产品代码,1091=产品名称,1115=产品公司,1863=签约状态,1862=签约日期";
    static final String RESERVES = "1287=取款日期,1192=取款金额,1187=银行名称,1090=产品代码,1043=状态说明,1042=申请编号";
    static final String RECORDS = "1038=日期,1036=代码,1037=名称,1040=数量,1041=价格,1043=状态说明,1042=编号";
    static final String REPOS = "1036=产品代码,1037=产品名称,1290=期限天数,1291=年收益率";
    static final String INTENTS = "1038=委托日期,1036=证券代码,1037=证券名称,1027=买卖说明,1041=委托价格,1040=委托数量,1042=合同号";
    static final String INCOME = "1045=日期,2374=资产,2375=收益,2377=万份收益,2376=七日年化收益率";
    static final String RISKS = "1322=风险等级代码,1336=风险等级,1337=有效期";

    /** Answers one request; the reply's header and tables are filled through the call. */
    interface Handler {
        void answer(Call c) throws Fault;
    }

    private record Entry(String columns, boolean needsSession, Handler handler) {
    }

    private final Map<Integer, Entry> handlers = new HashMap<>();
    private final ServerSocket serverSocket;
    private Thread acceptor;
    private final TradeBook book;
    /** The quote stand-in's self-selected cloud copy, which the sync's block 1902 reads and writes. */
    MyStockSync sync;
    private final List<Socket> connections = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /** Session token (21010) to its account. */
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** Handshake keys (the digests) in hex. */
    private final Set<String> keys = ConcurrentHashMap.newKeySet();
    /** Registration tokens of 13048 to the code their SMS brought ("" before it came), and to the id they became. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> tokenIds = new ConcurrentHashMap<>();
    private final Map<String, String> lastLogin = new ConcurrentHashMap<>();

    /** Listens on the loopback port (0 = any free port) over trade.txt of dataDir, priced by market. */
    public TradeServer(int port, File dataDir, MarketData market) throws IOException {
        this.book = TradeBook.load(new File(dataDir, "trade.txt"), market);
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        register();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** "host:port" as the 1000 reply hands it out. */
    public String address() {
        return serverSocket.getInetAddress().getHostAddress() + ":" + getPort();
    }

    /** The SMS code the phone got from 13028 (its secret); null before. The phone's side of the stand-in. */
    public String smsCode(String phone) {
        return book.registrations.get(phone);
    }

    /** An SMS the app sent to the gateway (13048 registration: "dzh-8620-0-<token>-<code>"). */
    public void receiveSms(String to, String text) {
        String[] f = text.split("-");
        if (to.equals(SMS_NUMBER) && f.length == 5 && tokens.containsKey(f[3])) {
            tokens.put(f[3], f[4]);
        }
    }

    public void start() {
        acceptor = new Thread(this::acceptLoop, "trade-accept-" + getPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Closes the port; it is free again once the acceptor has left accept(), which close waits for. */
    @Override
    public void close() throws IOException {
        serverSocket.close();
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (connections) {
            for (Socket socket : connections) {
                socket.close();
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                synchronized (connections) {
                    connections.add(socket);
                }
                Thread worker = new Thread(() -> serve(socket), "trade-conn-" + socket.getPort());
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            byte[] header = new byte[22];
            while (true) {
                in.readFully(header);
                if (new String(header, 0, 5, StandardCharsets.ISO_8859_1).equals("POST ")) {
                    serveHttp(new DataInputStream(new java.io.SequenceInputStream(new java.io.ByteArrayInputStream(header), in)),
                            out, s.getInetAddress());
                    return;
                }
                byte[] reply = reply(header, in, s.getInetAddress());
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            synchronized (connections) {
                connections.remove(socket);
            }
        }
    }

    /** The reply frame to the frame whose header was read and whose body follows in in; null for a bad CRC. */
    private byte[] reply(byte[] header, DataInputStream in, InetAddress client) throws IOException {
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        byte[] body = new byte[h.getInt(18)];
        in.readFully(body);
        CRC32 crc = new CRC32();
        crc.update(header, 4, 18);
        crc.update(body);
        if ((int) crc.getValue() != h.getInt(0)) {
            System.err.println("trade stand-in: frame with a bad CRC dropped");
            return null;
        }
        int type = header[4] & 0xff;
        return frame(type, type == 13 ? handshake(body)
                : body.length == 0 ? body
                : answer(body, type == 12 && (header[5] & 1) != 0 && !keyed(h.getInt(6), h.getInt(10)), client));
    }

    /**
     * The app's HTTP link (when its start-up took the HTTP route): each POST carries trade frames and gets their
     * reply frames as its body, over one keep-alive connection.
     */
    private void serveHttp(DataInputStream in, OutputStream out, InetAddress client) throws IOException {
        for (String line = readLine(in); line.startsWith("POST "); line = readLine(in)) {
            int length = 0;
            for (String field = readLine(in); !field.isEmpty(); field = readLine(in)) {
                if (field.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(field.substring(15).trim());
                }
            }
            byte[] request = new byte[length];
            in.readFully(request);
            DataInputStream frames = new DataInputStream(new java.io.ByteArrayInputStream(request));
            java.io.ByteArrayOutputStream replies = new java.io.ByteArrayOutputStream();
            if (length > 8 && request[0] == '{' && request[length - 1] == '}'
                    && (request[5] & 0xff | (request[6] & 0xff) << 8) == length - 8) {
                // One block (u16 type, u16 0, u16 length, data in braces), not frames: the self-selected sync.
                replies.write(sync.blocks(request, book.registrations));
                frames.skipBytes(length);
            }
            byte[] header = new byte[22];
            while (frames.available() >= header.length) {
                frames.readFully(header);
                byte[] reply = reply(header, frames, client);
                if (reply != null) {
                    replies.write(reply);
                }
            }
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + replies.size()
                    + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            replies.writeTo(out);
            out.flush();
        }
    }

    /** One line without its CR LF; "" at the end of the stream. */
    private static String readLine(DataInputStream in) throws IOException {
        java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    static byte[] frame(int type, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(22 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0).put((byte) type).put((byte) 0).putInt(0).putInt(0).putInt(0).putInt(body.length).put(body);
        CRC32 crc = new CRC32();
        crc.update(b.array(), 4, 18 + body.length);
        b.putInt(0, (int) crc.getValue());
        return b.array();
    }

    /** Whether a keyed frame's check is CRC-32(key + serial) of a key a handshake gave out. */
    private boolean keyed(int serial, int check) {
        for (String hex : keys) {
            ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            b.put(java.util.HexFormat.of().parseHex(hex)).putInt(serial);
            CRC32 crc = new CRC32();
            crc.update(b.array());
            if ((int) crc.getValue() == check) {
                return true;
            }
        }
        return false;
    }

    /**
     * operator[20] int account[20] K[16] int → ok, A[16], B[16], serial: the digest D = MD5(A +
     * secret + K) becomes the session key, B = A xor D lets the client check it.
     */
    private byte[] handshake(byte[] body) {
        ByteBuffer reply = ByteBuffer.allocate(37).order(ByteOrder.LITTLE_ENDIAN);
        String secret = body.length < 64 ? null : book.registrations.get(fixed(body, 24, 20));
        if (secret == null) {
            return reply.array();
        }
        byte[] a = new byte[16];
        random.nextBytes(a);
        byte[] secretBytes = secret.getBytes(StandardCharsets.UTF_8);
        ByteBuffer source = ByteBuffer.allocate(32 + secretBytes.length);
        source.put(a).put(secretBytes).put(body, 44, 16);
        byte[] d = md5(source.array());
        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++) {
            b[i] = (byte) (a[i] ^ d[i]);
        }
        keys.add(java.util.HexFormat.of().formatHex(d));
        return reply.put((byte) 1).put(a).put(b).putInt(random.nextInt(1 << 30)).array();
    }

    private static String fixed(byte[] bytes, int offset, int length) {
        int end = offset;
        while (end < offset + length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, offset, end - offset, StandardCharsets.UTF_8);
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ text requests

    /** The fields of a text body. */
    static Map<String, String> fields(String text) {
        Map<String, String> in = new LinkedHashMap<>();
        for (String field : text.split(String.valueOf(SOH))) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                in.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        return in;
    }

    private byte[] answer(byte[] body, boolean badKey, InetAddress client) {
        Map<String, String> in = fields(new String(body, StandardCharsets.UTF_8));
        String id = in.getOrDefault("21001", "").trim();
        int function = id.matches("\\d{1,9}") ? Integer.parseInt(id) : 0;
        Call c = new Call(function, in, client);
        Entry e = handlers.get(function);
        try {
            if (e == null) {
                throw new Fault("暂不支持该业务（功能号 " + function + "）");
            }
            c.columns = e.columns;
            if (badKey) {
                throw new Fault("-20000", "通讯密钥已失效，请重新验证");
            }
            synchronized (book) {
                if (e.needsSession) {
                    c.account = sessions.get(c.get("21010"));
                    if (c.account == null) {
                        throw new Fault("-10000", "交易会话已失效，请重新登录");
                    }
                }
                e.handler.answer(c);
            }
        } catch (Fault f) {
            c.error(f.code, f.getMessage());
        } catch (NumberFormatException | ArithmeticException x) {
            c.error("-1", "输入的数值不正确");
        }
        return c.bytes();
    }

    /** One request: its fields, the account of its session, and the reply being built. */
    final class Call {
        final int function;
        final Map<String, String> in;
        final InetAddress client;
        final LocalDateTime now = LocalDateTime.now();
        final String day = now.format(TradeBook.DAY);
        final Map<String, String> head = new LinkedHashMap<>();
        final List<String> tables = new ArrayList<>();
        String columns;
        Account account;

        Call(int function, Map<String, String> in, InetAddress client) {
            this.function = function;
            this.in = in;
            this.client = client;
            head.put("21001", String.valueOf(function + 1));
            head.put("21002", "0");
        }

        String get(String key) {
            return in.getOrDefault(key, "").trim();
        }

        long count(String key) {
            String v = get(key);
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        }

        double number(String key) {
            String v = get(key);
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        }

        void error(String code, String message) {
            head.put("21002", code);
            head.put("21003", message);
            tables.clear();
        }

        /** A table of rows: the columns of this function first, then the rows' other fields. */
        void table(List<Map<String, String>> rows) {
            List<String> keys = new ArrayList<>();
            if (columns != null) {
                for (String column : columns.split(",")) {
                    keys.add(column.substring(0, column.indexOf('=')));
                }
            }
            for (Map<String, String> row : rows) {
                for (String k : row.keySet()) {
                    if (!k.startsWith("_") && !keys.contains(k)) {
                        keys.add(k);
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            field(sb, "21000", rows.size());
            field(sb, "21004", rows.isEmpty() ? 0 : keys.size());
            for (Map<String, String> row : rows) {
                for (String k : keys) {
                    field(sb, k, row.getOrDefault(k, ""));
                }
            }
            tables.add(sb.toString());
        }

        /** The result of an action: one row of key, value pairs. */
        void row(String... pairs) {
            row(TradeServer.row(pairs));
        }

        void row(Map<String, String> r) {
            table(List.of(r));
        }

        /**
         * Rows dated 1022..1023 (when asked) under dateKey, newest first (the latest entered first
         * within a day), paged by 1206/1277, with the total in 1289.
         */
        void list(List<Map<String, String>> rows, String dateKey) {
            List<Map<String, String>> kept = new ArrayList<>();
            String from = get("1022");
            String to = get("1023");
            for (Map<String, String> r : rows) {
                String d = dateKey == null ? "" : r.getOrDefault(dateKey, "");
                if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) {
                    kept.add(r);
                }
            }
            if (dateKey != null) {
                Collections.reverse(kept);
                kept.sort((x, y) -> y.getOrDefault(dateKey, "").compareTo(x.getOrDefault(dateKey, "")));
            }
            int start = (int) Math.min(Math.max(0, count("1206")), kept.size());
            long wanted = count("1277");
            int end = wanted <= 0 ? kept.size() : (int) Math.min(kept.size(), start + wanted);
            head.put("1289", String.valueOf(kept.size()));
            table(kept.subList(start, end));
        }

        byte[] bytes() {
            StringBuilder sb = new StringBuilder().append(SOH);
            head.forEach((k, v) -> field(sb, k, v));
            tables.forEach(sb::append);
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    private static void field(StringBuilder sb, String key, Object value) {
        sb.append(key).append('=').append(String.valueOf(value).replace(SOH, ' ')).append(SOH);
    }

    private void on(int function, String columns, Handler handler) {
        handlers.put(function, new Entry(columns, true, handler));
    }

    private void signIn(int function, Handler handler) {
        handlers.put(function, new Entry(null, false, handler));
    }

    // ------------------------------------------------------------------ the functions

    private void register() {
        // Sign-in: registration, SMS code, session info, account types, column definitions, login.
        signIn(13028, c -> {
            String phone = c.get("2002");
            if (!phone.matches("1\\d{10}")) {
                throw new Fault("请输入正确的手机号码");
            }
            String code = book.registrations.computeIfAbsent(phone, p -> digits(6));
            System.out.println("trade stand-in: SMS to " + phone + ": 验证码 " + code);
            c.row("1208", "验证码已发送");
        });
        signIn(13048, c -> {
            String token = digits(8);
            tokens.put(token, "");
            c.row("1208", token, "2007", "示例证券," + SMS_NUMBER);
        });
        signIn(13050, c -> {
            String token = c.get("1208");
            String code = tokens.get(token);
            if (code == null || code.isEmpty()) {
                throw new Fault(code == null ? "注册信息不存在，请重新注册" : "尚未收到注册短信，请稍后再试");
            }
            String id = tokenIds.computeIfAbsent(token, t -> {
                book.registrations.put("R" + t, digits(6));
                return "R" + t;
            });
            c.row("2002", id, "2007", xorHex(book.registrations.get(id), code));
        });
        signIn(13064, c -> {
            String id = digits(11);
            book.registrations.put(id, digits(6));
            c.row("2002", id, "2007", xorHex(book.registrations.get(id), id));
        });
        signIn(13008, c -> {
            if (!c.get("2007").equals(book.registrations.get(c.get("2002")))) {
                throw new Fault("注册信息不正确，请重新注册");
            }
            c.head.put("32003", "1");
            c.head.put("32002", "0");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] d : book.departs) {
                rows.add(row("1005", d[0], "1296", d[1], "1021", "0"));
            }
            c.table(rows);
        });
        signIn(12010, c -> {
            // The login takes a fund account (0) or customer number (1), or a shareholder account of a type held.
            Set<String> types = new LinkedHashSet<>(List.of("0", "1"));
            for (Account a : book.accounts.values()) {
                for (String[] h : a.holders) {
                    if (!a.kind.equals("foreign")) {
                        types.add(h[0]);
                    }
                }
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (String type : types) {
                rows.add(row("1021", type));
            }
            c.table(rows);
        });
        signIn(12058, c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] d : book.departs) {
                rows.add(row("1005", d[0], "1296", d[1]));
            }
            c.list(rows, null);
        });
        signIn(12064, c -> c.table(definitions(c.get("1325"))));
        signIn(11100, this::login);
        signIn(15000, this::login);
        on(16500, null, c -> c.row("8001", digits(16), "8002", digits(16), "8003", c.account.id, "1209", c.account.id));

        // Quotes and limits of a security, funds, holdings, orders and deals.
        on(11102, null, c -> c.row(quote(c.get("1036"), c.get("1021"))));
        on(11104, FUNDS, c -> c.list(book.fundsRows(c.account, c.get("1028"), c.day), null));
        on(11110, null, c -> {
            String[] ipo = book.ipos.get(c.get("1036"));
            long max = ipo != null ? subscribable(c.account, ipo) : maxQuantity(c.account, c, c.get("1026"), c.get("1021"));
            c.row("1061", String.valueOf(max), "1060", String.valueOf(max));
        });
        on(11116, null, c -> {
            String code = c.get("1036");
            Map<String, String> o = book.ipos.containsKey(code) ? book.subscribe(c.account, c.now, code, c.count("1040"))
                    : order(c, c.get("1026"), "stock");
            c.row("1042", o.get("1042"), "1043", o.get("1043"));
        });
        on(11114, null, c -> cancel(c));
        on(11132, CANCELS, c -> c.list(orders(c.account, c.day, true, "stock"), "1038"));
        on(11134, ORDERS, c -> c.list(orders(c.account, c.day, false, "stock", "ipo", "exercise"), "1038"));
        on(11140, DEALS, c -> c.list(select(c.account.deals, r -> r.get("1045").equals(c.day)), "1045"));
        on(11146, HOLD, c -> c.list(holdings(c), null));
        on(11136, ORDERS, c -> c.list(orders(c.account, null, false, "stock", "ipo", "exercise"), "1038"));
        on(11142, DEALS, c -> c.list(c.account.deals, "1045"));
        on(11148, NUMBERS, c -> c.list(numbers(c.account, false), "1038"));
        on(11150, LEDGER, c -> c.list(currency(c.account.ledger, c.get("1028")), "1045"));
        on(11152, LEDGER, c -> c.list(select(currency(c.account.ledger, c.get("1028")), r -> !r.get("1036").isEmpty()),
                "1045"));
        on(12024, WINS, c -> c.list(numbers(c.account, true), "1038"));
        on(12510, NUMBERS, c -> c.list(numbers(c.account, false), "1038"));
        on(12522, WINS, c -> c.list(numbers(c.account, true), "1038"));
        on(12556, QUOTAS, c -> c.list(quotas(c.account), null));
        on(12558, QUOTAS, c -> c.list(quotas(c.account), null));
        on(12020, null, c -> {
            Security s = book.security(c.get("1036"), c.get("1021"));
            if (s == null || c.count("1040") > c.account.sellable(s.code, c.day)) {
                throw new Fault("可行权数量不足");
            }
            Map<String, String> o = book.order(c.account, c.now, s, "12", "1", c.count("1040"), 0, "exercise", false, null);
            o.put("1041", c.get("1041"));
            c.row("1042", o.get("1042"));
        });
        on(12074, INTENTS, c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Account a : book.accounts.values()) {
                rows.addAll(select(a.orders, r -> TradeBook.open(r) && INTENT_CODES.contains(r.get("1026"))
                        && (c.get("1036").isEmpty() || r.get("1036").equals(c.get("1036")))));
            }
            c.list(rows, "1038");
        });

        // Passwords, customer information, notices.
        on(11108, null, c -> {
            Account a = c.account;
            String kind = c.get("1349");
            if (kind.equals("1")) {
                if (!c.get("1033").matches(".{6,10}")) {
                    throw new Fault("认证口令须为6到10位");
                }
                a.authCode = c.get("1033");
                c.row("1208", "认证口令已设置");
                return;
            }
            if (!c.get("1031").equals(kind.equals("2") ? a.commPassword : a.password)) {
                throw new Fault("原密码错误");
            }
            if (!c.get("1033").matches("\\d{6}")) {
                throw new Fault("新密码须为6位数字");
            }
            if (kind.equals("2")) {
                a.commPassword = c.get("1033");
            } else {
                a.password = c.get("1033");
            }
            c.row("1208", "密码修改成功");
        });
        on(12364, null, c -> {
            Map<String, String> r = new LinkedHashMap<>(c.account.info);
            r.put("1016", c.account.id);
            c.table(List.of(r));
        });
        on(12366, null, c -> {
            for (String k : new String[] { "1185", "1182", "1853", "1024", "3147", "2002", "1025" }) {
                if (c.in.containsKey(k)) {
                    c.account.info.put(k, c.get(k));
                }
            }
            c.row("1208", "客户资料修改成功");
        });
        on(13036, null, c -> {
            c.account.message = c.get("9007");
            c.row("1208", "预留信息设置成功");
        });
        on(12362, null, c -> c.row("1208", "尊敬的" + c.account.name + "，您的风险承受能力等级为"
                + RISK[Integer.parseInt(c.account.risk)] + "，请根据自身情况审慎投资。"));
        on(12282, RISKS, c -> c.table(List.of(risk(c.account))));
        on(12078, null, c -> c.table(riskLevels()));
        on(12184, null, c -> c.table(questions()));
        on(12076, null, c -> c.table(questions()));
        on(12186, null, c -> c.table(List.of(evaluate(c.account, c.get("1333")))));
        on(12068, null, c -> {
            // FundRiskEvaluation grades the answers itself by the levels of 12078 and sends the level.
            if (!c.get("1322").matches("[1-5]")) {
                throw new Fault("风险等级不正确");
            }
            c.account.risk = c.get("1322");
            Map<String, String> r = risk(c.account);
            r.put("1208", "您的风险承受能力等级为" + r.get("1336"));
            c.table(List.of(r));
        });

        // Bank transfers, the customer's fund accounts, internal transfer and merge, reserved withdrawal.
        on(11130, null, c -> c.table(banks(c.account)));
        on(15028, null, c -> c.table(banks(c.account)));
        on(11122, null, c -> bankTransfer(c));
        on(15030, null, c -> bankTransfer(c));
        on(11126, null, c -> {
            String[] bank = book.bank(c.account, c.get("1186"), c.get("1028"));
            if (!c.get("1189").equals(bank[3])) {
                throw new Fault("银行密码错误");
            }
            String balance = TradeBook.money(c.account.bankMoney.getOrDefault(bank[0] + ":" + bank[4], 0L));
            c.row("1194", balance, "1080", balance);
        });
        on(11124, BANKFLOW, c -> c.list(select(transfers(c.account, "bank", c.get("1028")),
                r -> c.get("1186").isEmpty() || r.get("1186").equals(c.get("1186"))), "1045"));
        on(15032, BANKFLOW, c -> c.list(transfers(c.account, "bank", ""), "1045"));
        on(12322, BANKS, c -> c.list(banks(c.account), null));
        on(12324, BANKFLOW, c -> c.list(transfers(c.account, "bank", ""), "1045"));
        on(12092, SUBS, c -> c.list(subAccounts(c.account, c.day), null));
        on(12094, null, c -> {
            tradePassword(c);
            Map<String, String> r = book.internal(c.account, c.now, c.get("1405"), c.get("1406"), c.get("1028"),
                    TradeBook.fen(c.number("1192")));
            c.row("1208", "转帐成功，流水号：" + r.get("1042"));
        });
        on(12100, null, c -> {
            tradePassword(c);
            String to = c.get("1406");
            String currency = c.get("1028");
            long total = 0;
            for (Map<String, String> r : subAccounts(c.account, c.day)) {
                String from = r.get("1017");
                long fen = TradeBook.fen(Double.parseDouble(r.get("1079")));
                if (!from.equals(to) && r.get("1028").equals(currency) && fen > 0) {
                    book.internal(c.account, c.now, from, to, currency, fen);
                    total += fen;
                }
            }
            c.row("1208", "资金归集成功，共归集 " + TradeBook.money(total) + " 元");
        });
        on(12096, INTERNAL, c -> c.list(transfers(c.account, "internal", c.get("1028")), "1045"));
        on(12098, INTERNAL, c -> c.list(select(transfers(c.account, "internal", c.get("1028")),
                r -> r.get("1045").equals(c.day)), "1045"));
        on(12312, null, c -> reserve(c));
        on(12314, RESERVES, c -> c.list(records(c.account, "reserve"), "1038"));
        on(12306, null, c -> {
            Map<String, String> r = record(c.account, "reserve", c.get("1042"), c.get("1800"));
            c.account.records.remove(r);
            c.row("1208", "预约已撤销");
        });

        // Open funds, ETF and money funds, the cash-bao fund.
        on(11906, SHARES, c -> c.list(shares(c.account, c.get("1090")), null));
        on(11916, FUNDINFO, c -> c.list(fundInfo(c.get("1090")), null));
        on(11900, null, c -> {
            String mode = c.get("1026").isEmpty() ? "1" : c.get("1026");
            String extra = mode.equals("3") ? c.get("1097") : c.get("1096");
            Map<String, String> o = book.fundOrder(c.account, c.now, book.funds.get(c.get("1090")), mode, c.get("1093"),
                    extra);
            c.row("1042", o.get("1042"), "1208", "");
        });
        on(11902, null, c -> cancel(c));
        on(11908, FUNDORDERS, c -> c.list(orders(c.account, c.day, true, "fund"), "1038"));
        on(11912, FUNDORDERS, c -> c.list(orders(c.account, null, false, "fund"), "1038"));
        on(11924, null, c -> {
            Fund f = null;
            for (Fund g : book.funds.values()) {
                f = g.company.equals(c.get("1089")) ? g : f;
            }
            if (f == null) {
                throw new Fault("无此基金公司");
            }
            String no = c.account.fundAccounts.computeIfAbsent(f.company, k -> "F" + c.account.id + k);
            c.row("1208", "开户成功，基金帐号：" + no);
        });
        on(11926, FUNDACCOUNTS, c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            c.account.fundAccounts.forEach((company, no) -> {
                String name = "";
                for (Fund f : book.funds.values()) {
                    name = f.company.equals(company) ? f.companyName : name;
                }
                rows.add(row("1089", company, "1115", name, "1295", no));
            });
            c.list(rows, null);
        });
        on(12342, null, c -> {
            Security s = book.security(c.get("1036"), c.get("1021"));
            boolean buy = c.get("1026").equals("0");
            long qty = buy && s != null ? (long) (c.number("1040") / TradeBook.price(s) / 100) * 100 : c.count("1040");
            if (qty <= 0) {
                throw new Fault(buy ? "申购金额不足一手" : "赎回数量不正确");
            }
            Map<String, String> o = book.order(c.account, c.now, s, buy ? "10" : "11", buy ? "0" : "1", qty, 0, "stock",
                    false, null);
            c.row("1042", o.get("1042"));
        });
        on(12344, ORDERS, c -> c.list(orders(c.account, c.day, false, "stock"), "1038"));
        on(12346, DEALS, c -> c.list(select(c.account.deals, r -> r.get("1045").equals(c.day)), "1045"));
        on(12348, null, c -> cancel(c));
        on(12628, null, c -> c.table(cashBao(c.account, c.day, c.day)));
        on(12630, INCOME, c -> c.list(cashBao(c.account, c.get("1022"), c.get("1023")), "1045"));

        // Cash-bao plans, e-contracts, protocols, offer and agreed repurchase.
        for (int f : new int[] { 12376, 12382, 12292, 12294, 12298, 12302, 12310, 12316, 12318, 12436, 12438, 12440 }) {
            on(f, PRODUCTS, c -> c.list(products(c.account, c.get("1090")), null));
        }
        on(12300, PRODUCTS, c -> c.list(select(products(c.account, ""), r -> r.get("1863").equals("1")), null));
        on(12506, PRODUCTS, c -> c.list(select(products(c.account, ""), r -> r.get("1863").equals("1")), null));
        on(12334, null, c -> sign(c));
        on(12442, null, c -> {
            Map<String, String> r = record(c.account, "sign", c.get("1042"), c.get("1800"));
            c.account.records.remove(r);
            c.row("1208", "电子合同已撤销");
        });
        on(12332, null, c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] h : c.account.holders) {
                boolean signed = !select(c.account.records, r -> r.get("_type").equals("sign")
                        && r.get("1820").equals(c.get("1820")) && r.get("1021").contains("," + h[0] + ",")).isEmpty();
                rows.add(row("1021", h[0], "1019", h[1], "1819", signed ? "1" : "0", "1208", signed ? "已签署" : "未签署"));
            }
            c.table(rows);
        });
        on(12304, null, c -> {
            Map<String, String> r = plan(c);
            r.put("1026", c.get("1026"));
            r.put("1043", c.get("1026").equals("0") ? "正常" : "暂停");
            c.row("1208", "状态已修改为" + r.get("1043"));
        });
        on(12308, null, c -> {
            Map<String, String> r = plan(c);
            r.put("1598", TradeBook.money(TradeBook.fen(c.number("1737"))));
            c.row("1208", "留存金额已设置为 " + r.get("1598") + " 元");
        });
        on(12190, REPOS, c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] p : book.repos) {
                rows.add(row("1036", p[0], "1037", p[1], "1290", p[2], "1291", p[3]));
            }
            c.list(rows, null);
        });
        for (int f : new int[] { 12194, 12198, 12202, 12210, 12248, 12284, 12286, 12290, 12340, 12402, 12406, 12410 }) {
            on(f, RECORDS, c -> c.list(records(c.account, "repo"), "1038"));
        }
        for (int f : new int[] { 12388, 12390, 12394, 12396, 12398, 12400 }) {
            on(f, RECORDS, c -> c.list(records(c.account, "agreed"), "1038"));
        }

        // Margin trading.
        on(12130, CREDIT_HOLD, c -> c.list(holdings(c), null));
        on(12132, CREDIT_CASH, c -> c.table(creditCash(c)));
        on(12122, CREDIT_INFO, c -> c.table(List.of(creditInfo(c))));
        on(12124, null, c -> c.row(creditMax(c)));
        on(12026, null, c -> {
            Map<String, String> o = book.credit(c.account, c.now, book.security(c.get("1036"), c.get("1021")),
                    c.get("1026"),
                    c.count("1040"), c.number("1041"));
            c.row("1042", o.get("1042"));
        });
        on(12134, null, c -> c.row("1042", order(c, c.get("1026"), "stock").get("1042")));
        on(12136, null, c -> cancel(c));
        on(12138, ORDERS, c -> c.list(orders(c.account, c.day, false, "stock", "credit"), "1038"));
        on(12140, CANCELS, c -> c.list(orders(c.account, c.day, true, "stock", "credit"), "1038"));
        on(12142, DEALS, c -> c.list(select(c.account.deals, r -> r.get("1045").equals(c.day)), "1045"));
        on(12144, ORDERS, c -> c.list(orders(c.account, null, false, "stock", "credit"), "1038"));
        on(12146, DEALS, c -> c.list(c.account.deals, "1045"));
        on(12148, LEDGER, c -> c.list(currency(c.account.ledger, c.get("1028")), "1045"));
        on(12126, FIN_DEBTS, c -> c.list(debts(c.account, "fin"), "1218"));
        on(12028, SHORT_DEBTS, c -> c.list(select(debts(c.account, "short"),
                r -> c.get("1036").isEmpty() || r.get("1036").equals(c.get("1036"))), "1218"));
        on(12152, COLLATERALS, c -> c.list(targets(c.get("1036")), null));
        on(12154, TARGETS, c -> c.list(targets(c.get("1036")), null));
        on(12252, TARGETS, c -> c.list(targets(c.get("1036")), null));
        on(12254, TARGETS, c -> c.list(targets(c.get("1036")), null));
        on(12180, COLLATERAL_ORDERS, c -> c.list(orders(c.account, null, false, "collateral"), "1038"));
        on(12182, null, c -> cancel(c));
        on(12320, PRODUCTS, c -> c.list(products(c.account, ""), null));
        on(12412, SETTLE_DATES, c -> {
            Map<String, Map<String, String>> dates = new LinkedHashMap<>();
            for (Map<String, String> d : c.account.deals) {
                LocalDate day = LocalDate.parse(d.get("1045"), TradeBook.DAY).plusDays(1);
                while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
                    day = day.plusDays(1);
                }
                String settle = day.format(TradeBook.DAY);
                dates.put(settle + d.get("1019"), row("3126", settle, "1019", d.get("1019")));
            }
            c.list(new ArrayList<>(dates.values()), "3126");
        });
        on(12594, null, c -> {
            Account other = book.accounts.get(c.account.other);
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] h : other == null ? new ArrayList<String[]>() : other.holders) {
                rows.add(row("1016", other.id, "1019", h[1], "1020", other.name, "1021", h[0], "1059", "1"));
            }
            c.table(rows);
        });
        on(12350, HOLD, c -> {
            Account other = book.accounts.get(c.account.other);
            // Every request carries the session's own 1016/1030; another 1016 names the ordinary account.
            if (!c.get("1016").isEmpty() && !c.get("1016").equals(c.account.id) && (other == null || !other.id.equals(c.get("1016"))
                    || !other.password.equals(c.get("1030")))) {
                throw new Fault("普通资金帐号或交易密码错误");
            }
            if (other == null) {
                throw new Fault("没有对应的普通帐户");
            }
            c.list(holdings(c, c.get("1552").equals("1") ? c.account : other), null);
        });
        on(12150, null, c -> {
            Account other = book.accounts.get(c.account.other);
            if (other == null) {
                throw new Fault("没有对应的普通帐户");
            }
            boolean margin = c.account.kind.equals("margin");
            Map<String, String> r = book.collateral(margin ? c.account : other, margin ? other : c.account, c.now,
                    book.security(c.get("1036"), c.get("1021")), c.count("1040"), c.get("1026").equals("1") == margin);
            c.row("1042", r.get("1042"));
        });

        // Foreign trading.
        on(15048, null, c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] h : c.account.holders) {
                String name = TradeBook.exchange(h[0]);
                rows.add(row("1003", h[0], "1004", name, "1019", h[1], "9031", h[0].equals("K") ? "e" : "", "9032",
                        name + " " + h[1]));
            }
            c.table(rows);
        });
        on(15002, HOLD, c -> {
            if (c.get("1036").isEmpty()) {
                c.list(holdings(c), null);
            } else {
                c.row(foreignMax(c, c.get("1003")));
            }
        });
        on(15054, null, c -> c.row(foreignMax(c, c.get("1003"))));
        on(15006, null, c -> c.row("1042", order(c, c.get("1026"), "stock").get("1042")));
        on(15008, null, c -> {
            if (c.get("1208").equals("1")) {
                Map<String, String> o = book.modify(c.account, c.get("1042"), c.number("1041"), c.count("1040"), c.now);
                c.row("1042", o.get("1042"), "1208", "改单成功");
            } else {
                cancel(c);
            }
        });
        on(15012, CANCELS, c -> c.list(orders(c.account, c.day, true, "stock"), "1038"));
        on(15016, ORDERS, c -> c.list(orders(c.account, c.day, false, "stock"), "1038"));
        on(15018, ORDERS, c -> c.list(orders(c.account, null, false, "stock"), "1038"));
        on(15020, DEALS, c -> c.list(select(c.account.deals, r -> r.get("1045").equals(c.day)), "1045"));
        on(15022, DEALS, c -> c.list(c.account.deals, "1045"));
        on(15024, LEDGER, c -> c.list(currency(c.account.ledger, c.get("1028")), "1045"));
        on(15052, FUNDS, c -> c.list(book.fundsRows(c.account, c.get("1028"), c.day), null));
    }

    // ------------------------------------------------------------------ sign-in

    /**
     * 11100 (normal with 1552 absent, margin with 1552=1) and 15000 (foreign): the account by
     * fund account, customer number or shareholder account; row 0 the session, then the
     * shareholder accounts (not for foreign), then the column definitions asked for in 1325.
     */
    private void login(Call c) throws Fault {
        String type = c.get("1021");
        Account a = null;
        for (Account x : book.accounts.values()) {
            boolean byId = x.id.equals(c.get("1016"));
            boolean byHolder = false;
            for (String[] h : x.holders) {
                byHolder |= h[1].equalsIgnoreCase(c.get("1019")) && (type.isEmpty() || h[0].equals(type)
                        || !type.matches("\\d+"));
            }
            a = byId || byHolder ? x : a;
        }
        if (a == null) {
            throw new Fault("帐号不存在");
        }
        if (!a.password.equals(c.get("1030"))) {
            throw new Fault("交易密码错误");
        }
        String kind = c.function == 15000 ? "foreign" : c.get("1552").equals("1") ? "margin" : "normal";
        if (!a.kind.equals(kind)) {
            throw new Fault(a.kind.equals("margin") ? "该帐号为信用帐号，请从融资融券登录"
                    : a.kind.equals("foreign") ? "该帐号为外盘帐号，请从外盘交易登录" : "该帐号不是" + (kind.equals("margin") ? "信用帐号" : "外盘帐号"));
        }
        if (!book.registrations.containsKey(c.get("1203"))) {
            throw new Fault("本机尚未注册，请先注册");
        }
        String token = digits(12);
        sessions.put(token, a);
        String time = c.now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        Map<String, String> r = row("21010", token, "1207", a.name, "1005", book.departs.get(0)[0], "1016", a.id,
                "1215", c.day, "1216", time, "1203", c.get("1203"), "1204", c.client.getHostAddress(),
                "9028", a.name, "9027", lastLogin.getOrDefault(a.id, ""), "9029", "本机", "9007", a.message, "1677", "0",
                "1329", c.get("1329"), "1331", "01", "1350", "0", "1671", "1", "1393", "1", "1580", "0",
                "1401", "1", "1397", "1", "1398", "1", "1403", "1", "1402", "1", "1563", "1", "1562", "1", "1570", "1");
        r.putAll(risk(a));
        if (a.kind.equals("margin")) {
            r.putAll(row("1755", a.name, "1756", a.info.get("2002"), "1831", book.departs.get(0)[1], "1832",
                    a.info.get("1024")));
        }
        lastLogin.put(a.id, c.day + " " + time);
        c.table(List.of(r));
        if (!kind.equals("foreign")) {
            List<Map<String, String>> holders = new ArrayList<>();
            Set<String> seen = ConcurrentHashMap.newKeySet();
            for (String[] h : a.holders) {
                holders.add(row("1021", h[0], "1019", h[1], "1394", seen.add(h[0]) ? "1" : "0"));
            }
            c.table(holders);
        }
        c.table(definitions(c.get("1325")));
    }

    /** Rows of 1326 "tag,count,id=title:0,…" for the tags of "count,tag,tag,…" this server has columns for. */
    private List<Map<String, String>> definitions(String list) {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] tags = list.split(",");
        for (int i = 1; i < tags.length; i++) {
            Entry e = tags[i].trim().matches("\\d+") ? handlers.get(Integer.parseInt(tags[i].trim()) - 1) : null;
            if (e != null && e.columns != null) {
                String[] columns = e.columns.split(",");
                rows.add(row("1326", tags[i].trim() + "," + columns.length + "," + String.join(":0,", columns) + ":0"));
            }
        }
        return rows;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
        }
        return sb.toString();
    }

    /** Two hex digits per digit of secret: the digit xor the digit of key at the same place (key repeated). */
    static String xorHex(String secret, String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < secret.length(); i++) {
            sb.append(String.format(Locale.ROOT, "%02x",
                    (secret.charAt(i) - '0') ^ (key.charAt(i % key.length()) - '0')));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ trading helpers

    static Map<String, String> row(String... pairs) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            r.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        }
        return r;
    }

    static List<Map<String, String>> select(List<Map<String, String>> rows, Predicate<Map<String, String>> keep) {
        List<Map<String, String>> kept = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (keep.test(r)) {
                kept.add(r);
            }
        }
        return kept;
    }

    /** Orders of the kinds, of one day (or all), only the cancellable ones when open is set. */
    static List<Map<String, String>> orders(Account a, String day, boolean open, String... kinds) {
        List<String> k = List.of(kinds);
        return select(a.orders, r -> k.contains(r.get("_kind")) && (day == null || r.get("1038").equals(day))
                && (!open || TradeBook.open(r) && !r.get("_kind").equals("ipo")));
    }

    /** Entries of one currency; "", "9" or none for all. */
    static List<Map<String, String>> currency(List<Map<String, String>> rows, String currency) {
        return currency.isEmpty() || currency.equals("9") ? rows : select(rows, r -> currency.equals(r.get("1028")));
    }

    static List<Map<String, String>> transfers(Account a, String type, String currency) {
        return currency(select(a.transfers, r -> r.get("_type").equals(type)), currency);
    }

    static List<Map<String, String>> records(Account a, String type) {
        return select(a.records, r -> r.get("_type").equals(type));
    }

    static Map<String, String> record(Account a, String type, String no, String id) throws Fault {
        for (Map<String, String> r : records(a, type)) {
            if (r.get("1042").equals(no) || r.get("1800").equals(id)) {
                return r;
            }
        }
        throw new Fault("没有该记录");
    }

    /** The quote row of 11102: name, type, last and previous price, limits, five levels, decimals (3801). */
    private Map<String, String> quote(String code, String type) throws Fault {
        String[] ipo = book.ipos.get(code);
        if (ipo != null) {
            return row("1036", code, "1037", ipo[0], "1021", ipo[2], "1003", ipo[2], "1181", ipo[1], "1178", ipo[1],
                    "3801", "2");
        }
        Security s = book.security(code, type);
        if (s == null) {
            throw new Fault("无此证券");
        }
        String t = TradeBook.type(s);
        Map<String, String> r = row("1036", s.code.substring(2), "1037", s.name, "1021", t, "1003", t, "1028",
                TradeBook.currency(t),
                "1181", price(s.price(), s), "1178", price(s.prevClose, s), "1172", price(s.limitUp(), s),
                "1173", price(s.limitDown(), s), "3801", String.valueOf(s.decimals));
        List<int[]> levels = s.levels(0, 5);
        for (int i = 0; i < 5 && levels.size() == 10; i++) {
            r.put(String.valueOf(1167 + i), price(levels.get(4 - i)[0], s));
            r.put(String.valueOf(1162 + i), String.valueOf(levels.get(4 - i)[1] * 100L));
            r.put(String.valueOf(1156 + i), price(levels.get(5 + i)[0], s));
            r.put(String.valueOf(1151 + i), String.valueOf(levels.get(5 + i)[1] * 100L));
        }
        return r;
    }

    private static String price(int units, Security s) {
        return TradeBook.price(units / Math.pow(10, s.decimals), s);
    }

    /** Most that can be bought with the available cash (whole lots for A shares) or sold. */
    private long maxQuantity(Account a, Call c, String business, String type) throws Fault {
        Security s = book.security(c.get("1036"), type);
        if (s == null) {
            throw new Fault("无此证券");
        }
        if (business.equals("1") || business.equals("11") || business.equals("12") || business.equals("35")) {
            return a.sellable(s.code, c.day);
        }
        double price = c.number("1041") > 0 ? c.number("1041") : TradeBook.price(s);
        long max = (long) (a.available(TradeBook.currency(TradeBook.type(s))) / 100.0 / price);
        String t = TradeBook.type(s);
        return t.equals("3") || t.equals("2") ? max / 100 * 100 : max;
    }

    private Map<String, String> foreignMax(Call c, String type) throws Fault {
        Security s = book.security(c.get("1036"), type);
        if (s == null) {
            throw new Fault("无此证券");
        }
        double price = c.number("1041") > 0 ? c.number("1041") : TradeBook.price(s);
        long buy = (long) (c.account.available(TradeBook.currency(TradeBook.type(s))) / 100.0 / price);
        return row("1036", s.code.substring(2), "1037", s.name, "1181", price(s.price(), s),
                "1060", String.valueOf(buy), "1061", String.valueOf(c.account.sellable(s.code, c.day)));
    }

    /** An order of 11116, 12134 and 15006: side from the business code, price 0 (or 1029=2) at market. */
    private Map<String, String> order(Call c, String business, String kind) throws Fault {
        Security s = book.security(c.get("1036"), c.get("1003").isEmpty() ? c.get("1021") : c.get("1003"));
        boolean buy = Set.of("0", "5", "10", "34", "64", "66", "68", "70").contains(business);
        double price = c.get("1029").equals("2") ? 0 : c.number("1041");
        return book.order(c.account, c.now, s, business, buy ? "0" : "1", c.count("1040"), price, kind, false, null);
    }

    private void cancel(Call c) throws Fault {
        String no = c.get("1042").isEmpty() ? c.get("1800") : c.get("1042");
        Map<String, String> o = book.cancel(c.account, no, c.now);
        c.row("1208", "撤单成功，合同号：" + o.get("1042"), "1042", o.get("1042"));
    }

    private List<Map<String, String>> holdings(Call c) {
        return holdings(c, c.account);
    }

    /** The holdings of an account, of one code (1036) and shareholder account (1019) when asked. */
    private List<Map<String, String>> holdings(Call c, Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Hold h : a.holds.values()) {
            Map<String, String> r = book.holdRow(a, h, c.day);
            if ((c.get("1036").isEmpty() || r.get("1036").equals(c.get("1036")))
                    && (c.get("1019").isEmpty() || r.get("1019").equals(c.get("1019")))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** 配号 of the new-share subscriptions (1000 numbers per 1000 shares), or the winning ones (every third). */
    private static List<Map<String, String>> numbers(Account a, boolean wins) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> o : select(a.orders, r -> r.get("_kind").equals("ipo"))) {
            long no = Long.parseLong(o.get("1042"));
            Map<String, String> r = row("1038", o.get("1038"), "1036", o.get("1036"), "1037", o.get("1037"), "1019",
                    o.get("1019"));
            if (!wins) {
                r.put("1267", String.valueOf(10000000 + no * 100));
                r.put("1268", String.valueOf(TradeBook.qty(o, "1040") / 500));
                rows.add(r);
            } else if (no % 3 == 0) {
                r.put("1047", "500");
                r.put("1048", o.get("1041"));
                r.put("1049", TradeBook.money(TradeBook.fen(500 * Double.parseDouble(o.get("1041")))));
                rows.add(r);
            }
        }
        return rows;
    }

    /** Subscription quota per market: 1000 shares per 10 000 yuan held in Shanghai, 500 per 5 000 in Shenzhen. */
    private List<Map<String, String>> quotas(Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] h : a.holders) {
            if (!h[0].equals("3") && !h[0].equals("2")) {
                continue;
            }
            long value = 0;
            for (Hold hold : a.holds.values()) {
                Security s = book.market.find(hold.code);
                value += TradeBook.type(s).equals(h[0]) ? TradeBook.fen(hold.qty * TradeBook.price(s)) : 0;
            }
            long step = h[0].equals("3") ? 1000000 : 500000;
            rows.add(row("1021", h[0], "1004", TradeBook.exchange(h[0]), "1019", h[1], "1274",
                    String.valueOf(value / step * (step / 1000))));
        }
        return rows;
    }

    /** A new share's most: its market's quota (1274) and what the cash pays for, in lots of 500. */
    private long subscribable(Account a, String[] ipo) {
        long quota = 0;
        for (Map<String, String> q : quotas(a)) {
            quota = q.get("1021").equals(ipo[2]) ? Long.parseLong(q.get("1274")) : quota;
        }
        long paid = (long) (a.available("0") / 100.0 / Double.parseDouble(ipo[1]));
        return Math.min(quota, paid) / 500 * 500;
    }

    private static Map<String, String> risk(Account a) {
        return row("1322", a.risk, "1336", RISK[Integer.parseInt(a.risk)], "1337",
                LocalDate.now().plusYears(1).format(TradeBook.DAY), "1393", "1", "1580", "0", "1351", "");
    }

    private List<Map<String, String>> questions() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] q : book.questions) {
            Map<String, String> r = row("1673", q[0], "1360", q[1], "1381", String.valueOf(q.length - 2));
            for (int i = 2; i < q.length; i++) {
                r.put(String.valueOf(1359 + i), q[i]);
                r.put(String.valueOf(1369 + i), String.valueOf(i - 1));
            }
            rows.add(r);
        }
        return rows;
    }

    /** The five levels (1322, 1336) and the scores they span (1354..1355), answer i scoring i. */
    private List<Map<String, String>> riskLevels() {
        int least = book.questions.size();
        int most = 0;
        for (String[] q : book.questions) {
            most += q.length - 2;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (int level = 1; level <= 5; level++) {
            rows.add(row("1322", String.valueOf(level), "1336", RISK[level], "1354",
                    String.valueOf(least + (most - least + 1) * (level - 1) / 5), "1355",
                    String.valueOf(least + (most - least + 1) * level / 5 - 1)));
        }
        return rows;
    }

    /** Answers "n,;n,;…" (1333): the mean choice, spread over the five risk levels. */
    private Map<String, String> evaluate(Account a, String answers) throws Fault {
        int sum = 0;
        int count = 0;
        int most = 0;
        for (String part : answers.split(";")) {
            String n = part.replace(",", "").trim();
            if (!n.isEmpty() && count < book.questions.size()) {
                sum += Integer.parseInt(n);
                most += book.questions.get(count++).length - 2;
            }
        }
        if (count < book.questions.size()) {
            throw new Fault("请回答全部问题");
        }
        a.risk = String.valueOf(Math.max(1, Math.min(5, (int) Math.ceil(5.0 * sum / most))));
        Map<String, String> r = risk(a);
        r.put("1208", "您的风险承受能力等级为" + r.get("1336"));
        return r;
    }

    private void tradePassword(Call c) throws Fault {
        if (!c.get("1031").equals(c.account.password)) {
            throw new Fault("交易密码错误");
        }
    }

    private List<Map<String, String>> banks(Account a) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] b : a.banks) {
            rows.add(row("1186", b[0], "1187", b[1], "1017", b[2], "1077", a.id, "1028", b[4], "1311",
                    TradeBook.currencyName(b[4]),
                    "1078", b[4], "1079", "0", "1303", "1", "1339", "2", "1340", "1", "1413", "1", "1415", "1", "1188",
                            b[2],
                    "9031", "", "9032", "", "9033", "", "9034", "", "9035", ""));
        }
        return rows;
    }

    /** 11122 / 15030: 1193 0 bank to securities (11122: bank password), 1 back (11122: trading password). */
    private void bankTransfer(Call c) throws Fault {
        String[] bank = book.bank(c.account, c.get("1186"), c.get("1028"));
        boolean in = c.get("1193").equals("0");
        if (c.function == 11122 && (in ? !c.get("1189").equals(bank[3]) : !c.get("1031").equals(c.account.password))) {
            throw new Fault(in ? "银行密码错误" : "交易密码错误");
        }
        Map<String, String> t = book.transfer(c.account, c.now, bank, bank[4], in, TradeBook.fen(c.number("1192")));
        c.row("1208", t.get("1042"), "1221", t.get("1042"));
    }

    /** The customer's fund accounts per currency, the main one (1415 = 1; 1413 = 0 in RMB, where merges go) with its available and withdrawable cash. */
    private List<Map<String, String>> subAccounts(Account a, String day) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : a.cash.entrySet()) {
            String[] key = e.getKey().split(":");
            boolean main = key[0].equals(a.id);
            String bankCode = "";
            String bankName = "";
            for (String[] b : a.banks) {
                if (bankCode.isEmpty() && b[4].equals(key[1])) {
                    bankCode = b[0];
                    bankName = b[1];
                }
            }
            String available = TradeBook.money(main ? a.available(key[1]) : e.getValue());
            rows.add(row("1017", key[0], "1028", key[1], "1311", TradeBook.currencyName(key[1]), "1077",
                    TradeBook.money(e.getValue()),
                    "1078", available, "1079", main ? TradeBook.money(a.withdrawable(key[1], day)) : available,
                    "1186", bankCode, "1187", bankName, "1415", main ? "1" : "0", "1303", "1", "1339", "2", "1340", "1",
                            "1413", main && key[1].equals("0") ? "0" : "1"));
        }
        return rows;
    }

    /** 12312: 1026 2 changes the reservation 1800, else adds one (date 1287, amount 1192 or 1737, bank 1186). */
    private void reserve(Call c) throws Fault {
        long fen = TradeBook.fen(c.number(c.get("1192").isEmpty() ? "1737" : "1192"));
        String date = c.get("1287");
        if (fen <= 0 || !date.matches("\\d{8}") || date.compareTo(c.day) < 0) {
            throw new Fault("请输入正确的取款日期和金额");
        }
        if (fen > c.account.withdrawable("0", c.day)) {
            throw new Fault("可取资金不足");
        }
        Map<String, String> r;
        if (c.get("1026").equals("2")) {
            r = record(c.account, "reserve", "", c.get("1800"));
        } else {
            r = TradeBook.record(c.now, "1038", "1039");
            String no = book.nextSerial();
            r.put("_type", "reserve");
            r.put("1042", no);
            r.put("1800", no);
            c.account.records.add(r);
        }
        String bankName = "";
        for (String[] b : c.account.banks) {
            bankName = b[0].equals(c.get("1186")) ? b[1] : bankName;
        }
        r.putAll(row("1287", date, "1192", TradeBook.money(fen), "1186", c.get("1186"), "1187", bankName,
                "1090", c.get("1090"), "1043", "已预约"));
        c.row("1208", "预约取款成功，申请编号：" + r.get("1042"));
    }

    private List<Map<String, String>> shares(Account a, String code) {
        List<Map<String, String>> rows = new ArrayList<>();
        a.shares.forEach((fundCode, hundredths) -> {
            Fund f = book.funds.get(fundCode);
            if (hundredths > 0 && (code.isEmpty() || code.equals(fundCode))) {
                String qty = TradeBook.money(hundredths);
                long value = Math.round(hundredths * f.value);
                long cost = a.fundCost.getOrDefault(fundCode, 0L);
                rows.add(row("1090", f.code, "1091", f.name, "1092", qty, "1098", qty, "1094",
                        String.format(Locale.ROOT, "%.4f", f.value),
                        "1065", TradeBook.money(value), "1089", f.company, "1115", f.companyName,
                        "1097", a.dividend.getOrDefault(f.code, "0"), "1255", "0", "1123", "正常",
                        "2390", String.format(Locale.ROOT, "%.4f", cost / (double) hundredths), "1064",
                                TradeBook.money(value - cost)));
            }
        });
        return rows;
    }

    private List<Map<String, String>> fundInfo(String code) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Fund f : book.funds.values()) {
            if (code.isEmpty() || code.equals(f.code)) {
                rows.add(row("1090", f.code, "1091", f.name, "1123", "正常", "1323", f.risk, "1094",
                        String.format(Locale.ROOT, "%.4f", f.value),
                        "1089", f.company, "1115", f.companyName, "1286", "申购", "1259", "", "1255", "0"));
            }
        }
        return rows;
    }

    /**
     * The cash-bao fund (BZJLC) held: per day from..to (one row for today with "1415" = 1 for
     * 12628) its amount and income at 2.5% a year, 万份收益 = 10000 × 2.5% / 365.
     */
    private List<Map<String, String>> cashBao(Account a, String from, String to) {
        List<Map<String, String>> rows = new ArrayList<>();
        long held = a.shares.getOrDefault("BZJLC", 0L);
        Map<String, String> first = select(a.orders,
                r -> "BZJLC".equals(r.get("1090"))).stream().findFirst().orElse(null);
        if (held <= 0 || first == null) {
            return rows;
        }
        double perTenThousand = 10000 * 0.025 / 365;
        long daily = Math.round(held * perTenThousand / 10000);
        LocalDate start = LocalDate.parse(first.get("1038"), TradeBook.DAY).plusDays(1);
        LocalDate today = LocalDate.now();
        long days = Math.max(0, today.toEpochDay() - start.toEpochDay());
        LocalDate day = from.matches("\\d{8}") && LocalDate.parse(from,
                TradeBook.DAY).isAfter(start) ? LocalDate.parse(from, TradeBook.DAY) : start;
        LocalDate end = to.matches("\\d{8}") ? LocalDate.parse(to, TradeBook.DAY) : today;
        for (; !day.isAfter(end) && !day.isAfter(today); day = day.plusDays(1)) {
            rows.add(row("1045", day.format(TradeBook.DAY), "2374", TradeBook.money(held), "2375", TradeBook.money(daily),
                    "2377", String.format(Locale.ROOT, "%.4f", perTenThousand), "2376", "2.500%",
                    "2378", TradeBook.money(daily * days), "1415", day.equals(today) ? "1" : "0"));
        }
        return rows;
    }

    /** Products with this account's sign state (1863 1 signed, its date 1862). */
    private List<Map<String, String>> products(Account a, String code) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String[] p : book.products) {
            if (!code.isEmpty() && !code.equals(p[0])) {
                continue;
            }
            Map<String, String> signed = select(a.records, r -> r.get("_type").equals("sign")
                    && p[0].equals(r.get("1090")))
                    .stream().findFirst().orElse(null);
            StringBuilder types = new StringBuilder();
            for (String[] h : a.holders) {
                types.append(types.length() == 0 ? "" : ",").append(h[0]);
            }
            rows.add(row("1090", p[0], "1091", p[3], "1115", p[1], "1043", p[3], "1819", p[2], "1021", types.toString(),
                    "1863", signed == null ? "0" : "1", "1862", signed == null ? "" : signed.get("1038"),
                    "1864", "《" + p[3] + "电子签名约定书》", "1865", "请仔细阅读协议内容，确认后签署。", "1866", "", "1867", p[3] + "产品说明书",
                    "1871", "1", "1800", p[0], "1042", signed == null ? "" : signed.get("1042"),
                    "1026", signed == null ? "" : signed.get("1026"), "1598", signed == null ? "" : signed.get("1598")));
        }
        return rows;
    }

    /** 12334: 1026 0 signs (a product 1090, or protocol 1820 for the accounts 1021), 1 ends a product's sign. */
    private void sign(Call c) throws Fault {
        String product = c.get("1090");
        String protocol = c.get("1820");
        List<Map<String, String>> old = select(c.account.records, r -> r.get("_type").equals("sign")
                && (product.isEmpty() ? r.get("1820").equals(protocol)
                        && r.get("1090").isEmpty() : product.equals(r.get("1090"))));
        if (c.get("1026").equals("1") && !product.isEmpty()) {
            if (old.isEmpty()) {
                throw new Fault("尚未签约");
            }
            c.account.records.removeAll(old);
            c.row("1208", "解约成功");
            return;
        }
        c.account.records.removeAll(old);
        Map<String, String> r = TradeBook.record(c.now, "1038", "1039");
        String no = book.nextSerial();
        r.putAll(row("_type", "sign", "1042", no, "1800", no, "1090", product, "1820", protocol,
                "1021", "," + c.get("1021") + ",", "1026", "0", "1043", "正常", "1598", "0.00", "1863", "1"));
        c.account.records.add(r);
        c.row("1208", "签署成功", "1819", "1", "1021", c.get("1021"));
    }

    /** The signed cash-bao plan of 1090 (or 1800/1042); the reserve (12308) names only the fund account 1016. */
    private Map<String, String> plan(Call c) throws Fault {
        for (Map<String, String> r : records(c.account, "sign")) {
            if (!r.get("1090").isEmpty() && (r.get("1090").equals(c.get("1090"))
                    || r.get("1042").equals(c.get("1042")) || c.get("1090").isEmpty() && c.get("1042").isEmpty())) {
                return r;
            }
        }
        throw new Fault("尚未签约现金宝");
    }

    /** The funds of the currency 1028 asked ("" all), as 11104's; the short sale's cash (1471, 1490) is in RMB. */
    private List<Map<String, String>> creditCash(Call c) {
        long shortCash = 0;
        for (Map<String, String> d : c.account.debts) {
            shortCash += d.get("_type").equals("short") ? Long.parseLong(d.get("_fen")) : 0;
        }
        List<Map<String, String>> rows = book.fundsRows(c.account, c.get("1028"), c.day);
        for (Map<String, String> r : rows) {
            String cash = TradeBook.money(r.get("1028").equals("0") ? shortCash : 0);
            r.put("1471", cash);
            r.put("1490", cash);
        }
        return rows;
    }

    private Map<String, String> creditInfo(Call c) {
        Account a = c.account;
        long value = 0;
        for (Hold h : a.holds.values()) {
            value += TradeBook.fen(h.qty * TradeBook.price(book.market.find(h.code)));
        }
        long fin = a.debt("fin", null);
        long shortValue = book.shortValue(a);
        long assets = a.cash("0") + value;
        return row("1028", "0", "1017", a.id, "1496", fin + shortValue == 0 ? "--" : String.format(Locale.ROOT, "%.2f%%",
                assets * 100.0 / (fin + shortValue)), "1087", TradeBook.money(assets), "1497",
                        TradeBook.money(fin + shortValue),
                "1077", TradeBook.money(a.cash("0")), "1078", TradeBook.money(a.available("0")), "1480",
                        TradeBook.money(value),
                "1500", TradeBook.money(fin), "1503", TradeBook.money(shortValue), "1079",
                        TradeBook.money(a.withdrawable("0", c.day)),
                "1475", TradeBook.money(a.finLine), "1476", TradeBook.money(a.finLine - fin),
                "1485", TradeBook.money(a.shortLine), "1486", TradeBook.money(a.shortLine - shortValue));
    }

    /**
     * 12124 for the credit business 1..6 (and 34/35, money-fund subscribe/redeem): 1462 the most
     * (shares, or cash for 5), 1463 shares owed, 1568 money owed, 1078 available cash.
     */
    private String[] creditMax(Call c) throws Fault {
        Account a = c.account;
        String business = c.get("1026");
        long fin = a.debt("fin", null);
        if (business.equals("5")) {
            return new String[] { "1462", TradeBook.money(a.available("0")), "1463", "0", "1568", TradeBook.money(fin) };
        }
        Security s = book.security(c.get("1036"), c.get("1021"));
        if (s == null) {
            throw new Fault("无此证券");
        }
        double price = c.number("1041") > 0 ? c.number("1041") : TradeBook.price(s);
        long owed = a.debt("short", s.code);
        long max = switch (business) {
            case "1" -> (long) ((a.finLine - fin) / 100.0 / price) / 100 * 100;
            case "2" -> (long) ((a.shortLine - book.shortValue(a)) / 100.0 / price) / 100 * 100;
            case "3", "6", "35" -> a.sellable(s.code, c.day);
            case "34" -> (long) (a.available("0") / 100.0 / price) / 100 * 100;
            case "4" -> Math.min(owed, (long) (a.available("0") / 100.0 / price));
            default -> throw new Fault("不支持的信用业务");
        };
        return new String[] { "1462", String.valueOf(max), "1463", String.valueOf(owed), "1568",
                business.equals("3") ? TradeBook.money(fin) : String.valueOf(owed), "1078",
                        TradeBook.money(a.available("0")) };
    }

    private List<Map<String, String>> debts(Account a, String type) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> d : a.debts) {
            if (!d.get("_type").equals(type)) {
                continue;
            }
            Security s = book.market.find(d.get("_code"));
            long qty = TradeBook.qty(d, "1047");
            long value = TradeBook.fen(qty * TradeBook.price(s));
            long owed = Long.parseLong(d.get("_fen"));
            Map<String, String> r = new LinkedHashMap<>(d);
            String opened = d.get("1218");
            r.putAll(row("1181", price(s.price(), s), "1065", TradeBook.money(value), "1509", String.valueOf(qty), "1511",
                    TradeBook.money(owed), "1466", TradeBook.money(owed), "1468", String.valueOf(qty), "1469",
                            String.valueOf(qty),
                    "1611", TradeBook.money(owed), "1790", TradeBook.money(value), "1133", opened,
                    "1598", LocalDate.parse(opened, TradeBook.DAY).plusMonths(6).format(TradeBook.DAY),
                    "1064", TradeBook.money(type.equals("fin") ? value - owed : owed - value)));
            rows.add(r);
        }
        return rows;
    }

    /** Securities that margin accounts may pledge, borrow money for or sell short: the A shares and funds. */
    private List<Map<String, String>> targets(String code) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Security s : book.market.securities) {
            String t = TradeBook.type(s);
            if ((s.type == 1 || s.type == 3) && (t.equals("3") || t.equals("2"))
                    && (code.isEmpty() || s.code.substring(2).equals(code))) {
                long shorted = 0;
                for (Account a : book.accounts.values()) {
                    shorted += a.debt("short", s.code);
                }
                rows.add(row("1036", s.code.substring(2), "1037", s.name, "1004", TradeBook.exchange(t), "1021", t,
                        "1464", String.valueOf(100000 - shorted), "1494", "允许", "1495", "允许", "1477", "1.00", "1487",
                                "1.00",
                        "1567", s.type == 1 ? "0.70" : "0.90"));
            }
        }
        return rows;
    }
}
