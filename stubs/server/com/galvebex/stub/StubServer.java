package com.galvebex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in for the shop's server: answers the app's "index.php?control=X&action=Y" calls on
 * 127.0.0.1 from in-memory state seeded from the /stubdata resources. Each route is one entry
 * in the routes map, keyed "control/action". It also serves the uploads and the seed data's files
 * (the update packages under apk/, the avatars under avatar/); other paths are answered 404.
 */
public class StubServer {
    /** One route: the parsed request in, the reply envelope out. */
    interface Handler {
        Reply handle(Request request);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new HashMap<>();
    /** Accounts by mobile. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Logged-in accounts by session key. */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final JsonObject sysConf;
    /** SMS codes sent, by mobile. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Uploaded files by name, served under /uploads/. */
    private final Map<String, Request.Upload> uploads = new ConcurrentHashMap<>();
    /** Named tables of records shared by the areas, seeded from /stubdata/NAME.json. */
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    public StubServer() {
        for (JsonElement user : load("users.json").getAsJsonArray()) {
            users.put(user.getAsJsonObject().get("mobile").getAsString(), user.getAsJsonObject());
        }
        sysConf = load("sysconf.json").getAsJsonObject();

        routes.put("login/login", this::login);
        routes.put("helpcenter/checkUser", this::checkUser);
        routes.put("helpcenter/getSysConf", this::getSysConf);

        // Each area of the app adds its own calls.
        new AccountRoutes(this);
        new HomeRoutes(this);
        new SocialRoutes(this);
        new ShopRoutes(this);
        new OrderRoutes(this);
        new HelpRoutes(this);
        new RechargeRoutes(this);
        new ApplyShopRoutes(this);
    }

    /** Adds a route, keyed "control/action". */
    void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /**
     * The named table of records (e.g. "goods", "cart"), seeded from /stubdata/NAME.json when that
     * file exists, else empty; callers change the list itself.
     */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> {
            List<JsonObject> rows = Collections.synchronizedList(new ArrayList<JsonObject>());
            if (StubServer.class.getResource("/stubdata/" + key + ".json") != null) {
                for (JsonElement row : load(key + ".json").getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
            return rows;
        });
    }

    /** Logs the account in without a password (after a registration or reset): its new session key. */
    String newSession(JsonObject user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, user);
        return key;
    }

    /** The logged-in account for the request's "key" field, or its "token" field, or null. */
    JsonObject userFor(Request request) {
        JsonObject user = userFor(request.params);
        return user != null || request.param("token") == null
                ? user : sessions.get(request.param("token"));
    }

    /** A copy of the table's rows, to read while others may change it. */
    List<JsonObject> rows(String table) {
        synchronized (table(table)) {
            return new ArrayList<>(table(table));
        }
    }

    /** The first row of the table whose field has the value, or null. */
    JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : rows(table)) {
            if (value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** The field of the row as a string; "" when the row or the field is missing or null. */
    static String str(JsonObject row, String field) {
        return row == null || !row.has(field) || row.get(field).isJsonNull() ? "" : row.get(field).getAsString();
    }

    /** All accounts by mobile; a registration adds to it. */
    Map<String, JsonObject> users() {
        return users;
    }

    /**
     * Makes and keeps a 6-digit SMS code for the mobile; the SMS gateway itself is not reached, the
     * code is printed to the log.
     */
    String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[stub] SMS to " + mobile + ": " + code);
        return code;
    }

    /** The last SMS code sent to the mobile, or null (for tests). */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Whether the code is the one last sent to the mobile. */
    boolean checkSms(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    String store(Request.Upload upload) {
        String name = UUID.randomUUID().toString().replace("-", "") + "_" + upload.filename;
        uploads.put(name, upload);
        return url() + "uploads/" + name;
    }

    /**
     * Keeps an uploaded picture and returns the reply the upload calls share, under the field
     * names of the app's NetWorkImages: file_name, origin_file_name, file_url and url.
     */
    JsonObject storeImage(Request.Upload upload) {
        String url = store(upload);
        JsonObject image = new JsonObject();
        image.addProperty("file_name", url.substring(url.lastIndexOf('/') + 1));
        image.addProperty("origin_file_name", upload.filename);
        image.addProperty("file_url", url);
        image.addProperty("url", url);
        return image;
    }

    /**
     * The payment stand-in: payments, recharges and withdrawals reach no payment service and
     * answer unpaid.
     */
    Reply unpaid() {
        return Reply.fail("支付未完成");
    }

    /** Starts on the given port (0 = any free port) and returns the bound port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The seeded or registered account with this mobile, or null. */
    public JsonObject user(String mobile) {
        return users.get(mobile);
    }

    /** The logged-in account for the request's "key" field, or null. */
    public JsonObject userFor(Map<String, String> params) {
        String key = params.get("key");
        return key == null ? null : sessions.get(key);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request.Upload upload = path.startsWith("/uploads/") ? uploads.get(path.substring(9)) : seedFile(path);
        if (upload != null) {
            exchange.getResponseHeaders().set("Content-Type", String.valueOf(upload.contentType));
            exchange.sendResponseHeaders(200, upload.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(upload.bytes);
            }
            return;
        }
        int status = 200;
        Reply reply;
        try {
            Request request = Request.read(exchange);
            System.out.println("[stub] " + request.method + " " + request.path + " " + request.route());
            boolean shopPath = request.path.equals("/") || request.path.equals("/index.php");
            Handler handler = shopPath ? routes.get(request.route()) : null;
            status = shopPath ? 200 : 404;
            reply = handler == null ? Reply.fail("unknown action") : handler.handle(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = Reply.fail("stub server error: " + e);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A file of the seed data as it is: an update package (apk/) or an avatar (avatar/); else null. */
    private static Request.Upload seedFile(String path) throws IOException {
        InputStream in = path.matches("/(apk|avatar)/[\\w.-]+")
                ? StubServer.class.getResourceAsStream("/stubdata" + path) : null;
        if (in == null) {
            return null;
        }
        try (InputStream file = in) {
            return new Request.Upload(path, "application/octet-stream", Request.readAll(file));
        }
    }

    private Reply login(Request request) {
        JsonObject user = users.get(String.valueOf(request.param("mobile")));
        if (user == null || !user.get("password").getAsString().equals(request.param("password"))) {
            return Reply.fail("账号或密码错误");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, user);
        JsonObject mUser = new JsonObject();
        mUser.add("userid", user.get("member_id"));
        for (String field : new String[] {"mobile", "username", "account_id", "araver", "flag", "have_paypwd"}) {
            mUser.add(field, user.get(field));
        }
        mUser.addProperty("token", key);
        mUser.addProperty("key", key);
        return Reply.ok(mUser);
    }

    private Reply checkUser(Request request) {
        JsonObject user = userFor(request.params);
        if (user == null) {
            return Reply.needLogin();
        }
        if (user.getAsJsonObject("help").get("recommend_member_id").getAsString().isEmpty()) {
            // No inviter yet: the app sends the member to scan an invite code.
            Reply reply = Reply.fail("请先扫描邀请码绑定推荐人");
            reply.error_code = "103";
            return reply;
        }
        if (user.getAsJsonObject("help").get("user_level").getAsInt() == 0) {
            // No membership bought yet (level 0): the app sends the member to buy one.
            Reply reply = Reply.fail("请先购买会员");
            reply.error_code = "104";
            return reply;
        }
        if (user.getAsJsonObject("help").get("card_id").getAsString().isEmpty()) {
            // No real-name authentication yet: the app sends the member to authenticate.
            Reply reply = Reply.fail("请先完成实名认证");
            reply.error_code = "105";
            return reply;
        }
        JsonObject info = user.getAsJsonObject("help").deepCopy();
        info.add("member_id", user.get("member_id"));
        return Reply.ok(info);
    }

    private Reply getSysConf(Request request) {
        return userFor(request.params) == null ? Reply.needLogin() : Reply.ok(sysConf);
    }

    static JsonElement load(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        if (in == null) {
            throw new IllegalStateException("missing seed data /stubdata/" + name);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
