// Stand-in for the quote server's my-stock cloud and phone binding (block 3003): each user's self-selected codes
// with a version number, uploaded and downloaded, and the phone bound to each device. The trade link's 自选股同步
// (block 1902) reads and writes the same copy, under the registered account.
package com.android.guangda.stubs;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request is u8 2 and one inner request (id, 0, length, body); the reply is u8 2 and the inner
 * reply in the same form. The codes are kept per user key, the fourth string of 105 and 106.
 */
final class MyStockSync {
    private static final class Codes {
        final List<String> codes = new ArrayList<>();
        long version;
        String changed = "";
    }

    private final Map<String, Codes> users = new HashMap<>();
    private final Map<String, String> devicePhones = new HashMap<>();

    static MyStockSync register(QuoteServer server) {
        MyStockSync sync = new MyStockSync();
        server.register(3003, (s, id, body) -> sync.answer(body));
        return sync;
    }

    private synchronized byte[] answer(byte[] body) throws IOException {
        QuoteFrames.In in = new QuoteFrames.In(body);
        in.u8();
        int sub = in.u16();
        in.u16();
        QuoteFrames.In request = new QuoteFrames.In(in.bytes(in.u16()));
        QuoteFrames.Out out = new QuoteFrames.Out();
        switch (sub) {
            case 105:
                upload(request, out);
                break;
            case 106:
                download(request, out);
                break;
            case 107: {
                String phone = devicePhones.get(request.str());
                out.u8(phone == null ? 1 : 0).str(phone == null ? "" : phone);
                break;
            }
            case 108: {
                String phone = request.str();
                String device = request.str().replace("#", "");
                boolean ok = phone.matches("1\\d{10}") && !device.isEmpty();
                if (ok) {
                    devicePhones.put(device, phone);
                }
                out.u8(ok ? 0 : 1);
                break;
            }
            default:
                return null;
        }
        byte[] reply = out.toByteArray();
        return new QuoteFrames.Out().u8(2).u16(sub).u16(0).u16(reply.length).raw(reply).toByteArray();
    }

    /**
     * 105: four strings (the fourth the user key), u8, two strings, u8 ×3, u8 mode, codes. Mode 0
     * adds the codes, 1 removes them, 2 and 3 replace the list. Reply: u8 0, u8 ×3, the new version.
     */
    private void upload(QuoteFrames.In request, QuoteFrames.Out out) throws IOException {
        Codes user = user(request);
        request.u8();
        request.str();
        request.str();
        request.u8();
        request.u8();
        request.u8();
        int mode = request.u8();
        List<String> codes = request.strs();
        if (mode >= 2) {
            user.codes.clear();
        }
        for (String code : codes) {
            if (mode == 1) {
                user.codes.remove(code);
            } else if (!user.codes.contains(code)) {
                user.codes.add(code);
            }
        }
        changed(user);
        out.u8(0).u8(1).u8(1).u8(1).u64(user.version);
    }

    private static void changed(Codes user) {
        user.version++;
        user.changed = LocalDateTime.now(SessionBlocks.MARKET_ZONE)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * The trade link's blocks as PacketBlock writes them: '{', then per block u16 type, u16 0, u16 length and the
     * data, ':' between blocks, '}'. Block 1902: the registered account, its password, u8 1 (the codes become the
     * account's list) or 2 (asks for it), codes. Its reply: u8 1 and, for 2, the account's codes last first, since
     * the app puts each code it reads at the front; u8 0 when the password is not the account's.
     */
    synchronized byte[] blocks(byte[] request, Map<String, String> registrations) throws IOException {
        QuoteFrames.In in = new QuoteFrames.In(request);
        QuoteFrames.Out out = new QuoteFrames.Out();
        for (int separator = in.u8(); separator == '{' || separator == ':'; separator = in.u8()) {
            out.u8(separator);
            int type = in.u16();
            in.u16();
            QuoteFrames.In block = new QuoteFrames.In(in.bytes(in.u16()));
            QuoteFrames.Out reply = new QuoteFrames.Out();
            if (type == 1902) {
                String account = block.str();
                boolean known = block.str().equals(registrations.get(account));
                int action = block.u8();
                List<String> codes = block.strs();
                Codes user = users.computeIfAbsent(account, key -> new Codes());
                reply.u8(known ? 1 : 0);
                if (known && action == 1) {
                    user.codes.clear();
                    user.codes.addAll(codes);
                    changed(user);
                } else if (known) {
                    List<String> rebuilt = new ArrayList<>(user.codes);
                    Collections.reverse(rebuilt);
                    reply.strs(rebuilt);
                }
            }
            byte[] data = reply.toByteArray();
            out.u16(type).u16(0).u16(data.length).raw(data);
        }
        return out.u8('}').toByteArray();
    }

    /**
     * 106: four strings (the fourth the user key), u8 ×3, the version the app has. Reply: u8 0, u8
     * ×3, version, time of the last change, codes; u8 1 when the app's version is the current one.
     */
    private void download(QuoteFrames.In request, QuoteFrames.Out out) throws IOException {
        Codes user = user(request);
        request.u8();
        request.u8();
        request.u8();
        long known = request.u64();
        if (known == user.version && known != 0) {
            out.u8(1);
            return;
        }
        out.u8(0).u8(1).u8(1).u8(1).u64(user.version).str(user.changed).strs(user.codes);
    }

    private Codes user(QuoteFrames.In request) throws IOException {
        for (int i = 0; i < 3; i++) {
            request.str();
        }
        return users.computeIfAbsent(request.str(), key -> new Codes());
    }
}
