// Stand-in for the quote server's JSON service (block 3005): news on stocks (service 100) and the discussion topics
// on stocks with their comments (service 101), paged, from json-service.json and what users post.
package com.android.guangda.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A request is u8 2 and JSON text: [{"data": {...}, "header": {"service": "100"}}]. The reply is u8
 * 2 and [{"header": {"service", "type", "error", "next", "prev"}, "data": [...]}], where next and
 * prev are page numbers ("" at either end) and error is "1" for a request this service cannot
 * serve. A news request without data gets its items under "data": {type: [...]}.
 */
final class JsonService {
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final List<JsonObject> news = new ArrayList<>();
    private final List<JsonObject> topics = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();

    static void register(QuoteServer server) throws IOException {
        JsonService service = new JsonService();
        try (Reader reader = Files.newBufferedReader(server.data("json-service.json").toPath(), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("news")) {
                service.news.add(e.getAsJsonObject());
            }
            for (JsonElement e : data.getAsJsonArray("topics")) {
                service.topics.add(e.getAsJsonObject());
            }
            for (JsonElement e : data.getAsJsonArray("comments")) {
                service.comments.add(e.getAsJsonObject());
            }
        }
        Comparator<JsonObject> newestFirst = Comparator.comparing((JsonObject o) -> text(o, "otime")).reversed();
        service.news.sort(newestFirst);
        service.topics.sort(newestFirst);
        server.register(3005, service::answer);
    }

    private synchronized byte[] answer(QuoteServer.Session s, int id, byte[] body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(body, 1, body.length - 1, StandardCharsets.UTF_8))
                    .getAsJsonArray().get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        JsonObject header = request.has("header") ? request.getAsJsonObject("header") : new JsonObject();
        JsonObject data = request.has("data") ? request.getAsJsonObject("data") : null;
        String service = text(header, "service");
        String type = data == null ? "0" : text(data, "type");
        JsonObject reply = new JsonObject();
        JsonObject replyHeader = new JsonObject();
        replyHeader.addProperty("service", service);
        replyHeader.addProperty("type", type);
        replyHeader.addProperty("error", "0");
        reply.add("header", replyHeader);
        if (service.equals("100")) {
            List<JsonObject> items = new ArrayList<>();
            Set<String> stocks = data == null ? new HashSet<>()
                    : new HashSet<>(Arrays.asList(text(data, "stocks").split(",")));
            stocks.remove("");
            for (JsonObject item : news) {
                if (text(item, "type").equals(type) && (stocks.isEmpty() || stocks.contains(text(item, "stockcode")))) {
                    items.add(item);
                }
            }
            JsonArray page = page(items, data, replyHeader);
            if (data == null) {
                JsonObject byType = new JsonObject();
                byType.add(type, page);
                reply.add("data", byType);
            } else {
                reply.add("data", page);
            }
        } else if (service.equals("101") && data != null) {
            reply.add("data", topics(s, type, data, replyHeader));
        } else {
            replyHeader.addProperty("error", "1");
            reply.add("data", new JsonArray());
        }
        JsonArray replies = new JsonArray();
        replies.add(reply);
        byte[] json = replies.toString().getBytes(StandardCharsets.UTF_8);
        return new QuoteFrames.Out().u8(2).raw(json).toByteArray();
    }

    /**
     * Service 101: type 0 lists the topics on a stock (all without one), 1 the comments on a topic (opid, the topic's
     * time), 2 posts a topic, 3 posts a comment.
     */
    private JsonArray topics(QuoteServer.Session s, String type, JsonObject data, JsonObject replyHeader) {
        String poster = s.user.isEmpty() ? "游客" : s.user;
        switch (type) {
            case "0": {
                List<JsonObject> items = new ArrayList<>();
                String stock = text(data, "stocks");
                for (JsonObject topic : topics) {
                    if (stock.isEmpty() || text(topic, "stock").equals(stock)) {
                        JsonObject item = topic.deepCopy();
                        item.addProperty("recoverc", String.valueOf(commentsOn(text(topic, "otime")).size()));
                        items.add(item);
                    }
                }
                return page(items, data, replyHeader);
            }
            case "1": {
                String opid = text(data, "opid");
                for (JsonObject topic : topics) {
                    if (text(topic, "otime").equals(opid)) {
                        topic.addProperty("browsec", String.valueOf(Integer.parseInt(text(topic, "browsec")) + 1));
                    }
                }
                return page(commentsOn(opid), data, replyHeader);
            }
            case "2": {
                String stock = text(data, "stock");
                String content = text(data, "content").trim();
                if (stock.isEmpty() || content.isEmpty()) {
                    replyHeader.addProperty("error", "1");
                    return new JsonArray();
                }
                JsonObject topic = new JsonObject();
                topic.addProperty("stock", stock);
                topic.addProperty("type", "0");
                topic.addProperty("summary", content);
                topic.addProperty("ip", poster);
                topic.addProperty("otime", uniqueTime());
                topic.addProperty("browsec", "0");
                topics.add(0, topic);
                return new JsonArray();
            }
            case "3": {
                String opid = text(data, "opid");
                String content = text(data, "content").trim();
                boolean known = topics.stream().anyMatch(t -> text(t, "otime").equals(opid));
                if (!known || content.isEmpty()) {
                    replyHeader.addProperty("error", "1");
                    return new JsonArray();
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("topic", opid);
                comment.addProperty("id", String.valueOf(comments.size() + 1));
                comment.addProperty("title", "");
                comment.addProperty("content", content);
                comment.addProperty("ctime", LocalDateTime.now(SessionBlocks.MARKET_ZONE).format(TIME));
                comment.addProperty("ip", poster);
                comments.add(comment);
                return new JsonArray();
            }
            default:
                replyHeader.addProperty("error", "1");
                return new JsonArray();
        }
    }

    private List<JsonObject> commentsOn(String topic) {
        List<JsonObject> on = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (text(comment, "topic").equals(topic)) {
                on.add(comment);
            }
        }
        return on;
    }

    /** A topic's time is its id, so each new one gets a second no other topic has. */
    private String uniqueTime() {
        LocalDateTime time = LocalDateTime.now(SessionBlocks.MARKET_ZONE).withNano(0);
        while (true) {
            String text = time.format(TIME);
            if (topics.stream().noneMatch(t -> text(t, "otime").equals(text))) {
                return text;
            }
            time = time.plusSeconds(1);
        }
    }

    /** The 1-based page the data asks for (1 without data), with next and prev set in the header. */
    private static JsonArray page(List<JsonObject> items, JsonObject data, JsonObject replyHeader) {
        int page = 1;
        if (data != null) {
            try {
                page = Math.max(1, Integer.parseInt(text(data, "page")));
            } catch (NumberFormatException e) {
                page = 1;
            }
        }
        JsonArray out = new JsonArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) {
            JsonObject item = items.get(i).deepCopy();
            item.remove("stock");
            item.remove("topic");
            out.add(item);
        }
        replyHeader.addProperty("next", from + PAGE_SIZE < items.size() ? String.valueOf(page + 1) : "");
        replyHeader.addProperty("prev", page > 1 ? String.valueOf(page - 1) : "");
        return out;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
