// Stand-in for the app's HTTP endpoints (notes/core.md C): ads and config JSON, function lists, news lists and
// articles, the morning post, stock news, F10 data and pages and the other web pages, made from data/http/ and the
// quote stand-in's market, and a solid-colour PNG for any picture path. The app reaches it as its HTTP proxy
// (http.proxyHost/http.proxyPort), so a request names an absolute URI; the answer goes by path, whatever the host,
// since the app asks for the same paths on several hosts.
package com.android.guangda.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * JSON answers are UTF-8 arrays [{"header": {...}, "data": ...}] in the form the app's parsers read. Lists come in
 * pages of PAGE_SIZE; the page is the number the path ends in (page_2.json, 2.json), as the app's list objects make
 * their next addresses, and the header's "pages" tells the last. Unknown paths get 404.
 */
public final class HttpStandIn implements Closeable {
    static final int PAGE_SIZE = 8;
    /** Items per page of a section of the home page's left news. */
    private static final int LEFT_SIZE = 3;
    /** Trading days of daily reviews in a stock's news. */
    private static final int REVIEW_DAYS = 12;
    private static final String DATA = "http://news.example/wap/data/";
    private static final String PICTURES = "http://img.example/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The F10 data tables by their type in F10_Sjm.json (1 to 4). */
    private static final String[] TABLES = { "cjhb", "rzrq", "dzjy", "gdzjc" };
    private static final String[] TABLE_NAMES = { "成交回报", "融资融券", "大宗交易", "股东增减持" };

    private final HttpServer server;
    private final ExecutorService workers;
    private final MarketData market;
    private final JsonObject ads;
    private final JsonObject functions;
    private final JsonObject news;
    /** The news items, newest first, each with its otime. */
    private final List<JsonObject> items = new ArrayList<>();
    /** The JSON service's stock news (json-service.json), whose articles are served here. */
    private final Map<String, JsonObject> serviceNews = new HashMap<>();
    /** Per web page: its path patterns, title and body. */
    private final List<String[]> pages = new ArrayList<>();

    /** Listens on the loopback port (0 = any free port); the data is read from dataDir/http. */
    public HttpStandIn(int port, File dataDir, MarketData market) throws IOException {
        this.market = market;
        File dir = new File(dataDir, "http");
        ads = read(new File(dir, "ads.json"));
        functions = read(new File(dir, "functions.json"));
        news = read(new File(dir, "news.json"));
        LocalDateTime now = LocalDateTime.now();
        for (String list : new String[] { "items", "topics" }) {
            for (JsonElement e : news.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject();
                item.addProperty("otime", TIME.format(now.minusMinutes(item.get("ago").getAsInt())));
                if (list.equals("items")) {
                    items.add(item);
                }
            }
        }
        items.sort(Comparator.comparingInt(o -> o.get("ago").getAsInt()));
        File service = new File(dataDir, "json-service.json");
        if (service.exists()) {
            for (JsonElement e : read(service).getAsJsonArray("news")) {
                serviceNews.put(text(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            }
        }
        for (String line : Files.readAllLines(new File(dir, "pages.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                pages.add(line.split(" \\| ", 3));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "http-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(workers);
    }

    /** Serves from a daemon thread (the server's dispatcher takes the daemon state of the thread that starts it). */
    public void start() {
        Thread starter = new Thread(server::start, "http-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Makes this JVM's plain HTTP go through the stand-in, as a run does before the app starts. Loopback addresses stay
     * direct (the default http.nonProxyHosts), so the quote stand-in's HTTP path is unchanged.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    @Override
    public void close() {
        server.stop(0);
        workers.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Object answer;
        try {
            answer = answer(path);
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] body;
        String type;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = "image/png";
        } else {
            body = String.valueOf(answer == null ? "404 " + path : answer).getBytes(StandardCharsets.UTF_8);
            type = (answer == null ? "text/plain" : path.endsWith(".json") ? "application/json" : "text/html")
                    + "; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path) throws IOException {
        Matcher m;
        if (path.matches(".+\\.(png|jpg|jpeg|gif)")) {
            return picture(path);
        } else if (path.endsWith("/json/config/openimg.json")) {
            return splash();
        } else if (path.equals("/wap/data/config/advimg.json")) {
            return adverts();
        } else if (path.endsWith("/json/config/advimg.json") || path.endsWith("/json/config/mine_advimg.json")) {
            return banners();
        } else if (path.equals("/wap/data/config/popmenu.json")) {
            return reply(obj("vs", "1"), ads.get("menu"));
        } else if (path.endsWith("/json/config/homepage_android.json")) {
            return homepage();
        } else if (path.endsWith("/json/config/funlist_android.json")) {
            return funList(path.startsWith("/backend/"));
        } else if (path.endsWith("/json/config/mine_android.json")) {
            return reply(obj("vs", "1"), functionItems(functions.getAsJsonArray("mine")));
        } else if (path.equals("/wap/data/scfl.json")) {
            return ads.get("markets").toString();
        } else if (path.equals("/wap/data/AmCode.json")) {
            return usCodes();
        } else if (path.equals("/wap/data/gold/jygz.json")) {
            return dragonTiger();
        } else if (path.equals("/wap/data/topicnews/today.json")) {
            return morningPost();
        } else if ((m = match("/wap/data/topicnews/(\\d+)\\.json", path)) != null) {
            return topic(Integer.parseInt(m.group(1)));
        } else if ((m = match("/wap/data/news/content/([\\w-]+)\\.json", path)) != null) {
            return article(m.group(1));
        } else if (path.equals("/wap/data/news/left/jryw.json")) {
            return leftNews();
        } else if ((m = match("/wap/data/news/left/(\\w+)_(\\d+)\\.json", path)) != null) {
            JsonObject section = leftSection(m.group(1), Integer.parseInt(m.group(2)));
            return section == null ? null : reply(obj("vs", "1"), section);
        } else if ((m = match("/wap/data/news/news/gdzx/(hsIndex|hkIndex)\\.json", path)) != null) {
            return sections(m.group(1));
        } else if ((m = match("/wap/data/news/news/(?:[\\w/]+/)?(\\w+)/page_(-?\\d+)\\.json", path)) != null) {
            return channelPage(m.group(1), Integer.parseInt(m.group(2)));
        } else if ((m = match("/wap/data/news/news/(?:[\\w/]+/)?(\\w+)\\.json", path)) != null) {
            return channelPage(m.group(1), 1);
        } else if ((m = match("/wap/data/ipad/stock/(\\w\\w)/\\w\\w/(\\w+)/list/(\\d+)\\.json", path)) != null) {
            return stockNews(market.find(m.group(1) + m.group(2)), Integer.parseInt(m.group(3)));
        } else if ((m = match("/wap/data/ipad/stock/(\\w\\w)/\\w\\w/(\\w+)/f10/(\\w+)\\.json", path)) != null) {
            return f10(market.find(m.group(1) + m.group(2)), m.group(3));
        } else if ((m = match("/wap/data/\\w+/f10/(\\w+)/bzhy_Index\\.html|/wap/html/1/spsc/(\\w+)/1\\.html", path)) != null) {
            return stockPage(market.find(m.group(1) != null ? m.group(1) : m.group(2)));
        } else if ((m = match("/wap/(?:news|html/1)/stock/(\\w\\w)/(\\w+)/[\\w-]+\\.html", path)) != null) {
            return stockPage(market.find(m.group(1) + m.group(2)));
        }
        for (String[] page : pages) {
            for (String pattern : page[0].trim().split(" +")) {
                if (pattern.endsWith("*") ? path.startsWith(pattern.substring(0, pattern.length() - 1)) : path.equals(pattern)) {
                    return html(page[1], page[2]);
                }
            }
        }
        return null;
    }

    // ---- ads and config

    /** openimg.json (951): [{"data": [{"gdzq": [{"plat": [1], "pi": "w*h", "vs", "url"}]}]}]. */
    private String splash() {
        JsonArray list = new JsonArray();
        for (JsonElement e : ads.getAsJsonArray("splash")) {
            JsonObject s = e.getAsJsonObject();
            JsonArray plat = new JsonArray();
            plat.add(1);
            String size = text(s, "pi").replace('*', 'x');
            list.add(obj("plat", plat, "pi", s.get("pi"), "vs", s.get("vs"),
                    "url", PICTURES + "open/" + size + "_v" + text(s, "vs") + ".png"));
        }
        JsonArray data = new JsonArray();
        data.add(obj("gdzq", list));
        return reply(obj("vs", "1"), data);
    }

    /** adv_url (906): the adverts under "data" → "" with their version under "", as WindowsManager reads them. */
    private String adverts() {
        JsonArray list = new JsonArray();
        for (JsonElement e : ads.getAsJsonArray("adverts")) {
            JsonObject a = e.getAsJsonObject();
            list.add(obj("plat", "1", "itemid", a.get("itemid"), "", a.get("vs"), "Images", images(a)));
        }
        return reply(obj("temptype", "1"), obj("", list));
    }

    /** advimg.json, mine_advimg.json: {"gdzq": [{"plat", "itemid", "vs", "Images"}]}; each page takes its slot. */
    private String banners() {
        JsonArray list = new JsonArray();
        for (JsonElement e : ads.getAsJsonArray("adverts")) {
            JsonObject a = e.getAsJsonObject();
            list.add(obj("plat", "1", "itemid", a.get("itemid"), "vs", a.get("vs"), "Images", images(a)));
        }
        return reply(obj("vs", "1"), obj("gdzq", list));
    }

    private static JsonArray images(JsonObject advert) {
        JsonArray images = new JsonArray();
        JsonArray links = advert.getAsJsonArray("links");
        for (int i = 0; i < links.size(); i++) {
            images.add(obj("adlink", links.get(i), "sgamer", "", "adinfo", PICTURES + "ad/" + text(advert, "itemid") + "/"
                    + (i + 1) + "_v" + text(advert, "vs") + "_" + text(advert, "size") + ".png"));
        }
        return images;
    }

    /** homepage_android.json: the home functions, and the notices (ggMap) and viewpoints (gdMap) of their channels. */
    private String homepage() {
        JsonObject home = functions.getAsJsonObject("homepage");
        JsonObject data = obj("columnMap", functionItems(home.getAsJsonArray("items")));
        String[][] columns = { { "tzgg", "notices", "ggMap" }, { "shgd", "viewpoints", "gdMap" } };
        for (String[] column : columns) {
            String key = text(home, column[1]);
            JsonArray list = new JsonArray();
            List<JsonObject> latest = channel(key);
            for (JsonObject item : latest.subList(0, Math.min(3, latest.size()))) {
                list.add(obj("summary", item.get("title"), "url", articleUrl(text(item, "id")), "otime", item.get("otime"),
                        "source", item.get("source")));
            }
            data.add(column[0], obj("columnname", channelName(key), "moreurl", channelUrl(key), column[2], list));
        }
        return reply(obj("vs", home.get("vs")), data);
    }

    /**
     * funlist_android.json: category → items, the trade category by its groups ({group: {"cygnMap": items}}); the
     * backend copy lists each category's items flat.
     */
    private String funList(boolean flat) {
        JsonObject list = functions.getAsJsonObject("funlist");
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> category : list.getAsJsonObject("data").entrySet()) {
            if (category.getValue().isJsonArray()) {
                data.add(category.getKey(), functionItems(category.getValue().getAsJsonArray()));
                continue;
            }
            JsonArray all = new JsonArray();
            JsonObject groups = new JsonObject();
            for (Map.Entry<String, JsonElement> group : category.getValue().getAsJsonObject().entrySet()) {
                JsonArray groupItems = functionItems(group.getValue().getAsJsonArray());
                all.addAll(groupItems);
                groups.add(group.getKey(), obj("cygnMap", groupItems));
            }
            data.add(category.getKey(), flat ? all : groups);
        }
        return reply(obj("vs", list.get("vs")), data);
    }

    /** Items from "funid name [key=value ...]"; {"item", "funMap"} is a parent item with its children. */
    private static JsonArray functionItems(JsonArray list) {
        JsonArray items = new JsonArray();
        for (JsonElement e : list) {
            if (e.isJsonObject()) {
                JsonObject parent = functionItem(text(e.getAsJsonObject(), "item"));
                parent.addProperty("isfather", "1");
                parent.add("funMap", functionItems(e.getAsJsonObject().getAsJsonArray("funMap")));
                items.add(parent);
            } else {
                items.add(functionItem(e.getAsString()));
            }
        }
        return items;
    }

    private static JsonObject functionItem(String line) {
        String[] f = line.split(" ");
        JsonObject item = obj("funname", f[1], "funid", f[0], "compversion", "1.0", "linktype", "", "linkurl", "",
                "imgurl", "", "mytype", "", "sgamer", "", "ftitle", "");
        for (int i = 2; i < f.length; i++) {
            int eq = f[i].indexOf('=');
            item.addProperty(f[i].substring(0, eq), f[i].substring(eq + 1));
        }
        return item;
    }

    /** AmCode.json (930): the codes of the NASDAQ and NYSE China lists (60008, 60009) that scfl.json names. */
    private String usCodes() {
        return obj("header", obj("nasdaq", "纳斯达克", "nase", "纽约证券交易所", "vs", 1),
                "data", obj("nasdaq", codes(market.list(60008)), "nase", codes(market.list(60009)))).toString();
    }

    /** jygz.json (977): the A shares that moved most today; those past 7% are on the list (上榜). */
    private String dragonTiger() {
        List<MarketData.Security> stocks = new ArrayList<>(market.list(0));
        stocks.sort(Comparator.comparingInt(s -> -Math.abs(s.changeRate())));
        JsonArray data = new JsonArray();
        for (MarketData.Security s : stocks.subList(0, Math.min(8, stocks.size()))) {
            data.add(obj("stockcode", s.code, "stockname", s.name, "sszt", Math.abs(s.changeRate()) >= 700 ? "已上榜" : "未上榜"));
        }
        return reply(obj("error", "0"), data);
    }

    // ---- news

    /** A channel page: {"pages"} and [{"id", "title", "summary", "otime", "url", "img", "source", "countid"}]. */
    private String channelPage(String key, int page) {
        if (!news.getAsJsonObject("channels").has(key)) {
            return null;
        }
        List<JsonObject> list = channel(key);
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            data.add(listItem(list.get(i)));
        }
        return reply(obj("pages", Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE), "vs", "1"), data);
    }

    /** hsIndex.json, hkIndex.json: [{"columnName", "newsUrl", "newsInfo": the first items}] per channel. */
    private String sections(String name) {
        JsonArray data = new JsonArray();
        for (JsonElement e : news.getAsJsonObject("indexes").getAsJsonArray(name)) {
            String key = e.getAsString();
            JsonArray info = new JsonArray();
            List<JsonObject> latest = channel(key);
            for (JsonObject item : latest.subList(0, Math.min(3, latest.size()))) {
                info.add(listItem(item));
            }
            data.add(obj("columnName", channelName(key), "newsUrl", channelUrl(key), "newsInfo", info));
        }
        return reply(obj("vs", "1"), data);
    }

    /** The home page's left news (908): {"txs", "xwqd", "gdxw", "ggyw": the first page of each section}. */
    private String leftNews() {
        JsonObject data = new JsonObject();
        for (String key : news.getAsJsonObject("left").keySet()) {
            data.add(key, leftSection(key, 1));
        }
        return reply(obj("vs", "1"), data);
    }

    /** A page of a left-news section (909 to 912): {"more": the next page's address, "" after the last, "list"}. */
    private JsonObject leftSection(String key, int page) {
        if (!news.getAsJsonObject("left").has(key)) {
            return null;
        }
        List<JsonObject> list = channel(text(news.getAsJsonObject("left"), key));
        JsonArray items = new JsonArray();
        for (int i = Math.max(0, (page - 1) * LEFT_SIZE); i < Math.min(list.size(), page * LEFT_SIZE); i++) {
            items.add(listItem(list.get(i)));
        }
        return obj("more", page * LEFT_SIZE < list.size() ? DATA + "news/left/" + key + "_" + (page + 1) + ".json" : "",
                "list", items);
    }

    /** An article (903): {"title", "otime", "source", "content" (HTML)}. */
    private String article(String id) {
        JsonObject item = null;
        for (JsonObject candidate : items) {
            if (text(candidate, "id").equals(id)) {
                item = candidate;
            }
        }
        String content;
        if (item != null) {
            StringBuilder body = new StringBuilder("<p>" + text(item, "summary") + "</p>");
            for (JsonElement p : item.getAsJsonArray("text")) {
                body.append("<p>").append(p.getAsString()).append("</p>");
            }
            content = body.toString();
        } else if (serviceNews.containsKey(id)) {
            item = serviceNews.get(id);
            MarketData.Security s = market.find(text(item, "stockcode"));
            content = "<p>" + text(item, "title") + "</p>" + (s == null ? "" : "<p>" + quoteLine(s) + "</p>");
        } else {
            Matcher m = match("(.+)-(\\d{8})", id);
            MarketData.Security s = m == null ? null : market.find(m.group(1));
            int d = s == null ? -1 : day(s, Integer.parseInt(m.group(2)));
            if (d < 1) {
                return null;
            }
            int[] bar = bars(s)[d];
            item = obj("title", reviewTitle(s, d), "otime", date(bar[0]) + " 15:30:00", "source", "行情中心");
            content = "<p>" + s.name + "（" + s.code + "）" + date(bar[0]) + "开盘" + price(s, bar[1]) + "元，最高" + price(s, bar[2])
                    + "元，最低" + price(s, bar[3]) + "元，收盘" + price(s, bar[4]) + "元，较前一交易日"
                    + percent(change(s, d)) + "。</p><p>全天成交" + bar[5] + "手，成交额" + bar[6] + "万元。</p>";
        }
        return reply(obj("vs", "1"), obj("title", item.get("title"), "otime", item.get("otime"), "source", item.get("source"),
                "content", content));
    }

    /**
     * A stock's news (920): its news items under their type, and a daily review (公司新闻) of each of its last
     * REVIEW_DAYS trading days, newest first; the header names the types.
     */
    private String stockNews(MarketData.Security s, int page) {
        if (s == null) {
            return null;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            if (s.code.equals(text(item, "stock"))) {
                list.add(obj("type", item.get("type"), "title", item.get("title"), "otime", item.get("otime"),
                        "url", articleUrl(text(item, "id")), "source", item.get("source")));
            }
        }
        int[][] bars = bars(s);
        for (int d = bars.length - 1; d > 0 && d >= bars.length - REVIEW_DAYS; d--) {
            list.add(obj("type", 3, "title", reviewTitle(s, d), "otime", date(bars[d][0]) + " 15:30:00",
                    "url", articleUrl(s.code + "-" + bars[d][0]), "source", "行情中心"));
        }
        list.sort(Comparator.comparing((JsonObject o) -> text(o, "otime")).reversed());
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            data.add(list.get(i));
        }
        return reply(obj("error", 0, "pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE, "types", news.get("stockTypes")),
                data);
    }

    /** today.json (941): [{"title", "topical", "star", "otime", "url" of the topic, "imgurl"}]. */
    private String morningPost() {
        JsonArray data = new JsonArray();
        JsonArray topics = news.getAsJsonArray("topics");
        for (int i = 0; i < topics.size(); i++) {
            JsonObject t = topics.get(i).getAsJsonObject();
            data.add(obj("title", t.get("title"), "topical", t.get("topical"), "star", t.get("star"), "otime", t.get("otime"),
                    "url", DATA + "topicnews/" + (i + 1) + ".json", "imgurl", PICTURES + "topic/" + (i + 1) + "_200x200.png"));
        }
        return reply(obj("vs", "1"), data);
    }

    /** A topic (943): {"title", "summary", "stocks": [{"sname", "scode", "summary" of today's quote}]}. */
    private String topic(int n) {
        JsonArray topics = news.getAsJsonArray("topics");
        if (n < 1 || n > topics.size()) {
            return null;
        }
        JsonObject t = topics.get(n - 1).getAsJsonObject();
        JsonArray stocks = new JsonArray();
        for (JsonElement code : t.getAsJsonArray("stocks")) {
            MarketData.Security s = market.find(code.getAsString());
            stocks.add(obj("sname", s.name, "scode", s.code, "summary", quoteLine(s)));
        }
        return reply(obj("vs", "1"), obj("title", t.get("title"), "summary", t.get("summary"), "stocks", stocks));
    }

    // ---- F10

    /**
     * F10_Jbm.json (918) the basic sections, F10_Sjm.json (919) a note per row of the data tables (type 1 to 4, its
     * url the table's), and the tables themselves (922 to 925); an index or other security without shares has none.
     */
    private String f10(MarketData.Security s, String name) {
        if (s == null) {
            return null;
        }
        if (name.equals("F10_Jbm")) {
            int[][] bars = bars(s);
            int last = bars.length - 1;
            JsonArray data = new JsonArray();
            data.add(obj("keyname", "证券名称", "typ", "1", "title", s.name + "（" + s.code + "）"));
            data.add(obj("keyname", "最新行情", "typ", "2", "title", lines("最新价 " + price(s, s.price()) + "元",
                    "涨跌幅 " + percent(s.changeRate()), "成交额 " + s.amount() + "万元")));
            if (s.shares() > 0) {
                data.add(obj("keyname", "股本估值", "typ", "2", "title", lines("总股本 " + s.shares() / 100 + "万股",
                        "市盈率 " + BigDecimal.valueOf(s.peRatio(), 2), "市净率 " + BigDecimal.valueOf(s.pbRatio(), 2))));
            }
            JsonArray days = new JsonArray();
            for (int d = last; d > last - 5; d--) {
                days.add(date(bars[d][0]) + " 收盘" + price(s, bars[d][4]) + "元 " + percent(change(s, d)));
            }
            data.add(obj("keyname", "近期走势", "typ", "2", "title", days));
            return reply(obj("vs", "1"), data);
        } else if (name.equals("F10_Sjm")) {
            JsonArray data = new JsonArray();
            for (int type = 1; type <= TABLES.length; type++) {
                for (JsonElement e : table(s, TABLES[type - 1])) {
                    JsonObject row = e.getAsJsonObject();
                    data.add(obj("newsid", row.get("newsid"), "type", String.valueOf(type), "typename", TABLE_NAMES[type - 1],
                            "title", row.get("title"), "otime", row.get("otime"), "url", f10Url(s, TABLES[type - 1])));
                }
            }
            return reply(obj("vs", "1"), data);
        } else if (Arrays.asList(TABLES).contains(name)) {
            return reply(obj("vs", "1", "dw", "万元"), table(s, name));
        }
        return null;
    }

    /** The rows of one F10 table, each with its newsid and, for its note, a title and otime. */
    private JsonArray table(MarketData.Security s, String name) {
        JsonArray rows = new JsonArray();
        if (s.shares() == 0) {
            return rows;
        }
        int[][] bars = bars(s);
        int last = bars.length - 1;
        JsonArray seats = news.getAsJsonArray("seats");
        if (name.equals("rzrq")) {
            for (int d = last; d > last - 3; d--) {
                long sum = 0;
                for (int k = d - 19; k <= d; k++) {
                    sum += bars[k][6];
                }
                String balance = String.valueOf(sum * 3 / 10);
                rows.add(obj("newsid", "rzrq" + bars[d][0], "jzrq", date(bars[d][0]), "rzye", balance,
                        "rzmre", String.valueOf(bars[d][6] / 10), "rqye", String.valueOf(sum / 100),
                        "rqyl", BigDecimal.valueOf(bars[d][5] / 20, 2).toPlainString(),
                        "rqmcl", BigDecimal.valueOf(bars[d][5] / 100, 2).toPlainString(),
                        "title", "融资余额" + balance + "万元", "otime", date(bars[d][0]) + " 18:00:00"));
            }
        } else if (name.equals("cjhb")) {
            int d = last;
            for (int k = last - 19; k <= last; k++) {
                d = Math.abs(change(s, k)) > Math.abs(change(s, d)) ? k : d;
            }
            String direction = change(s, d) >= 0 ? "涨幅偏离值达" : "跌幅偏离值达";
            JsonArray list = new JsonArray();
            for (int i = 0; i < 5; i++) {
                list.add(obj("yybmc", seats.get((d + i) % seats.size()), "mrje", BigDecimal.valueOf(bars[d][6] * (50L - 8 * i), 3).toPlainString(),
                        "mcje", BigDecimal.valueOf(bars[d][6] * (10L + 4 * i), 3).toPlainString()));
            }
            String value = percent(Math.abs(change(s, d))).substring(1);
            rows.add(obj("newsid", "cjhb" + bars[d][0], "jzrq", date(bars[d][0]), "zdfname", direction, "zdfvalue", value,
                    "list", list, "title", "成交回报：" + direction + value, "otime", date(bars[d][0]) + " 18:00:00"));
        } else if (name.equals("dzjy")) {
            Integer[] days = new Integer[20];
            for (int k = 0; k < days.length; k++) {
                days[k] = last - k;
            }
            Arrays.sort(days, Comparator.comparingInt(k -> -bars[k][5]));
            for (int d : new int[] { days[0], days[1] }) {
                int price = bars[d][4] * 97 / 100;
                int lots = bars[d][5] / 50;
                rows.add(obj("newsid", "dzjy" + bars[d][0], "jyrq", date(bars[d][0]), "jg", price(s, price),
                        "cjl", BigDecimal.valueOf(lots, 2).toPlainString(),
                        "cjje", BigDecimal.valueOf(lots * (long) price, 2 + s.decimals).setScale(2, RoundingMode.HALF_UP).toPlainString(),
                        "drsp", price(s, bars[d][4]), "zyjbl", "-3.00%", "mrf", seats.get(d % seats.size()),
                        "mcf", seats.get((d + 3) % seats.size()), "title", "大宗交易：成交" + BigDecimal.valueOf(lots, 2) + "万股",
                        "otime", date(bars[d][0]) + " 18:00:00"));
            }
        } else if (name.equals("gdzjc")) {
            JsonArray holders = news.getAsJsonArray("holders");
            for (int i = 0; i < 2; i++) {
                int d = last - 10 - 15 * i;
                String direction = (s.code.hashCode() + i) % 2 == 0 ? "增持" : "减持";
                String amount = BigDecimal.valueOf(s.shares() / 1000L, 2).toPlainString();
                rows.add(obj("newsid", "gdzjc" + bars[d][0], "gdmc", holders.get(Math.floorMod(s.code.hashCode() + i, holders.size())),
                        "gdlx", "流通股股东", "bdfx", direction, "bdsl", amount, "bdjz", date(bars[d][0]), "zzgb", "0.10%",
                        "title", "股东" + direction + amount + "万股", "otime", date(bars[d][0]) + " 18:00:00"));
            }
        }
        return rows;
    }

    private static String f10Url(MarketData.Security s, String name) {
        return DATA + "ipad/stock/" + s.code.substring(0, 2) + "/" + s.code.substring(s.code.length() - 2) + "/"
                + s.code.substring(2) + "/f10/" + name + ".json";
    }

    /** The F10 and stock pages of the browser: today's quote, the basics and the latest news of the stock. */
    private String stockPage(MarketData.Security s) {
        if (s == null) {
            return null;
        }
        StringBuilder body = new StringBuilder("<p>" + quoteLine(s) + "</p><table>");
        String[][] rows = { { "开盘", price(s, s.open()) }, { "最高", price(s, s.high()) }, { "最低", price(s, s.low()) },
                { "成交量", s.volume() + "手" }, { "总股本", s.shares() / 100 + "万股" },
                { "市盈率", BigDecimal.valueOf(s.peRatio(), 2).toPlainString() } };
        for (String[] row : Arrays.asList(rows).subList(0, s.shares() > 0 ? rows.length : 4)) {
            body.append("<tr><td>").append(row[0]).append("</td><td>").append(row[1]).append("</td></tr>");
        }
        body.append("</table><ul>");
        for (JsonObject item : items) {
            if (s.code.equals(text(item, "stock"))) {
                body.append("<li>").append(text(item, "otime"), 0, 10).append(" ").append(text(item, "title")).append("</li>");
            }
        }
        return html(s.name + "（" + s.code + "）", body.append("</ul>").toString());
    }

    // ---- pictures

    /** A PNG of one colour chosen by the path, w×h when the file name holds "wxh", else 300×300. */
    private static byte[] picture(String path) throws IOException {
        Matcher m = Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(path.substring(path.lastIndexOf('/')));
        boolean sized = m.find();
        int width = sized ? Math.min(2048, Math.max(1, Integer.parseInt(m.group(1)))) : 300;
        int height = sized ? Math.min(2048, Math.max(1, Integer.parseInt(m.group(2)))) : 300;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[width];
        Arrays.fill(row, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f));
        for (int y = 0; y < height; y++) {
            image.setRGB(0, y, width, 1, row, 0, width);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers

    private List<JsonObject> channel(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) {
            if (Arrays.asList(text(item, "ch").split(" ")).contains(key)) {
                list.add(item);
            }
        }
        return list;
    }

    private String channelName(String key) {
        return text(news.getAsJsonObject("channels"), key);
    }

    private static String channelUrl(String key) {
        return DATA + "news/news/" + (key.equals("toutiao") ? "sjzx/txsxw/toutiao.json" : key + "/page_1.json");
    }

    private static String articleUrl(String id) {
        return DATA + "news/content/" + id + ".json";
    }

    private static JsonObject listItem(JsonObject item) {
        String id = text(item, "id");
        return obj("id", id, "title", item.get("title"), "summary", item.get("summary"), "otime", item.get("otime"),
                "url", articleUrl(id), "img", item.has("img") ? PICTURES + "news/" + id + "_" + text(item, "img") + ".png" : "",
                "source", item.get("source"), "countid", id);
    }

    private static int[][] bars(MarketData.Security s) {
        s.bar();
        return s.bars;
    }

    /** The day index of a yyyymmdd date in the bars; -1 if none. */
    private static int day(MarketData.Security s, int date) {
        int[][] bars = bars(s);
        for (int d = 0; d < bars.length; d++) {
            if (bars[d][0] == date) {
                return d;
            }
        }
        return -1;
    }

    /** The change of day d against the day before, in hundredths of a percent. */
    private static int change(MarketData.Security s, int d) {
        int[][] bars = bars(s);
        return (int) ((bars[d][4] - (long) bars[d - 1][4]) * 10000 / bars[d - 1][4]);
    }

    private static String reviewTitle(MarketData.Security s, int d) {
        int[] bar = bars(s)[d];
        return s.name + " " + date(bar[0]).substring(5) + "收盘" + price(s, bar[4]) + "元，" + (change(s, d) >= 0 ? "上涨" : "下跌")
                + percent(Math.abs(change(s, d))).substring(1);
    }

    private static String quoteLine(MarketData.Security s) {
        return s.name + "（" + s.code + "）最新价" + price(s, s.price()) + "元，涨跌幅" + percent(s.changeRate()) + "，成交额"
                + s.amount() + "万元。";
    }

    private static String price(MarketData.Security s, int value) {
        return BigDecimal.valueOf(value, s.decimals).toPlainString();
    }

    /** Hundredths of a percent as "+1.23%". */
    private static String percent(int rate) {
        return (rate < 0 ? "-" : "+") + BigDecimal.valueOf(Math.abs(rate), 2).toPlainString() + "%";
    }

    /** yyyymmdd as yyyy-MM-dd. */
    private static String date(int date) {
        return String.format("%04d-%02d-%02d", date / 10000, date / 100 % 100, date % 100);
    }

    private static JsonArray codes(List<MarketData.Security> securities) {
        JsonArray codes = new JsonArray();
        for (MarketData.Security s : securities) {
            codes.add(s.code);
        }
        return codes;
    }

    private static JsonArray lines(String... lines) {
        JsonArray array = new JsonArray();
        for (String line : lines) {
            array.add(line);
        }
        return array;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    /** [{"header": header, "data": data}] */
    private static String reply(JsonObject header, JsonElement data) {
        JsonArray reply = new JsonArray();
        reply.add(obj("header", header, "data", data));
        return reply.toString();
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
