// A stand-in for the app's remote web service, for tests and the start only: not part of the app.
// It answers the paths the app calls (App_Constants.WS_URL + path) from the data file, whose path
// is the system property stub.data (default stubs/server/catalog.json), and serves the images in
// the images/ folder next to that file.
package webservice;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;

public final class WebServiceStub {

    /** One request as it arrived: its path without the leading "/" and its form fields. */
    public static final class Post {
        public final String path;
        public final Map<String, String> fields;

        Post(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    /** Every request except image GETs, in arrival order. */
    public final List<Post> posts = new CopyOnWriteArrayList<Post>();
    /** Accepted orders, oldest first; keys pro_id, qty, cust_name, cust_phone, order_date. */
    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<Map<String, String>>();

    private static final int PAGE = 50;
    private static final String OK = "successs"; // three s: the word the app compares with
    private static final String[] PRODUCT_FIELDS = {"pro_id", "pro_image", "pro_title",
            "pro_description", "pro_price", "pro_disc_price", "pro_discount", "pro_company", "pro_size"};

    private final JsonObject data;
    private final File imageDir;
    private final List<JsonObject> products = new ArrayList<JsonObject>(); // data rows, with cat_id
    private final Map<String, String> topOfLeaf = new HashMap<String, String>(); // category id -> top cat_id
    private final Random random = new SecureRandom();
    private HttpServer server;

    private WebServiceStub(File dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        for (JsonElement top : data.getAsJsonArray("categories")) {
            String topId = str(top, "cat_id");
            for (JsonElement sub : array(top, "sub_cats")) {
                topOfLeaf.put(str(sub, "sub_cat_id"), topId);
                for (JsonElement subSub : array(sub, "sub_sub_cats")) topOfLeaf.put(str(subSub, "sub_cat_id"), topId);
            }
        }
        for (JsonElement p : data.getAsJsonArray("products")) products.add(p.getAsJsonObject());
        JsonObject gen = data.getAsJsonObject("generated");
        if (gen != null) { // count copies of one product, titled "<pro_title> 1".."<pro_title> count"
            int count = gen.get("count").getAsInt();
            int firstId = gen.get("first_pro_id").getAsInt();
            for (int i = 1; i <= count; i++) {
                JsonObject p = gen.deepCopy();
                p.remove("count");
                p.remove("first_pro_id");
                p.addProperty("pro_id", String.valueOf(firstId + i - 1));
                p.addProperty("pro_title", str(gen, "pro_title") + " " + i);
                products.add(p);
            }
        }
    }

    /** Loads the data file and starts the service on 127.0.0.1 at a free port. */
    public static WebServiceStub start() throws IOException {
        final WebServiceStub stub = new WebServiceStub(
                new File(System.getProperty("stub.data", "stubs/server/catalog.json")));
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                stub.handle(exchange);
            }
        });
        stub.server.setExecutor(null); // the default: requests are handled one at a time
        stub.server.start();
        return stub;
    }

    /** The base address, ending with "/", to which the app appends its paths. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WebServiceStub stub = start();
        System.out.println(stub.url());
        new CountDownLatch(1).await(); // runs until the process is killed
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("images/")) {
                String name = path.substring("images/".length());
                File file = new File(imageDir, name);
                if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                send(exchange, "image/png", Files.readAllBytes(file.toPath()));
                return;
            }
            Map<String, String> fields = new LinkedHashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
            posts.add(new Post(path, fields));
            JsonObject answer = answer(path, fields);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The reply for one request, computed from the data and the fields; null for an unknown path. */
    private synchronized JsonObject answer(String path, Map<String, String> f) {
        JsonObject out = new JsonObject();
        switch (path) {
            case "ser_order/get_send_otp": {
                String otp = String.valueOf(1000 + random.nextInt(9000));
                out.addProperty("cust_name", get(f, "cust_name"));
                out.addProperty("otp_id", otp);
                return out;
            }
            case "ser_home/get_home": {
                JsonArray slider = new JsonArray();
                for (JsonElement image : data.getAsJsonArray("slider")) {
                    JsonObject s = new JsonObject();
                    s.addProperty("ads_image", imageUrl(image.getAsString()));
                    slider.add(s);
                }
                JsonArray home = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("home_products")) {
                    JsonObject p = productById(id.getAsString());
                    if (p != null) home.add(productView(p));
                }
                JsonArray cats = new JsonArray();
                for (JsonElement top : data.getAsJsonArray("categories")) cats.add(copy(top.getAsJsonObject(), "cat_id", "cat_name"));
                out.add("slider_arry", slider);
                out.add("product_arry", home);
                out.add("cat_arry", cats);
                return out;
            }
            case "ser_categories/get_categories": {
                JsonArray cats = new JsonArray();
                for (JsonElement top : data.getAsJsonArray("categories")) {
                    if (!str(top, "cat_id").equals(get(f, "cat_id"))) continue;
                    JsonObject cat = copy(top.getAsJsonObject(), "cat_id", "cat_name");
                    JsonArray subs = new JsonArray();
                    for (JsonElement sub : array(top, "sub_cats")) {
                        JsonObject s = copy(sub.getAsJsonObject(), "sub_cat_id", "cat_name");
                        JsonArray subSubs = new JsonArray();
                        for (JsonElement ss : array(sub, "sub_sub_cats")) subSubs.add(copy(ss.getAsJsonObject(), "sub_cat_id", "cat_name", "v_type"));
                        s.add("sub_sub_cats", subSubs);
                        subs.add(s);
                    }
                    cat.add("sub_cats", subs);
                    cats.add(cat);
                }
                out.add("cat_arry", cats);
                return out;
            }
            case "ser_products/get_products":
            case "ser_shop_by/get_prods":
            case "ser_keysearch/get_products":
            case "ser_discounted_products/get_products": {
                String keyword = get(f, "keyword").toLowerCase(Locale.ROOT);
                List<JsonObject> hits = new ArrayList<JsonObject>();
                for (JsonObject p : products) {
                    boolean hit;
                    if (path.startsWith("ser_products/")) hit = str(p, "cat_id").equals(get(f, "cat_id"));
                    else if (path.startsWith("ser_shop_by/")) hit = get(f, "sel_cat").equals(topOfLeaf.get(str(p, "cat_id")));
                    else if (path.startsWith("ser_keysearch/")) hit = str(p, "pro_title").toLowerCase(Locale.ROOT).contains(keyword);
                    else hit = !str(p, "pro_disc_price").isEmpty();
                    if (hit) hits.add(p);
                }
                int start = get(f, "start").trim().matches("\\d{1,9}") ? Integer.parseInt(get(f, "start").trim()) : 0;
                JsonArray page = new JsonArray();
                for (int i = start; i < hits.size() && i < start + PAGE; i++) page.add(productView(hits.get(i)));
                out.add("product_arry", page);
                return out;
            }
            case "ser_order/post_order": {
                if (missing(f, "pro_id", "qty", "cust_name", "cust_phone") || productById(get(f, "pro_id")) == null) {
                    out.addProperty("status", "error");
                    return out;
                }
                Map<String, String> order = new LinkedHashMap<String, String>();
                for (String key : new String[] {"pro_id", "qty", "cust_name", "cust_phone"}) order.put(key, get(f, key));
                order.put("order_date", LocalDate.now().toString());
                orders.add(order);
                out.addProperty("status", OK);
                return out;
            }
            case "ser_my_orders/get_orders": {
                JsonArray mine = new JsonArray();
                for (int i = orders.size() - 1; i >= 0; i--) { // newest first
                    Map<String, String> order = orders.get(i);
                    if (!order.get("cust_phone").equals(get(f, "sel_mobile"))) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("pro_title", str(productById(order.get("pro_id")), "pro_title"));
                    o.addProperty("otp_qty", order.get("qty"));
                    o.addProperty("order_date", order.get("order_date"));
                    mine.add(o);
                }
                out.add("product_arry", mine);
                return out;
            }
            case "ser_cms/get_stores":
                out.add("doctor_arry", data.getAsJsonArray("stores").deepCopy()); // stores have no image
                return out;
            case "ser_cms/get_doctors":
                out.add("doctor_arry", withImageUrls(data.getAsJsonArray("doctors"), "doc_photo"));
                return out;
            case "ser_cms/get_articles":
                out.add("doctor_arry", withImageUrls(data.getAsJsonArray("articles"), "pro_image"));
                return out;
            case "ser_cms/get_about": {
                JsonArray about = new JsonArray();
                about.add(data.getAsJsonObject("about"));
                out.add("abt_arry", withImageUrls(about, "pro_image"));
                return out;
            }
            case "ser_doc_app/post_app":
                out.addProperty("status", missing(f, "cust_name", "cust_time", "cust_phone", "item_id") ? "error" : OK);
                return out;
            case "ser_consult/post_econ":
                out.addProperty("status", missing(f, "ec_name", "ec_time", "ec_phone") ? "error" : OK);
                return out;
            case "ser_contact/post_cont":
                out.addProperty("status", missing(f, "email", "fname", "lname", "city", "phone") ? "error" : OK);
                return out;
            default:
                return null;
        }
    }

    private JsonObject productById(String id) {
        for (JsonObject p : products) if (str(p, "pro_id").equals(id)) return p;
        return null;
    }

    /** A product as the app reads it: the fields of All_Products_Lists, the image as a URL. */
    private JsonObject productView(JsonObject p) {
        JsonObject v = copy(p, PRODUCT_FIELDS);
        v.addProperty("pro_image", imageUrl(str(p, "pro_image")));
        return v;
    }

    /** Copies of the rows with the named image field turned into a URL on this server. */
    private JsonArray withImageUrls(JsonArray rows, String imageField) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject o = row.getAsJsonObject().deepCopy();
            if (o.has(imageField)) o.addProperty(imageField, imageUrl(str(o, imageField)));
            out.add(o);
        }
        return out;
    }

    private String imageUrl(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : url() + "images/" + name;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) o.addProperty(key, str(from, key));
        return o;
    }

    private static String str(JsonElement obj, String key) {
        if (obj == null) return "";
        JsonElement e = obj.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray array(JsonElement obj, String key) {
        JsonElement e = obj.getAsJsonObject().get(key);
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }

    private static String get(Map<String, String> fields, String key) {
        return fields.getOrDefault(key, "");
    }

    /** True when any of the keys is absent or blank. */
    private static boolean missing(Map<String, String> fields, String... keys) {
        for (String key : keys) if (get(fields, key).trim().isEmpty()) return true;
        return false;
    }

    /** Adds the pairs of a "k=v&k2=v2&" string (URL-encoded UTF-8) to fields. */
    private static void parseForm(String form, Map<String, String> fields) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
