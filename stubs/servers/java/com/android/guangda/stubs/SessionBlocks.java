// Stand-in for the quote server's session and account side: the start-up reply 1000, the key and login wrapper 2972,
// the session key 2986 and 2925, server time, notices, registration, phone binding and the other account blocks.
package com.android.guangda.stubs;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Accounts come from session.txt and from registrations (2936); a successful login hands the
 * connection a key (2986) that later frames carry in 2925, so the account follows the key across
 * connections. Passwords arrive encrypted as crypto/Cipher does it: AES/ECB/PKCS5Padding keyed with
 * the MD5 of the key string handed out in 2972/125.
 */
final class SessionBlocks {
    /** China's exchanges keep this time; 2963 tells the app the server's clock. */
    static final ZoneId MARKET_ZONE = ZoneId.of("Asia/Shanghai");

    static final class Account {
        final String name;
        final String password;
        final int userId;
        final long limits;
        final LocalDate expires;
        final String info;
        final String mobile;
        final int points;

        Account(String name, String password, int userId, long limits, LocalDate expires, String info,
                String mobile, int points) {
            this.name = name;
            this.password = password;
            this.userId = userId;
            this.limits = limits;
            this.expires = expires;
            this.info = info;
            this.mobile = mobile;
            this.points = points;
        }
    }

    private final QuoteServer server;
    private final SecureRandom random = new SecureRandom();
    /** The app version that the server offers (session.txt "version"). */
    private String version = "";
    private int keyId;
    private String keyText = "";
    private String notice = "";
    private int noticeId;
    private String updateInfo = "";
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Keys handed out by 2986 and 2936, and the account each stands for ("" for a guest). */
    private final Map<Long, String> keys = new HashMap<>();
    /** Phones and their user ids, from the accounts and from verified SMS codes. */
    private final Map<String, Integer> phones = new HashMap<>();
    private int nextUserId = 200001;
    private String[] pond;
    private String[] warning;
    private final List<String[]> decisions = new ArrayList<>();
    private final Map<Integer, String> texts = new HashMap<>();
    /** The 实时解盘 items of each code ("" the market-wide ones), oldest first. */
    private final Map<String, List<String>> infos = new HashMap<>();

    private SessionBlocks(QuoteServer server) {
        this.server = server;
    }

    static void register(QuoteServer server) throws IOException {
        SessionBlocks blocks = new SessionBlocks(server);
        blocks.load();
        server.register(1000, (s, id, body) -> blocks.bootstrap(body));
        server.register(2972, blocks::wrapper);
        server.register(2986, blocks::sessionKey);
        server.register(2925, blocks::knownKey);
        server.register(2936, blocks::registration);
        server.register(2948, (s, id, body) -> blocks.phoneUser(body));
        server.register(2963, (s, id, body) -> serverTime(server.clock));
        server.register(2207, (s, id, body) -> blocks.ticker());
        server.register(2946, (s, id, body) -> blocks.warning(body));
        server.register(2952, blocks::stockPond);
        server.register(2602, (s, id, body) -> blocks.stockInfo(body));
        server.register(3000, (s, id, body) -> null);
        server.register(2903, (s, id, body) -> blocks.sendSmsCode(new QuoteFrames.In(body).str()));
        server.register(2904, (s, id, body) -> blocks.verifySmsCode(body));
        server.register(2910, blocks::points);
        server.register(2908, (s, id, body) -> blocks.tellFriends(body));
        server.register(2949, (s, id, body) -> blocks.decisions());
        server.register(2953, blocks::smsChoice);
        server.register(2954, (s, id, body) -> blocks.noticeText(body));
    }

    private void load() throws IOException {
        for (String line : Files.readAllLines(server.data("session.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "key":
                    keyId = Integer.parseInt(f[1]);
                    keyText = f[2];
                    break;
                case "notice":
                    noticeId = Integer.parseInt(f[1]);
                    notice = f[2];
                    break;
                case "update":
                    updateInfo = f[1];
                    break;
                case "account":
                    Account a = new Account(f[1], f[2], Integer.parseInt(f[3]), Long.parseLong(f[4]),
                            f[5].equals("-") ? null : LocalDate.parse(f[5]), f[6], f[7], Integer.parseInt(f[8]));
                    accounts.put(a.name, a);
                    if (!a.mobile.isEmpty()) {
                        phones.put(a.mobile, a.userId);
                    }
                    break;
                case "pond":
                    pond = f;
                    break;
                case "warning":
                    warning = f;
                    break;
                case "decision":
                case "child":
                    decisions.add(f);
                    break;
                case "text":
                    texts.put(Integer.parseInt(f[1]), f[2].replace("\\n", "\n"));
                    break;
                case "version":
                    version = f[1];
                    break;
                case "info":
                    infos.computeIfAbsent(f[1], code -> new ArrayList<>()).add(f[2]);
                    break;
                default:
                    throw new IOException("session.txt: unknown line " + line);
            }
        }
    }

    /** 1000: this server as the quote server, the trade stand-in, the notice (text and id), and the version offered with its update text. */
    private byte[] bootstrap(byte[] body) throws IOException {
        String appVersion = new QuoteFrames.In(body).str();
        return new QuoteFrames.Out()
                .strs(Collections.singletonList(server.address()))
                .strs(Collections.singletonList(server.tradeAddress()))
                .str(notice)
                .str(version)
                .str("")
                // 1: an update is there, for an app of another version than the one offered
                .u8(version.equals(appVersion) ? 0 : 1)
                .u8(0)
                // 1: no forced update
                .u8(1)
                .u8(0)
                .u16(noticeId)
                .str(updateInfo)
                .toByteArray();
    }

    /** 2972: u8 2 and one inner request (id, 0, length, body); the reply wraps the inner reply the same way. */
    private byte[] wrapper(QuoteServer.Session s, int id, byte[] body) throws IOException {
        QuoteFrames.In in = new QuoteFrames.In(body);
        in.u8();
        int sub = in.u16();
        in.u16();
        QuoteFrames.In request = new QuoteFrames.In(in.bytes(in.u16()));
        byte[] reply;
        switch (sub) {
            case 125:
                reply = new QuoteFrames.Out().u32(keyId).str(keyText).toByteArray();
                break;
            case 130:
                reply = login(s, request);
                break;
            case 108:
                reply = sessionQuery(request.str());
                break;
            case 111:
                reply = sendSmsCode(request.u8() == 2 ? request.str() : "");
                break;
            default:
                return null;
        }
        return wrap(sub, reply);
    }

    static byte[] wrap(int sub, byte[] reply) {
        return new QuoteFrames.Out().u8(2).u16(sub).u16(0).u16(reply.length).raw(reply).toByteArray();
    }

    /**
     * 130: user, encrypted password (u16 length), u8, string. Code 0 logs in (a guest with an empty
     * user), 1 is a wrong user or password.
     */
    private byte[] login(QuoteServer.Session s, QuoteFrames.In request) throws IOException {
        String user = request.str();
        String password = decrypt(request.bytes(request.u16()));
        Account account;
        synchronized (this) {
            account = accounts.get(user);
        }
        QuoteFrames.Out out = new QuoteFrames.Out();
        if (!user.isEmpty() && (account == null || !account.password.equals(password))) {
            s.values.remove("login");
            return out.u8(1).u64(0).str("").str("").toByteArray();
        }
        s.user = user;
        s.values.put("login", user);
        if (account == null) {
            return out.u8(0).u64(0).str("").str("").toByteArray();
        }
        return out.u8(0).u64(account.limits).str(account.info)
                .str(account.mobile.isEmpty() ? "" : "{\"mobile\":\"" + account.mobile + "\"}").toByteArray();
    }

    private String decrypt(byte[] encrypted) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = MessageDigest.getInstance("MD5").digest(keyText.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // encrypted with another key: no password matches
            return "\u0000";
        }
    }

    /** 108 inside 2972: the user's id and rights level (bits set). */
    private synchronized byte[] sessionQuery(String user) {
        Account account = accounts.get(user);
        return new QuoteFrames.Out().u32(account == null ? 0 : account.userId)
                .u32(account == null ? 0 : Long.bitCount(account.limits)).toByteArray();
    }

    /**
     * 2986: u32 0 and a new key for the account this connection logged in as by the 130 login of
     * the same frame; u32 1 and key 0 without a login.
     */
    private byte[] sessionKey(QuoteServer.Session s, int id, byte[] body) {
        Object login = s.values.remove("login");
        long key = login == null ? 0 : newKey((String) login);
        s.httpKey = key;
        return new QuoteFrames.Out().u32(key == 0 ? 1 : 0).u64(key).toByteArray();
    }

    private synchronized long newKey(String user) {
        long key;
        do {
            key = random.nextLong();
        } while (key == 0 || keys.containsKey(key));
        keys.put(key, user);
        return key;
    }

    /** 2925: the key of an earlier login makes this connection act for that account; no reply block. */
    private byte[] knownKey(QuoteServer.Session s, int id, byte[] body) throws IOException {
        long key = new QuoteFrames.In(body).u64();
        synchronized (this) {
            String user = keys.get(key);
            s.user = user == null ? "" : user;
        }
        s.httpKey = key;
        return null;
    }

    /**
     * 2936: user id, phone, name, password. A new name is registered; a known one logs in when the
     * password matches (code 0 with a key) and gets code 6 with no key otherwise.
     */
    private byte[] registration(QuoteServer.Session s, int id, byte[] body) throws IOException {
        QuoteFrames.In in = new QuoteFrames.In(body);
        int userId = in.u32();
        String phone = in.str();
        String name = in.str();
        String password = in.str();
        QuoteFrames.Out out = new QuoteFrames.Out();
        if (name.isEmpty()) {
            return out.u8(1).u64(0).str("").u16(0).toByteArray();
        }
        Account account;
        synchronized (this) {
            account = accounts.get(name);
            if (account == null) {
                account = new Account(name, password, userId > 100000 ? userId : nextUserId++, 0,
                        null, "普通用户", phone, 0);
                accounts.put(name, account);
                if (!phone.isEmpty()) {
                    phones.put(phone, account.userId);
                }
            } else if (!account.password.equals(password)) {
                return out.u8(6).u64(0).u64(0).str("").u16(0).toByteArray();
            }
        }
        s.user = name;
        s.httpKey = newKey(name);
        out.u8(0).u64(s.httpKey).u64(account.limits).str(account.info);
        List<Integer> bits = setBits(account.limits);
        out.u16(bits.size());
        for (int bit : bits) {
            out.u8(bit).str(account.expires == null ? "" : account.expires.toString());
        }
        return out.toByteArray();
    }

    private static List<Integer> setBits(long limits) {
        List<Integer> bits = new ArrayList<>();
        for (int bit = 0; bit < 64; bit++) {
            if ((limits >>> bit & 1) != 0) {
                bits.add(bit);
            }
        }
        return bits;
    }

    /** 2948: u8 type (1 a phone), string; the reply is the phone and its user id, a new one for a new phone. */
    private synchronized byte[] phoneUser(byte[] body) throws IOException {
        QuoteFrames.In in = new QuoteFrames.In(body);
        int type = in.u8();
        String value = in.str();
        if (type != 1 || !isPhone(value)) {
            return new QuoteFrames.Out().str("").u32(0).toByteArray();
        }
        return new QuoteFrames.Out().str(value).u32(userIdOf(value)).toByteArray();
    }

    private int userIdOf(String phone) {
        Integer userId = phones.get(phone);
        if (userId == null) {
            userId = nextUserId++;
            phones.put(phone, userId);
        }
        return userId;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** 2963: the server's date and time now. */
    static byte[] serverTime(Clock clock) {
        LocalDateTime now = LocalDateTime.now(clock);
        return new QuoteFrames.Out().u16(now.getYear()).u8(now.getMonthValue()).u8(now.getDayOfMonth())
                .u8(now.getHour()).u8(now.getMinute()).u8(now.getSecond()).toByteArray();
    }

    /**
     * 2207: the index strip, the market's list 101: per index its name, decimals, price, last close
     * (both in units of 10^-decimals) and today's amount in 10 000 yuan.
     */
    private byte[] ticker() throws IOException {
        List<MarketData.Security> indices = server.market().list(101);
        QuoteFrames.Out out = new QuoteFrames.Out().u16(indices.size());
        for (MarketData.Security index : indices) {
            out.str(index.name).u8(index.decimals).u32(index.price()).u32(index.prevClose).u32(index.amount());
        }
        return out.toByteArray();
    }

    /**
     * 2946: the id of the last system warning the app has; the newer one of session.txt, which the app
     * shows once (WarnActivity), or an empty block. (3000, the user-action report, is sent unpaired
     * and takes no reply.)
     */
    private byte[] warning(byte[] body) throws IOException {
        int known = new QuoteFrames.In(body).u32();
        if (warning == null || Integer.parseInt(warning[1]) <= known) {
            return new byte[0];
        }
        return new QuoteFrames.Out().u32(Integer.parseInt(warning[1])).str(warning[2]).toByteArray();
    }

    /** 2952 (asked for only with rights bit 11): the stock pond, unless the app already has that one. */
    private byte[] stockPond(QuoteServer.Session s, int id, byte[] body) throws IOException {
        int known = new QuoteFrames.In(body).u32();
        if (pond == null || Integer.parseInt(pond[1]) == known) {
            return new byte[0];
        }
        return new QuoteFrames.Out().u32(Integer.parseInt(pond[1])).str(pond[2]).u16(Integer.parseInt(pond[3]))
                .str(pond[4]).toByteArray();
    }

    /**
     * 2602: code ("" the market-wide items), u16 tab, u16 index, u16 count of the 实时解盘 items the app
     * asks for. Index 0 is the oldest item and -1 stands for the newest; a negative count takes that many
     * items up to the one at the index, a positive count that many from it on, and 0 that item alone.
     * The reply: u16 total, u16 index of the first item sent, the items sent oldest first (the app lists
     * them newest first, and asks next for the items before the first one it got).
     */
    private byte[] stockInfo(byte[] body) throws IOException {
        QuoteFrames.In in = new QuoteFrames.In(body);
        List<String> items = infos.getOrDefault(in.str(), Collections.emptyList());
        in.u16();
        int index = (short) in.u16();
        int count = (short) in.u16();
        if (items.isEmpty()) {
            return new QuoteFrames.Out().u16(0).u16(0).strs(items).toByteArray();
        }
        int at = index < 0 ? items.size() - 1 : Math.min(index, items.size() - 1);
        int from = count < 0 ? Math.max(0, at + 1 + count) : at;
        int to = count < 0 ? at + 1 : Math.min(items.size(), at + Math.max(count, 1));
        return new QuoteFrames.Out().u16(items.size()).u16(from).strs(items.subList(from, to)).toByteArray();
    }

    /** 2903 and 2972/111: a verification code for the phone, "sent" to the log; 0 sent, 1 not a phone. */
    private synchronized byte[] sendSmsCode(String phone) {
        if (!isPhone(phone)) {
            return new byte[] {1};
        }
        int code = 100000 + random.nextInt(900000);
        server.smsCodes.put(phone, code);
        System.out.println("quote stand-in: SMS to " + phone + ": 验证码 " + code);
        return new byte[] {0};
    }

    /**
     * 2904: code, phone. 0 with the user id, the rights bits and each right's expiry (as the app's
     * bit fields: day << 27 | month << 23 | year - 2000 << 16); 1 a wrong code, 2 not a phone.
     */
    private synchronized byte[] verifySmsCode(byte[] body) throws IOException {
        QuoteFrames.In in = new QuoteFrames.In(body);
        int code = in.u32();
        String phone = in.str();
        QuoteFrames.Out out = new QuoteFrames.Out();
        if (!isPhone(phone)) {
            return out.u8(2).toByteArray();
        }
        Integer sent = server.smsCodes.get(phone);
        if (sent == null || sent != code) {
            return out.u8(1).toByteArray();
        }
        server.smsCodes.remove(phone);
        Account account = null;
        for (Account a : accounts.values()) {
            if (phone.equals(a.mobile)) {
                account = a;
            }
        }
        out.u8(0).u32(userIdOf(phone));
        if (account == null) {
            return out.u64(0).u16(0).toByteArray();
        }
        List<Integer> bits = setBits(account.limits);
        out.u64(account.limits).u16(bits.size());
        for (int i = 0; i < bits.size(); i++) {
            LocalDate e = account.expires;
            out.u32(e == null ? 0 : e.getDayOfMonth() << 27 | e.getMonthValue() << 23 | (e.getYear() - 2000) << 16);
        }
        return out.toByteArray();
    }

    /** 2910: the account's points and its level (one per thousand points, from 1). */
    private synchronized byte[] points(QuoteServer.Session s, int id, byte[] body) {
        Account account = accounts.get(s.user);
        int points = account == null ? 0 : account.points;
        return new QuoteFrames.Out().u32(points).u32(1 + points / 1000).toByteArray();
    }

    /** 2908: service phone and the friends' phones; 0 when every one is a phone. */
    private byte[] tellFriends(byte[] body) throws IOException {
        QuoteFrames.In in = new QuoteFrames.In(body);
        in.str();
        List<String> friends = in.strs();
        boolean ok = !friends.isEmpty();
        for (String friend : friends) {
            ok &= isPhone(friend.trim());
        }
        if (ok) {
            System.out.println("quote stand-in: SMS invitation to " + friends);
        }
        return new byte[] {(byte) (ok ? 0 : 1)};
    }

    /** 2949: the decision items and their children. */
    private byte[] decisions() {
        List<List<String[]>> items = new ArrayList<>();
        for (String[] f : decisions) {
            if (f[0].equals("decision")) {
                items.add(new ArrayList<>());
            }
            items.get(items.size() - 1).add(f);
        }
        QuoteFrames.Out out = new QuoteFrames.Out().u16(items.size());
        for (List<String[]> item : items) {
            String[] head = item.get(0);
            out.str(head[1]).str(head[2]).u16(Integer.parseInt(head[3])).u16(item.size() - 1);
            for (String[] child : item.subList(1, item.size())) {
                out.str(child[1]).str(child[2]).u16(Integer.parseInt(child[3])).u8(Integer.parseInt(child[4]))
                        .u32(Integer.parseInt(child[5]));
            }
        }
        return out.toByteArray();
    }

    /** 2953: the SMS push choices, a mask of bits 1, 2 and 4; 0 taken, 1 a mask with other bits. */
    private byte[] smsChoice(QuoteServer.Session s, int id, byte[] body) throws EOFException {
        int mask = new QuoteFrames.In(body).u16();
        return new QuoteFrames.Out().u32((mask & ~7) == 0 ? 0 : 1).toByteArray();
    }

    /** 2954: u8 kind (0 the risk notice, 1 the decision notice), u8; the reply is the kind and the text. */
    private byte[] noticeText(byte[] body) throws IOException {
        int kind = new QuoteFrames.In(body).u8();
        String text = texts.get(kind);
        return text == null ? null : new QuoteFrames.Out().u16(kind).str(text).toByteArray();
    }
}
