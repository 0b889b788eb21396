/*
 * StubServer: a small replacement for the app's backend (http://203.0.113.10/ and http://203.0.113.28/),
 * for runs and tests. Nothing leaves the machine: the app's JVM points its HTTP proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>) at this server, which answers every request by its
 * path, whatever host the absolute request URI names. Data lives in memory, seeded from seed.json beside
 * this file (classpath resource /stubserver/seed.json). JSON answers use the envelope
 * {"code":200,"msg":"...","success":true,"errorStackTrack":null,"result":...}; code 504 = stale token.
 * Billing (recharge, wxpay/alipay payment) answers unpaid unless test code calls setBillingPaid(true).
 * Staff calls, never used by the app: POST /staff/weigh (orderNo, optional weight), GET /staff/data and
 * POST /staff/version (appVersion: the version the update check answers).
 * Run: java -cp <classes>:<gson.jar> stubserver.StubServer [port]   (default port 8089)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Answers the app's HTTP calls from in-memory maps that load() rebuilds from seed.json each time a
 * server starts. Changes such as orders, payments, shares and read marks therefore last only until
 * stop() or the end of the process. Every route runs under one lock on this object.
 */
public class StubServer {
    private static final String BASE = "http://203.0.113.10/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|webp|bmp)$|^/static/img/.*");

    private final HttpServer http;
    private final ExecutorService pool;
    private boolean billingPaid;
    private int seq = 100;

    private JsonObject defaults;
    private JsonObject settings;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> classes = new LinkedHashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();    // products and specs, one id space
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> adverts = new LinkedHashMap<>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    private final JsonArray payRecords = new JsonArray();
    private final JsonArray shares = new JsonArray();
    private final JsonArray reminders = new JsonArray();
    private final Map<String, byte[]> images = new HashMap<>();

    /** One answer: HTTP status, content type, body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private StubServer(int port) throws IOException {
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: false (default) = recharges and wxpay/alipay payments stay unpaid. */
    public synchronized void setBillingPaid(boolean paid) {
        billingPaid = paid;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private void load() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("seed /stubserver/seed.json not on the classpath");
        }
        JsonObject seed;
        try {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
        defaults = seed.getAsJsonObject("defaults");
        settings = seed.getAsJsonObject("settings");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = fill(e.getAsJsonObject(), "user");
            users.put(s(u, "id"), u);
        }
        for (JsonElement e : seed.getAsJsonArray("proclasses")) {
            JsonObject c = fill(e.getAsJsonObject(), "proclass");
            c.addProperty("proClassCode", s(c, "id"));
            classes.put(s(c, "id"), c);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            addProduct(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("adverts")) {
            JsonObject a = fill(e.getAsJsonObject(), "advert");
            adverts.put(s(a, "id"), a);
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = fill(e.getAsJsonObject(), "message");
            if (s(m, "url").isEmpty()) {
                m.addProperty("url", "app/notify/detail/" + s(m, "id"));
            }
            m.add("_readBy", m.has("readBy") ? m.remove("readBy") : new JsonArray());
            messages.put(s(m, "id"), m);
        }
        for (JsonElement e : seed.getAsJsonArray("payrecords")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject u = users.get(s(r, "belongId"));
            addPayRecord(u, r, s(r, "createDate"));
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject so = e.getAsJsonObject();
            JsonObject u = users.get(s(so, "userId"));
            JsonObject o = (JsonObject) makeOrder(u, s(so, "orderno"), s(so, "goodIds"), s(so, "counts"),
                    s(so, "sendType"), s(so, "createDate"));
            o.addProperty("id", s(so, "id"));
            orders.put(s(o, "orderno"), o);
            if (so.has("weights")) {
                weigh(o, s(so, "weights"), false);
            }
            if (!s(so, "paytype").isEmpty()) {
                markPaid(o, u, s(so, "paytype"), s(so, "payDate"));
            }
        }
    }

    private void addProduct(JsonObject p) {
        JsonArray specs = p.has("specs") ? p.remove("specs").getAsJsonArray() : new JsonArray();
        fill(p, "product");
        String id = s(p, "id");
        JsonObject cls = classes.get(s(p, "protype"));
        p.addProperty("productid", id);
        p.addProperty("proclass", cls == null ? "" : s(cls, "proClassParentCode"));
        p.addProperty("protypeName", cls == null ? "" : s(cls, "proClassName"));
        if ("3".equals(s(p, "islimit"))) {
            p.addProperty("ismember", "1");
        }
        double min = Double.MAX_VALUE;
        double max = 0;
        for (JsonElement e : specs) {
            JsonObject sp = e.getAsJsonObject();
            for (String k : new String[]{"protype", "proclass", "protypeName", "summary", "unit", "sellunit",
                    "accountform", "content"}) {
                if (!sp.has(k)) {
                    sp.add(k, p.get(k));
                }
            }
            fill(sp, "product");
            sp.addProperty("productid", id);
            sp.addProperty("havespec", "0");
            finishGood(sp);
            double price = d(sp, "unitprice");
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        if (specs.size() > 0) {
            p.addProperty("pricerange", "￥" + money(min) + (min == max ? "" : "~￥" + money(max)));
            if (!p.has("unitprice") || d(p, "unitprice") == 0) {
                p.addProperty("unitprice", money(min));
            }
        }
        finishGood(p);
        for (JsonElement e : specs) {
            goods.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    private void finishGood(JsonObject g) {
        String id = s(g, "id");
        // Both image URLs of every good fall under the image route, so whatever the id, they
        // resolve to squares that png() generates rather than stored pictures.
        g.addProperty("url", BASE + "static/img/" + id + ".png");
        JsonArray imgs = new JsonArray();
        imgs.add(BASE + "static/img/" + id + ".png");
        imgs.add(BASE + "static/img/" + id + "_2.png");
        g.add("imgUrls", imgs);
        g.addProperty("specunitprice", d(g, "unitprice"));
        if (s(g, "content").isEmpty()) {
            g.addProperty("content", "<p>" + s(g, "summary") + "</p>");
        }
        goods.put(id, g);
    }

    private JsonObject fill(JsonObject o, String kind) {
        for (Map.Entry<String, JsonElement> e : defaults.getAsJsonObject(kind).entrySet()) {
            if (!o.has(e.getKey())) {
                o.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String raw = ex.getRequestURI().toString();
            String host = "";
            String path = raw;
            int q = path.indexOf('?');
            String query = q >= 0 ? path.substring(q + 1) : "";
            path = q >= 0 ? path.substring(0, q) : path;
            int h = path.indexOf("://");
            if (h > 0 && h < 8) {                       // absolute-form URI from a proxy client
                int slash = path.indexOf('/', h + 3);
                host = path.substring(h + 3, slash < 0 ? path.length() : slash);
                path = slash < 0 ? "/" : path.substring(slash);
            } else if (ex.getRequestHeaders().getFirst("Host") != null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            host = host.replaceAll(":\\d+$", "");
            path = decode(path.replaceAll("/{2,}", "/"), false);
            Map<String, String> p = new HashMap<>();
            form(query, p);
            form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim(), p);
            boolean ours = host.isEmpty() || host.startsWith("203.0.113.") || host.equals("127.0.0.1")
                    || host.equals("localhost");
            synchronized (this) {
                // The eight pool threads parse requests and write replies in parallel, but route
                // itself runs one request at a time because of this lock. Later calls therefore
                // always see the full effect of earlier ones.
                r = route(path, p, ours);
            }
        } catch (RuntimeException e) {
            r = json(500, "服务器错误：" + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    private Reply route(String path, Map<String, String> p, boolean ours) {
        if (IMAGE.matcher(path.toLowerCase(Locale.ROOT)).matches()) {
            return new Reply(200, "image/png", png(path));
        }
        // Requests that name any other host get this fixed placeholder page, not that site's own
        // content, even though they reach this server through the proxy.
        if (!ours) {
            return page(200, "米诺生鲜", "<p>页面内容</p>");
        }
        switch (path) {
            case "/app/login": return login(p);
            case "/app/appVersion/get": return ok("", settings.get("version").deepCopy());
            case "/app/dict/getNotice": return notice();
            case "/app/dict/getOrdRemarks": return remarks();
            case "/app/proclass": return proclass();
            case "/app/protype": return protype(p);
            case "/app/product/list": return productList(p);
            case "/app/product/prolist": return boughtList(p);
            case "/app/productSpec/getListByProductId": return specs(p);
            case "/app/userinfo": return userinfo(p);
            case "/app/editinfo": return editinfo(p);
            case "/app/order/save": return saveOrder(p);
            case "/app/order/list": return orderList(p);
            case "/app/orderbranch/list": return orderDetail(p);
            case "/app/order/batchRemove": return cancel(p);
            case "/app/order/reminder": return remind(p);
            case "/app/topay": return topay(p);
            case "/app/recharge": return recharge(p);
            case "/app/notify/list": return notifyList(p);
            case "/app/notify/isread": return isread(p);
            case "/app/bContent/list": return advertList();
            case "/app/bContent/share": return share(p);
            case "/app/bContent/shareList": return shareList(p);
            case "/app/payrecord/getDetail": return payDetail(p);
            case "/staff/weigh": return staffWeigh(p);
            case "/staff/data": return staffData();
            case "/staff/version":
                settings.getAsJsonObject("version").addProperty("appVersion", str(p, "appVersion"));
                return ok("", settings.get("version").deepCopy());
            default:
        }
        String id = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.html?$", "");
        if (path.startsWith("/app/product/pinfo/") || path.startsWith("/static/page/") && goods.containsKey(id)) {
            JsonObject g = goods.get(id);
            return g == null ? page(404, "商品不存在", "<p>没有找到该商品</p>")
                    : page(200, s(g, "product"), "<img src=\"" + s(g, "url") + "\" width=\"100%\">"
                    + s(g, "content") + "<p>￥" + s(g, "unitprice") + "/" + s(g, "unit") + "</p>");
        }
        if (path.startsWith("/app/bContent/detail/") && adverts.containsKey(id)) {
            JsonObject a = adverts.get(id);
            return page(200, s(a, "title"), s(a, "content"));
        }
        if (path.startsWith("/app/notify/detail/") && messages.containsKey(id)) {
            JsonObject m = messages.get(id);
            return page(200, s(m, "title"), s(m, "content"));
        }
        if (path.startsWith("/app/")) {
            return json(404, "接口不存在", null);
        }
        return page(200, "米诺生鲜", "<p>" + esc(path) + "</p>");
    }

    // ---------------------------------------------------------------- session and user

    private Reply login(Map<String, String> p) {
        String name = str(p, "username");
        String pass = str(p, "password");
        if (name.isEmpty() || pass.isEmpty()) {
            return json(500, "请填写账号或密码", null);
        }
        for (JsonObject u : users.values()) {
            if (name.equals(s(u, "username")) && pass.equals(s(u, "password"))) {
                u.addProperty("token", UUID.randomUUID().toString());
                return ok("登录成功", out(u));
            }
        }
        return json(500, "用户名或密码错误", null);
    }

    /** The user whose current token was sent, or null (answer 504). */
    private JsonObject auth(Map<String, String> p) {
        JsonObject u = users.get(str(p, "userId"));
        String t = str(p, "token");
        return u == null || t.isEmpty() || !t.equals(s(u, "token")) ? null : u;
    }

    private static Reply stale() {
        return json(504, "您的账号已在其他设备登录，请重新登录", null);
    }

    private Reply userinfo(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        int open = 0;
        for (JsonObject o : orders.values()) {
            if (mine(o, u) && !deleted(o) && ("0".equals(s(o, "state")) || "1".equals(s(o, "state")))) {
                open++;
            }
        }
        int unread = 0;
        for (JsonObject m : messages.values()) {
            if (forUser(m, u) && !isRead(m, u)) {
                unread++;
            }
        }
        JsonObject r = new JsonObject();
        r.add("user", out(u));
        r.addProperty("orderCount", open);
        r.addProperty("unreadCount", unread);
        return ok("", r);
    }

    private Reply editinfo(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        for (String k : new String[]{"name", "mobile", "password"}) {
            if (!str(p, k).trim().isEmpty()) {
                u.addProperty(k, str(p, k).trim());
            }
        }
        u.addProperty("updateDate", now());
        return ok("修改成功", null);
    }

    // ---------------------------------------------------------------- settings and catalogue

    private Reply notice() {
        JsonObject r = new JsonObject();
        r.addProperty("id", "1");
        r.addProperty("type", "notice");
        r.addProperty("label", "公告");
        r.add("value", settings.get("notice"));
        r.addProperty("sort", 1);
        return ok("", r);
    }

    private Reply remarks() {
        JsonArray list = new JsonArray();
        int i = 1;
        for (JsonElement e : settings.getAsJsonArray("ordRemarks")) {
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(i));
            r.addProperty("type", "ord_remarks");
            r.add("label", e);
            r.add("value", e);
            r.addProperty("description", "");
            r.addProperty("sort", i++);
            list.add(r);
        }
        return ok("", list);
    }

    private List<JsonObject> classesUnder(String parent) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : classes.values()) {
            if (parent == null || parent.equals(s(c, "proClassParentCode"))) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Double.compare(d(a, "sort"), d(b, "sort")));
        return list;
    }

    private Reply proclass() {
        JsonArray list = new JsonArray();
        for (JsonObject c : classesUnder("0")) {
            list.add(out(c));
        }
        JsonObject r = new JsonObject();
        r.add("proclassList", list);
        return ok("", r);
    }

    private Reply protype(Map<String, String> p) {
        String top = str(p, "proclass");
        JsonArray list = new JsonArray();
        for (JsonObject c : classesUnder(null)) {
            if ("0".equals(s(c, "proClassParentCode")) || !top.isEmpty() && !top.equals(s(c, "proClassParentCode"))) {
                continue;
            }
            JsonObject e = out(c);
            JsonArray rows = new JsonArray();
            for (JsonObject g : products()) {
                if (s(c, "id").equals(s(g, "protype"))) {
                    rows.add(out(g));
                }
            }
            e.add("basicdataProductList", rows);
            list.add(e);
        }
        JsonObject r = new JsonObject();
        r.add("protypeList", list);
        return ok("", r);
    }

    private List<JsonObject> products() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (s(g, "id").equals(s(g, "productid")) && !deleted(g)) {
                list.add(g);
            }
        }
        return list;
    }

    private static boolean nameMatches(JsonObject g, String key) {
        return key.isEmpty() || s(g, "product").toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static Reply rows(List<JsonObject> found) {
        JsonArray rows = new JsonArray();
        for (JsonObject g : found) {
            rows.add(out(g));
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", rows.size());
        r.add("rows", rows);
        return ok("", r);
    }

    private Reply productList(Map<String, String> p) {
        String key = str(p, "product").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : products()) {
            if (nameMatches(g, key)) {
                found.add(g);
            }
        }
        return rows(found);
    }

    /** Products (a spec counts as its product) from this user's orders, latest order first. */
    private Reply boughtList(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        String key = str(p, "product").trim();
        String cls = str(p, "proclass");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (mine(o, u) && !deleted(o)) {
                mine.add(o);
            }
        }
        mine.sort((a, b) -> s(b, "createDate").compareTo(s(a, "createDate")));
        Set<JsonObject> found = new LinkedHashSet<>();
        for (JsonObject o : mine) {
            for (JsonElement l : o.getAsJsonArray("_lines")) {
                JsonObject g = goods.get(s(l.getAsJsonObject(), "productid"));
                if (g != null && nameMatches(g, key)
                        && (cls.isEmpty() || cls.equals(s(g, "proclass")))) {
                    found.add(g);
                }
            }
        }
        return rows(new ArrayList<>(found));
    }

    private Reply specs(Map<String, String> p) {
        String id = str(p, "productid");
        JsonArray list = new JsonArray();
        for (JsonObject g : goods.values()) {
            if (id.equals(s(g, "productid")) && !id.equals(s(g, "id"))) {
                list.add(out(g));
            }
        }
        return ok("", list);
    }

    // ---------------------------------------------------------------- orders

    /** Builds an order in state 0 with its lines; returns the order, or a String error message. */
    private Object makeOrder(JsonObject u, String orderno, String goodIds, String counts, String sendType,
                             String date) {
        String[] ids = goodIds.trim().isEmpty() ? new String[0] : goodIds.split(",");
        String[] nums = counts.trim().isEmpty() ? new String[0] : counts.split(",");
        if (ids.length == 0) {
            return "购物车是空的";
        }
        if (ids.length != nums.length) {
            return "商品与数量不一致";
        }
        if (!"0".equals(sendType) && !"1".equals(sendType)) {
            return "请选择配送方式";
        }
        if (orderno == null) {
            orderno = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (seq++);
        }
        JsonArray lines = new JsonArray();
        JsonArray urls = new JsonArray();
        int total = 0;
        for (int i = 0; i < ids.length; i++) {
            JsonObject g = goods.get(ids[i].trim());
            if (g == null || deleted(g)) {
                return "商品不存在或已下架";
            }
            int n;
            try {
                n = Integer.parseInt(nums[i].trim());
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (n <= 0) {
                return "商品数量有误";
            }
            if ("3".equals(s(g, "islimit")) && !"1".equals(s(u, "ismember"))) {
                return "“" + s(g, "product") + "”为会员专享商品，请先充值成为会员";
            }
            if ("2".equals(s(g, "islimit")) && n > (int) d(g, "numlimit")) {
                return "“" + s(g, "product") + "”超过限购数量（限" + s(g, "numlimit") + s(g, "sellunit") + "）";
            }
            JsonObject l = new JsonObject();
            l.addProperty("id", String.valueOf(9000 + seq++));
            l.addProperty("orderno", orderno);
            l.addProperty("goodId", s(g, "id"));
            l.addProperty("productid", s(g, "productid"));
            for (String k : new String[]{"product", "unitprice", "unit", "sellunit", "accountform", "specweight", "url"}) {
                l.add(k, g.get(k));
            }
            l.addProperty("amount", String.valueOf(n));
            l.addProperty("weight", 0.0);
            l.addProperty("summoney", "1".equals(s(g, "accountform")) ? r2(d(g, "unitprice") * n) : 0.0);
            lines.add(l);
            urls.add(s(g, "url"));
            total += n;
        }
        JsonObject o = fill(new JsonObject(), "order");
        o.addProperty("id", String.valueOf(5000 + seq++));
        o.addProperty("orderno", orderno);
        o.addProperty("state", "0");
        o.addProperty("freighttype", sendType);
        o.addProperty("freight", "1".equals(sendType) ? settings.get("expressFreight").getAsDouble() : 0.0);
        o.addProperty("count", String.valueOf(total));
        o.add("toperson", u.get("name"));
        o.add("contact", u.get("mobile"));
        o.add("toaddress", u.get("address"));
        o.add("village", u.get("village"));
        o.add("boxno", u.get("boxno"));
        // This URL matches the image route, so fetching it gives a plain coloured square from
        // png(), not a QR code.
        o.addProperty("qrurl", BASE + "app/order/qr/" + orderno + ".png");
        o.addProperty("userId", s(u, "id"));
        o.addProperty("createBy", s(u, "id"));
        o.addProperty("createDate", date);
        o.addProperty("updateDate", date);
        o.add("_lines", lines);
        o.add("_urls", urls);
        return o;
    }

    private JsonObject orderOut(JsonObject o, boolean listForm) {
        JsonObject r = out(o);
        r.add("urls", listForm ? o.get("_urls").deepCopy() : JsonNull.INSTANCE);
        return r;
    }

    private static boolean mine(JsonObject o, JsonObject u) {
        return s(u, "id").equals(s(o, "userId"));
    }

    private static boolean deleted(JsonObject o) {
        return "1".equals(s(o, "delFlag"));
    }

    private Reply saveOrder(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        Object made = makeOrder(u, null, str(p, "goodIds"), str(p, "counts"), str(p, "sendType"), now());
        if (made instanceof String) {
            return json(500, (String) made, null);
        }
        JsonObject o = (JsonObject) made;
        orders.put(s(o, "orderno"), o);
        return ok("下单成功", orderOut(o, false));
    }

    private Reply orderList(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        String filter = str(p, "state");   // 0 = unfinished (states 0, 1), 1 = history (state 3)
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            String st = s(o, "state");
            boolean want;
            if (filter.isEmpty()) {
                want = true;
            } else if ("0".equals(filter)) {
                want = "0".equals(st) || "1".equals(st);
            } else if ("1".equals(filter)) {
                want = "3".equals(st);
            } else {
                want = filter.equals(st);
            }
            if (mine(o, u) && !deleted(o) && want) {
                found.add(o);
            }
        }
        found.sort((a, b) -> s(b, "createDate").compareTo(s(a, "createDate")));
        JsonArray rows = new JsonArray();
        for (JsonObject o : found) {
            rows.add(orderOut(o, true));
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", rows.size());
        r.add("rows", rows);
        return ok("", r);
    }

    private JsonObject findOrder(Map<String, String> p, JsonObject u) {
        JsonObject o = orders.get(str(p, "orderno"));
        return o != null && mine(o, u) ? o : null;
    }

    private Reply orderDetail(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        JsonObject o = findOrder(p, u);
        if (o == null) {
            return json(500, "订单不存在", null);
        }
        JsonArray rows = new JsonArray();
        for (JsonElement l : o.getAsJsonArray("_lines")) {
            rows.add(l.deepCopy());
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.add("rows", rows);
        JsonObject r = new JsonObject();
        r.add("orderinfo", orderOut(o, false));
        r.add("page", page);
        return ok("", r);
    }

    private Reply cancel(Map<String, String> p) {
        JsonObject u = users.get(str(p, "userId"));
        if (u == null) {
            return json(500, "用户不存在", null);
        }
        List<JsonObject> todo = new ArrayList<>();
        for (String id : str(p, "ids").split(",")) {
            JsonObject o = null;
            for (JsonObject x : orders.values()) {
                if (id.trim().equals(s(x, "id"))) {
                    o = x;
                }
            }
            if (o == null || !mine(o, u) || deleted(o)) {
                return json(500, "订单不存在或已取消", null);
            }
            if (!"0".equals(s(o, "state"))) {
                return json(500, "3".equals(s(o, "state")) ? "订单已支付，无法取消" : "订单已分拣，无法取消", null);
            }
            todo.add(o);
        }
        for (JsonObject o : todo) {
            o.addProperty("delFlag", "1");
            o.addProperty("updateDate", now());
        }
        return ok("取消成功", null);
    }

    private Reply remind(Map<String, String> p) {
        JsonObject u = users.get(str(p, "userId"));
        JsonObject o = u == null ? null : findOrder(p, u);
        if (o == null || deleted(o)) {
            return json(500, "订单不存在", null);
        }
        if (!"0".equals(s(o, "state"))) {
            return json(500, "订单已分拣完成，无需催单", null);
        }
        if ("0".equals(s(o, "freighttype"))) {
            return json(500, "常规配送订单无需催单", null);
        }
        if (!"0".equals(s(o, "reminder")) && !s(o, "reminder").isEmpty()) {
            return json(500, "已催单，请耐心等待", null);
        }
        o.addProperty("reminder", "1");
        JsonObject r = new JsonObject();
        r.addProperty("orderno", s(o, "orderno"));
        r.addProperty("userId", s(u, "id"));
        r.addProperty("createDate", now());
        reminders.add(r);
        return ok("催单成功", null);
    }

    /** Staff: weighs each line (weights: one value for all lines or a comma list), prices it, state 0 to 1. */
    private void weigh(JsonObject o, String weights, boolean notify) {
        String[] w = weights.trim().isEmpty() ? new String[0] : weights.split(",");
        double sum = 0;
        JsonArray lines = o.getAsJsonArray("_lines");
        for (int i = 0; i < lines.size(); i++) {
            JsonObject l = lines.get(i).getAsJsonObject();
            double amount = d(l, "amount");
            double kg = w.length == 0 ? amount * Math.max(d(l, "specweight"), 0.1)
                    : Double.parseDouble(w[Math.min(i, w.length - 1)].trim());
            double sub = r2(d(l, "unitprice") * ("1".equals(s(l, "accountform")) ? amount : kg));
            l.addProperty("weight", r2(kg));
            l.addProperty("summoney", sub);
            sum += sub;
        }
        o.addProperty("summoney", r2(sum));
        o.addProperty("total", r2(sum + d(o, "freight")));
        o.addProperty("state", "1");
        o.addProperty("updateDate", now());
        if (notify) {
            JsonObject m = fill(new JsonObject(), "message");
            String id = String.valueOf(8000 + seq++);
            m.addProperty("id", id);
            m.addProperty("userId", s(o, "userId"));
            m.addProperty("title", "您的订单" + s(o, "orderno") + "已分拣完成，请付款");
            m.addProperty("content", "<p>订单金额￥" + money(d(o, "total")) + "</p>");
            m.addProperty("url", "app/notify/detail/" + id);
            m.addProperty("createDate", now());
            m.add("_readBy", new JsonArray());
            messages.put(id, m);
        }
    }

    private Reply staffWeigh(Map<String, String> p) {
        JsonObject o = orders.get(str(p, "orderNo"));
        if (o == null || deleted(o)) {
            return json(500, "订单不存在", null);
        }
        if (!"0".equals(s(o, "state"))) {
            return json(500, "订单不在分拣中", null);
        }
        try {
            weigh(o, str(p, "weight"), true);
        } catch (NumberFormatException e) {
            return json(500, "重量有误", null);
        }
        JsonObject r = orderOut(o, true);
        r.add("lines", o.get("_lines").deepCopy());
        return ok("分拣完成", r);
    }

    private Reply staffData() {
        JsonObject r = new JsonObject();
        r.addProperty("billingPaid", billingPaid);
        r.add("users", GSON.toJsonTree(users.values()));
        JsonArray os = new JsonArray();
        for (JsonObject o : orders.values()) {
            JsonObject x = orderOut(o, true);
            x.add("lines", o.get("_lines").deepCopy());
            os.add(x);
        }
        r.add("orders", os);
        r.add("payRecords", payRecords.deepCopy());
        r.add("shares", shares.deepCopy());
        r.add("reminders", reminders.deepCopy());
        r.add("adverts", GSON.toJsonTree(adverts.values()));
        r.add("messages", GSON.toJsonTree(messages.values()));
        return ok("", r);
    }

    // ---------------------------------------------------------------- money

    private void addPayRecord(JsonObject u, JsonObject r, String date) {
        fill(r, "payrecord");
        if (!r.has("id")) {
            r.addProperty("id", "r" + (100 + seq++));
        }
        r.addProperty("belongId", s(u, "id"));
        r.add("belong", u.get("name"));
        r.add("toaddress", u.get("address"));
        r.add("village", u.get("village"));
        r.add("boxno", u.get("boxno"));
        r.addProperty("createDate", date);
        r.addProperty("dateFlag", date.length() >= 10 ? date.substring(0, 10) : date);
        payRecords.add(r);
    }

    private JsonObject record(String amount, String opration, String regular, String paymode, String orderno) {
        JsonObject r = new JsonObject();
        r.addProperty("amount", amount);
        r.addProperty("opration", opration);
        r.addProperty("regular", regular);
        r.addProperty("paymode", paymode);
        r.addProperty("orderno", orderno);
        return r;
    }

    private void markPaid(JsonObject o, JsonObject u, String paytype, String date) {
        o.addProperty("state", "3");
        o.addProperty("paytype", paytype);
        o.addProperty("payDate", date);
        o.addProperty("updateDate", date);
        addPayRecord(u, record(money(d(o, "total")), "shop", "-", paytype, s(o, "orderno")), date);
    }

    private Reply topay(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        JsonObject o = findOrder(p, u);
        if (o == null || deleted(o)) {
            return json(500, "订单不存在", null);
        }
        String st = s(o, "state");
        if (!"1".equals(st)) {
            return json(500, "3".equals(st) ? "此订单已支付" : "订单正在分拣，暂不能支付", null);
        }
        String type = str(p, "paytype");
        double total = d(o, "total");
        if ("balance".equals(type)) {
            if (d(u, "summoney") + 1e-9 < total) {
                return json(500, "余额不足，请先充值", null);
            }
            u.addProperty("summoney", r2(d(u, "summoney") - total));
        } else if ("wxpay".equals(type) || "alipay".equals(type)) {
            if (!billingPaid) {
                return json(500, "支付未完成", null);
            }
        } else {
            return json(500, "不支持的支付方式", null);
        }
        markPaid(o, u, type, now());
        u.addProperty("buyTimes", (int) d(u, "buyTimes") + 1);
        JsonObject r = new JsonObject();
        r.addProperty("orderno", s(o, "orderno"));
        r.addProperty("state", "3");
        r.addProperty("paytype", type);
        r.addProperty("total", total);
        r.add("summoney", u.get("summoney"));
        r.addProperty("payInfo", "");
        return ok("支付成功", r);
    }

    private Reply recharge(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        double amount;
        try {
            amount = Double.parseDouble(str(p, "money").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            return json(500, "请输入正确的充值金额", null);
        }
        String type = str(p, "paytype");
        if (!"wxpay".equals(type) && !"alipay".equals(type)) {
            return json(500, "不支持的支付方式", null);
        }
        if (!billingPaid) {
            return json(500, "支付未完成", null);
        }
        u.addProperty("summoney", r2(d(u, "summoney") + amount));
        u.addProperty("ismember", "1");
        addPayRecord(u, record(money(amount), "recharge", "+", type, ""), now());
        JsonObject r = new JsonObject();
        r.add("summoney", u.get("summoney"));
        r.addProperty("ismember", "1");
        r.addProperty("payInfo", "");
        return ok("充值成功", r);
    }

    private Reply payDetail(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        String type = str(p, "type").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : payRecords) {
            JsonObject r = e.getAsJsonObject();
            if (owns(r, u) && (!"+".equals(type) && !"-".equals(type) || type.equals(s(r, "regular")))) {
                found.add(0, r);
            }
        }
        found.sort((a, b) -> s(b, "createDate").compareTo(s(a, "createDate")));
        JsonArray list = new JsonArray();
        for (JsonObject r : found) {
            list.add(out(r));
        }
        return ok("", list);
    }

    private static boolean owns(JsonObject r, JsonObject u) {
        return s(u, "id").equals(s(r, "belongId"));
    }

    // ---------------------------------------------------------------- messages and adverts

    private static boolean forUser(JsonObject m, JsonObject u) {
        return s(m, "userId").isEmpty() || s(m, "userId").equals(s(u, "id"));
    }

    private static boolean isRead(JsonObject m, JsonObject u) {
        return m.getAsJsonArray("_readBy").contains(u.get("id"));
    }

    private Reply notifyList(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        String type = str(p, "type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : messages.values()) {
            if (forUser(m, u) && (type.isEmpty() || "0".equals(type) || type.equals(s(m, "type")))) {
                found.add(m);
            }
        }
        found.sort((a, b) -> s(b, "createDate").compareTo(s(a, "createDate")));
        JsonArray rows = new JsonArray();
        for (JsonObject m : found) {
            JsonObject r = out(m);
            r.addProperty("isRead", isRead(m, u) ? "1" : "0");
            rows.add(r);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.add("rows", rows);
        JsonObject r = new JsonObject();
        r.add("page", page);
        return ok("", r);
    }

    private Reply isread(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        JsonObject m = messages.get(str(p, "id"));
        if (m != null && forUser(m, u) && !isRead(m, u)) {
            m.getAsJsonArray("_readBy").add(s(u, "id"));
        }
        return ok("", null);
    }

    private Reply advertList() {
        List<JsonObject> list = new ArrayList<>(adverts.values());
        list.sort((a, b) -> {
            int c = s(b, "isStick").compareTo(s(a, "isStick"));
            c = c != 0 ? c : Double.compare(d(b, "stickLevel"), d(a, "stickLevel"));
            return c != 0 ? c : s(b, "createDate").compareTo(s(a, "createDate"));
        });
        JsonArray r = new JsonArray();
        for (JsonObject a : list) {
            if (!deleted(a) && "1".equals(s(a, "status"))) {
                r.add(out(a));
            }
        }
        return ok("", r);
    }

    private Reply share(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        JsonObject a = adverts.get(str(p, "id"));
        if (a == null) {
            return json(500, "内容不存在", null);
        }
        int mineRewarded = 0;
        for (JsonElement e : shares) {
            JsonObject x = e.getAsJsonObject();
            if (s(a, "id").equals(s(x, "contentId")) && s(u, "id").equals(s(x, "userId")) && d(x, "income") > 0) {
                mineRewarded++;
            }
        }
        double reward = 0;
        String msg = "分享成功";
        if ("income".equals(s(a, "type"))) {
            if (d(a, "numlimit") <= 0) {
                msg = "分享成功（奖励已领完）";
            } else if (mineRewarded >= Math.max(1, (int) d(a, "shareLimit"))) {
                msg = "分享成功（已领取过奖励）";
            } else {
                reward = d(a, "shareIncome");
                u.addProperty("summoney", r2(d(u, "summoney") + reward));
                a.addProperty("numlimit", (int) d(a, "numlimit") - 1);
                a.addProperty("alreadyShareCount", (int) d(a, "alreadyShareCount") + 1);
                a.addProperty("userIds", s(a, "userIds").isEmpty() ? s(u, "id") : s(a, "userIds") + "," + s(u, "id"));
                addPayRecord(u, record(money(reward), "advert", "+", "balance", ""), now());
                msg = "分享成功，获得奖励￥" + money(reward);
            }
        }
        JsonObject x = new JsonObject();
        x.addProperty("id", "sh" + (seq++));
        x.addProperty("contentId", s(a, "id"));
        x.addProperty("userId", s(u, "id"));
        x.addProperty("income", reward);
        x.addProperty("createDate", now());
        shares.add(x);
        return ok(msg, new JsonArray());
    }

    private Reply shareList(Map<String, String> p) {
        JsonObject u = auth(p);
        if (u == null) {
            return stale();
        }
        double sum = 0;
        JsonArray list = new JsonArray();
        for (int i = shares.size() - 1; i >= 0; i--) {
            JsonObject x = shares.get(i).getAsJsonObject();
            JsonObject a = adverts.get(s(x, "contentId"));
            if (a != null && s(u, "id").equals(s(x, "userId")) && d(x, "income") > 0) {
                JsonObject c = out(a);
                c.add("shareIncome", x.get("income"));
                c.add("createDate", x.get("createDate"));
                list.add(c);
                sum += d(x, "income");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("sumincome", r2(sum));
        r.add("contentList", list);
        return ok("", r);
    }

    // ---------------------------------------------------------------- helpers

    private static Reply json(int code, String msg, JsonElement result) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("msg", msg);
        e.addProperty("success", code == 200);
        e.add("errorStackTrack", JsonNull.INSTANCE);
        e.add("result", result == null ? JsonNull.INSTANCE : result);
        return new Reply(200, "application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(String msg, JsonElement result) {
        return json(200, msg.isEmpty() ? "操作成功" : msg, result);
    }

    private static Reply page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
        return new Reply(status, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A copy without the internal keys (those starting with '_'). */
    private static JsonObject out(JsonObject o) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                r.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return r;
    }

    /**
     * Every image path gets a 64x64 square of one colour, whether or not a product with that id
     * exists. The hue comes from the path's hash, so the same path always gives the same colour.
     * The bytes are cached per path for the server's lifetime and are always PNG, sent as
     * image/png even for .jpg or .gif names.
     */
    private byte[] png(String path) {
        byte[] b = images.get(path);
        if (b == null) {
            if (System.getProperty("java.awt.headless") == null) {
                System.setProperty("java.awt.headless", "true");
            }
            int hue = (path.hashCode() & 0x7fffffff) % 360;
            int rgb = java.awt.Color.HSBtoRGB(hue / 360f, 0.45f, 0.85f);
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            b = out.toByteArray();
            images.put(path, b);
        }
        return b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Parses "k=v&k2=v2" into the map (later values win). */
    private static void form(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
    }

    /** Lenient UTF-8 URL decoding: %XX escapes (and '+' as a space when plus is set); anything else stays. */
    private static String decode(String s, boolean plus) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); ) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 3;
            } else if (c == '+' && plus) {
                b.write(' ');
                i++;
            } else {
                int cp = s.codePointAt(i);
                byte[] x = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                b.write(x, 0, x.length);
                i += Character.charCount(cp);
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        return Character.digit(c, 16);
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || "null".equals(v) ? "" : v;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
