// Stand-in for the app's server (shared/API.md): computes every reply from its data file and what the app sent.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/** java stubserver.StubServer data.json [port]; files are served from the folder "files" beside the data. */
public class StubServer {
    public static final String KEY = "YOUR_SIGN_KEY";
    public static final int PAGE_SIZE = 10;

    public final JsonObject data;
    public final File files;
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, String> members = new HashMap<>();
    public final Map<String, JsonArray> messages = new HashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Map<String, String>> certifications = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;

    public StubServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        files = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(new File(args.length > 0 ? args[0] : "stubs/server/data.json"));
        int port = stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("server stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Starts on port (0: a free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(files, path.substring("/files/".length()));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
            String service = form.remove("service");
            form.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            JsonObject reply;
            synchronized (this) {
                reply = call(service, form, host);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One service call; form holds the fields the app sent, sign included. */
    public JsonObject call(String service, Map<String, String> form, String host) {
        String sign = form.remove("sign");
        if (service == null || !sign(service, form).equals(sign)) {
            return reply(406, "sign error", JsonNull.INSTANCE);
        }
        switch (service) {
            case "Raiders.getList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("articles")) {
                    list.add(absolute(e.getAsJsonObject().deepCopy(), host, "thumb", "url"));
                }
                return reply(200, "", list);
            }
            case "Prod.getList": {
                JsonArray all = data.getAsJsonObject("classes").getAsJsonArray(form.get("classify_id"));
                JsonArray list = new JsonArray();
                int total = all == null ? 0 : (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
                for (JsonElement product : page(all, form.get("page"))) {
                    JsonObject row = new JsonObject();
                    for (Map.Entry<String, JsonElement> e : product.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            row.add(e.getKey(), e.getValue());
                        }
                    }
                    list.add(absolute(row, host, "logo"));
                }
                JsonObject page = new JsonObject();
                page.addProperty("total", total);
                page.add("list", list);
                return reply(200, "", page);
            }
            case "Prod.getProdInfo": {
                JsonObject product = product(form.get("id"));
                if (product == null) {
                    return reply(404, "no such product", JsonNull.INSTANCE);
                }
                JsonObject info = data.getAsJsonObject("detail").deepCopy();
                for (String key : new String[]{"logo", "name", "money_str", "deadline", "rate", "app_amount"}) {
                    info.add(key, product.get(key));
                }
                for (Map.Entry<String, JsonElement> e : product.entrySet()) {
                    if (info.has(e.getKey())) {
                        info.add(e.getKey(), e.getValue());
                    }
                }
                return reply(200, "", absolute(info, host, "logo"));
            }
            case "Prod.clickApply": {
                JsonObject product = product(form.get("id"));
                if (product == null || !members.containsValue(form.get("member_id"))) {
                    return reply(400, "no such product or member", JsonNull.INSTANCE);
                }
                JsonObject message = new JsonObject();
                message.addProperty("title", "申请已提交：" + product.get("name").getAsString());
                message.addProperty("content", product.get("name").getAsString() + " " + product.get("money_str").getAsString());
                message.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                messages.computeIfAbsent(form.get("member_id"), k -> new JsonArray()).add(message);
                return reply(200, "", new Gson().toJsonTree(host + "files/apply.html?id=" + form.get("id")));
            }
            case "Product.getProductInfo":
                return reply(200, "", absolute(data.getAsJsonObject("about").deepCopy(), host, "logo"));
            case "Product.problem": {
                JsonObject page = new JsonObject();
                page.add("list", page(data.getAsJsonArray("problems"), form.get("page")));
                return reply(200, "", page);
            }
            case "User.feedback":
                feedback.add(form);
                return reply(200, "提交成功", JsonNull.INSTANCE);
            case "Product.upgrade": {
                JsonObject version = data.getAsJsonObject("version");
                int code = Integer.parseInt(form.get("version"));
                JsonObject update = new JsonObject();
                update.addProperty("is_update", code >= version.get("latest").getAsInt() ? 0
                        : code < version.get("lowest").getAsInt() ? 2 : 1);
                update.add("prompt", version.get("prompt"));
                update.add("update_url", version.get("update_url"));
                return reply(200, "", absolute(update, host, "update_url"));
            }
            case "User.sendCode": {
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(form.get("phone"), code);
                System.out.println("SMS code for " + form.get("phone") + ": " + code);
                return reply(200, "验证码已发送", JsonNull.INSTANCE);
            }
            case "User.login": {
                String phone = form.get("phone");
                if (phone == null || !form.get("code").equals(codes.get(phone))) {
                    return reply(400, "验证码错误", JsonNull.INSTANCE);
                }
                codes.remove(phone);
                JsonObject member = new JsonObject();
                member.addProperty("member_id", members.computeIfAbsent(phone, k -> String.valueOf(members.size() + 1)));
                return reply(200, "登录成功", member);
            }
            case "Message.getList": {
                JsonObject list = new JsonObject();
                list.add("list", messages.getOrDefault(form.get("member_id"), new JsonArray()));
                return reply(200, "", list);
            }
            case "User.certification":
                if (!members.containsValue(form.get("member_id"))) {
                    return reply(400, "请先登录", JsonNull.INSTANCE);
                }
                certifications.add(form);
                return reply(200, "认证信息已提交", JsonNull.INSTANCE);
            default:
                return reply(400, "no such service", JsonNull.INSTANCE);
        }
    }

    /** The sign: MD5 of the fields and the service sorted by name, each as name then value, then the key. */
    public static String sign(String service, Map<String, String> fields) {
        Map<String, String> sorted = new TreeMap<>(fields);
        sorted.put("service", service);
        StringBuilder sb = new StringBuilder();
        sorted.forEach((k, v) -> sb.append(k).append(v));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.append(KEY).toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The given page (from 1) of PAGE_SIZE items; none past the end or of a missing list. */
    private static JsonArray page(JsonArray all, String page) {
        JsonArray list = new JsonArray();
        int from = (Integer.parseInt(page) - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); all != null && i < all.size() && i < from + PAGE_SIZE; i++) {
            list.add(all.get(i));
        }
        return list;
    }

    private JsonObject product(String id) {
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("classes").entrySet()) {
            for (JsonElement p : c.getValue().getAsJsonArray()) {
                if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Makes the named fields that hold a path of this server into full addresses. */
    private static JsonObject absolute(JsonObject o, String host, String... keys) {
        for (String key : keys) {
            if (o.has(key) && !o.get(key).getAsString().contains("://")) {
                o.addProperty(key, host + o.get(key).getAsString());
            }
        }
        return o;
    }

    private static JsonObject reply(int ret, String msg, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.add("data", body);
        o.addProperty("msg", msg);
        return o;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String type(String name) {
        return name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
