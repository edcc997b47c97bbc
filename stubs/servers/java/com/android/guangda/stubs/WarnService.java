// Stand-in for the quote server's warning and message service (block 3001): price warnings per account, checked
// against the market, public messages and messages on stocks, their lists, and the pushes of new ones.
package com.android.guangda.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A request is u8 mode and one inner request: id, 0, length, u32 sequence, body. Every body starts
 * with the same header (five strings, a byte, a string), which is read past: the account is the
 * one the connection's key stands for. A reply is u8 2 and the inner reply in the same form; pushes
 * are u8 3 and a run of such inner replies (304 warnings, 310 public messages, 311 messages on
 * stocks). Each warning and message is pushed once to each account, on its next request over a
 * socket after it came due.
 */
final class WarnService {
    private static final class Warning {
        int id;
        String code;
        /** high, low, rise %, fall %, turnover %; below 0 is unset */
        float[] limits = new float[5];
        int permanent;
        int notifyFlag;
        boolean fired;
    }

    private static final class Message {
        int id;
        LocalTime time;
        int kind;
        String code = "";
        String url;
        String text;
    }

    /** A warning that went off: the history (302) and the 304 push. */
    private static final class Event {
        int id;
        String code;
        String name;
        String text;
    }

    private static final class Account {
        final List<Warning> warnings = new ArrayList<>();
        final List<Event> events = new ArrayList<>();
        /** "p" + id, "s" + id, "e" + id of what this account has been sent. */
        final Set<String> delivered = new HashSet<>();
        int sequence;
    }

    private static final class Quote {
        String name;
        double price;
        double lastClose;
        /** % */
        double turnover;
    }

    private final QuoteServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final List<Message> publicMessages = new ArrayList<>();
    private final List<Message> stockMessages = new ArrayList<>();
    private int nextWarningId = 1;
    private int nextEventId = 1;

    private WarnService(QuoteServer server) {
        this.server = server;
    }

    static void register(QuoteServer server) throws IOException {
        WarnService service = new WarnService(server);
        service.load();
        server.register(3001, service::answer);
    }

    private void load() throws IOException {
        for (String line : Files.readAllLines(server.data("warnings.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            if (f[0].equals("warning")) {
                Warning w = new Warning();
                w.id = nextWarningId++;
                w.code = f[2];
                for (int i = 0; i < 5; i++) {
                    w.limits[i] = Float.parseFloat(f[3 + i]);
                }
                w.permanent = Integer.parseInt(f[8]);
                w.notifyFlag = Integer.parseInt(f[9]);
                account(f[1]).warnings.add(w);
            } else {
                Message m = new Message();
                m.id = Integer.parseInt(f[1]);
                m.time = LocalTime.parse(f[2]);
                if (f[0].equals("public")) {
                    m.kind = Integer.parseInt(f[3]);
                    publicMessages.add(m);
                } else {
                    m.code = f[3];
                    stockMessages.add(m);
                }
                m.url = f[4];
                m.text = f[5];
            }
        }
    }

    private Account account(String user) {
        return accounts.computeIfAbsent(user, u -> new Account());
    }

    private byte[] answer(QuoteServer.Session s, int id, byte[] body) throws IOException {
        QuoteFrames.In in = new QuoteFrames.In(body);
        in.u8();
        int sub = in.u16();
        in.u16();
        QuoteFrames.In request = new QuoteFrames.In(in.bytes(in.u16() + 4));
        request.u32();
        for (int i = 0; i < 5; i++) {
            request.str();
        }
        request.u8();
        request.str();
        synchronized (this) {
            Account account = account(s.user);
            check(account);
            QuoteFrames.Out out = new QuoteFrames.Out();
            switch (sub) {
                case 300:
                case 308:
                    change(account, sub, request, out);
                    break;
                case 301:
                    delete(account, request.ints(), out);
                    break;
                case 307:
                    list(account, out);
                    break;
                case 305:
                    int lastWarnId = request.u32();
                    for (Event e : account.events) {
                        if (e.id <= lastWarnId) {
                            account.delivered.add("e" + e.id);
                        }
                    }
                    push(s, account, true);
                    return null;
                case 317:
                    push(s, account, false);
                    sync(account, request, out);
                    break;
                case 318:
                    out.u8(0).u8(Math.min(255, account.warnings.size())).u8(account.events.isEmpty() ? 0 : 1);
                    break;
                case 302:
                    history(account, request.u32(), request.u32(), out);
                    break;
                case 312:
                    publicList(request.u32(), request.u32(), out);
                    break;
                default:
                    return null;
            }
            if (sub != 317) {
                push(s, account, true);
            }
            byte[] reply = out.toByteArray();
            return inner(new QuoteFrames.Out().u8(2), sub, account.sequence, reply).toByteArray();
        }
    }

    private static QuoteFrames.Out inner(QuoteFrames.Out out, int sub, int sequence, byte[] body) {
        return out.u16(sub).u16(0).u16(body.length).u32(sequence).raw(body);
    }

    /** 300 adds, 308 (after the warning id) changes: code, high, low, rise, u8, fall, u8, turnover, u8, u8 notify flag. */
    private void change(Account account, int sub, QuoteFrames.In request, QuoteFrames.Out out) throws IOException {
        Warning w = null;
        if (sub == 308) {
            int warnId = request.u32();
            for (Warning each : account.warnings) {
                if (each.id == warnId) {
                    w = each;
                }
            }
            if (w == null) {
                out.u8(1).str("该预警已不存在");
                return;
            }
        }
        String code = request.str();
        float[] limits = new float[5];
        int permanent = 0;
        for (int i = 0; i < 5; i++) {
            limits[i] = request.f32();
            if (i >= 2) {
                permanent = request.u8();
            }
        }
        int notifyFlag = request.u8();
        boolean any = false;
        for (float limit : limits) {
            any |= limit >= 0;
        }
        if (!any) {
            out.u8(1).str("请设置预警条件");
            return;
        }
        if (quote(code) == null) {
            out.u8(1).str("无此股票代码");
            return;
        }
        if (w == null) {
            w = new Warning();
            w.id = nextWarningId++;
            account.warnings.add(w);
        }
        w.code = code;
        w.limits = limits;
        w.permanent = permanent;
        w.notifyFlag = notifyFlag;
        w.fired = false;
        account.sequence++;
        out.u8(0);
        if (sub == 300) {
            out.u32(w.id);
        }
    }

    private void delete(Account account, int[] ids, QuoteFrames.Out out) {
        for (int warnId : ids) {
            account.warnings.removeIf(w -> w.id == warnId);
        }
        account.sequence++;
        out.u8(0);
    }

    /** 307: u8 0, u16 count, each: id, code, name, high, low, rise, u8, fall, u8, turnover, u8, u8, u8 notify flag. */
    private void list(Account account, QuoteFrames.Out out) throws IOException {
        out.u8(0).u16(account.warnings.size());
        for (Warning w : account.warnings) {
            Quote q = quote(w.code);
            out.u32(w.id).str(w.code).str(q == null ? w.code : q.name).f32(w.limits[0]).f32(w.limits[1]);
            for (int i = 2; i < 5; i++) {
                out.f32(w.limits[i]).u8(w.permanent);
            }
            out.u8(0).u8(w.notifyFlag);
        }
    }

    /**
     * Sets off the warnings whose condition the market now meets: each becomes an event. A one-time
     * condition is then cleared; a permanent warning goes off again only after its conditions were
     * all unmet once.
     */
    private void check(Account account) throws IOException {
        for (Warning w : account.warnings) {
            Quote q = quote(w.code);
            if (q == null) {
                continue;
            }
            double change = q.lastClose == 0 ? 0 : (q.price - q.lastClose) * 100 / q.lastClose;
            String text = null;
            float[] l = w.limits;
            if (l[0] >= 0 && q.price >= l[0]) {
                text = String.format(Locale.ROOT, "最新价%.2f元，已高于预警价%.2f元", q.price, l[0]);
                clearIfOnce(w, 0);
            } else if (l[1] >= 0 && q.price <= l[1]) {
                text = String.format(Locale.ROOT, "最新价%.2f元，已低于预警价%.2f元", q.price, l[1]);
                clearIfOnce(w, 1);
            } else if (l[2] >= 0 && change >= l[2]) {
                text = String.format(Locale.ROOT, "涨幅%.2f%%，已达到预警涨幅%.2f%%", change, l[2]);
                clearIfOnce(w, 2);
            } else if (l[3] >= 0 && -change >= l[3]) {
                text = String.format(Locale.ROOT, "跌幅%.2f%%，已达到预警跌幅%.2f%%", -change, l[3]);
                clearIfOnce(w, 3);
            } else if (l[4] >= 0 && q.turnover >= l[4]) {
                text = String.format(Locale.ROOT, "换手率%.2f%%，已达到预警换手率%.2f%%", q.turnover, l[4]);
                clearIfOnce(w, 4);
            }
            if (text == null) {
                w.fired = false;
            } else if (!w.fired) {
                w.fired = w.permanent == 1;
                Event e = new Event();
                e.id = nextEventId++;
                e.code = w.code;
                e.name = q.name;
                e.text = text;
                account.events.add(e);
                account.sequence++;
            }
        }
    }

    private static void clearIfOnce(Warning w, int condition) {
        if (w.permanent == 0) {
            w.limits[condition] = -1;
        }
    }

    /** Pushes what this account has not been sent: events, and with messages also the messages that came due. */
    private void push(QuoteServer.Session s, Account account, boolean messages) throws IOException {
        QuoteFrames.Out out = new QuoteFrames.Out().u8(3);
        List<String> sent = new ArrayList<>();
        for (Event e : account.events) {
            if (account.delivered.add("e" + e.id)) {
                inner(out, 304, account.sequence, new QuoteFrames.Out().u32(e.id).str(e.code).str(e.name)
                        .str(e.text).toByteArray());
                sent.add("e" + e.id);
            }
        }
        if (messages) {
            for (Message m : due(publicMessages, 0)) {
                if (account.delivered.add("p" + m.id)) {
                    inner(out, 310, account.sequence, new QuoteFrames.Out().u32(m.id).u8(m.kind).str(m.url)
                            .str(m.text).toByteArray());
                    sent.add("p" + m.id);
                }
            }
            for (Message m : due(stockMessages, 0)) {
                if (account.delivered.add("s" + m.id)) {
                    inner(out, 311, account.sequence, new QuoteFrames.Out().u32(m.id).str(m.code)
                            .str(name(m.code)).str(m.url).str(m.text).toByteArray());
                    sent.add("s" + m.id);
                }
            }
        }
        if (!sent.isEmpty() && !s.push(3001, out.toByteArray())) {
            // no socket to push on (HTTP): sent later, on a socket
            account.delivered.removeAll(sent);
        }
    }

    /** 317: u16 count of (u8 type, u32 last id, u8); the reply lists the messages after each last id. */
    private void sync(Account account, QuoteFrames.In request, QuoteFrames.Out out) throws IOException {
        int kinds = request.u16();
        QuoteFrames.Out items = new QuoteFrames.Out();
        int count = 0;
        for (int i = 0; i < kinds; i++) {
            int type = request.u8();
            int lastId = request.u32();
            request.u8();
            for (Message m : due(type == 1 ? stockMessages : publicMessages, lastId)) {
                if (type == 1) {
                    account.delivered.add("s" + m.id);
                    items.u8(1).u8(0).u32(m.id).str(m.code).str(name(m.code)).str(m.url).str(m.text);
                } else {
                    account.delivered.add("p" + m.id);
                    items.u8(2).u8(m.kind).u32(m.id).str("").str("").str(m.url).str(m.text);
                }
                count++;
            }
        }
        out.u8(0).u16(count).raw(items.toByteArray());
    }

    /** 302: u16 total, u16 count, each: u32 0 (a price warning), code, name, text; newest first. */
    private void history(Account account, int start, int size, QuoteFrames.Out out) {
        List<Event> page = new ArrayList<>();
        for (int i = account.events.size() - 1 - start; i >= 0 && page.size() < size; i--) {
            page.add(account.events.get(i));
        }
        out.u16(account.events.size());
        if (account.events.isEmpty()) {
            return;
        }
        out.u16(page.size());
        for (Event e : page) {
            out.u32(0).str(e.code).str(e.name).str(e.text);
        }
    }

    /** 312: u16 total, u16 count, each: id, u8 kind, url, text; newest first; with none, a text. */
    private void publicList(int start, int size, QuoteFrames.Out out) {
        List<Message> due = due(publicMessages, 0);
        if (due.isEmpty()) {
            out.u16(0).str("暂无系统消息");
            return;
        }
        out.u16(due.size());
        List<Message> page = new ArrayList<>();
        for (int i = due.size() - 1 - start; i >= 0 && page.size() < size; i--) {
            page.add(due.get(i));
        }
        out.u16(page.size());
        for (Message m : page) {
            out.u32(m.id).u8(m.kind).str(m.url).str(m.text);
        }
    }

    /** The messages published by now (market time) whose id is above lastId. */
    private static List<Message> due(List<Message> messages, int lastId) {
        LocalTime now = LocalTime.now(SessionBlocks.MARKET_ZONE);
        List<Message> due = new ArrayList<>();
        for (Message m : messages) {
            if (m.id > lastId && !m.time.isAfter(now)) {
                due.add(m);
            }
        }
        return due;
    }

    private String name(String code) throws IOException {
        Quote q = quote(code);
        return q == null ? code : q.name;
    }

    /** The stock's name, price, last close and turnover rate; null for a code the market does not hold. */
    private Quote quote(String code) throws IOException {
        MarketData.Security security = server.market().find(code);
        if (security == null) {
            return null;
        }
        double scale = Math.pow(10, security.decimals);
        Quote q = new Quote();
        q.name = security.name;
        q.price = security.price() / scale;
        q.lastClose = security.prevClose / scale;
        q.turnover = security.turnoverRate() / 100.0;
        return q;
    }
}
