// Stand-in for the quote server's my-stock cloud and phone binding (block 3003): each user's self-selected codes
// with a version number, uploaded and downloaded, and the phone bound to each device.
package com.android.guangda.stubs;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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

    static void register(QuoteServer server) {
        MyStockSync sync = new MyStockSync();
        server.register(3003, (s, id, body) -> sync.answer(body));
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
        user.version++;
        user.changed = LocalDateTime.now(SessionBlocks.MARKET_ZONE)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        out.u8(0).u8(1).u8(1).u8(1).u64(user.version);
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
