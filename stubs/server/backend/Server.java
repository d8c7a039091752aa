// Replacement of the app's backend server (the real one can't be had), for the tests and the run command: in-memory state, seeded from seed/*.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class Server {
    public static final int PORT = 8090;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** the one plain picture every seed image points at */
    public static final String PLACEHOLDER = BASE + "/img/placeholder.png";

    /** A service: gets `in` ({} when absent) and answers the `out` value, or throws Fail. */
    public interface Handler {
        Object handle(JSONObject in, Req req) throws Exception;
    }

    /** A refused request: retCode 1 with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** The request around `in`: all its parameters, and the top-level keys a handler adds beside out. */
    public static class Req {
        public final String service;
        public final Map<String, String> params;
        final JSONObject top = new JSONObject(true);

        Req(String service, Map<String, String> params) {
            this.service = service;
            this.params = params;
        }

        public void put(String key, Object value) {
            top.put(key, value);
        }
    }

    private static class Service {
        final String zh;
        final boolean list;
        final Handler handler;

        Service(String zh, boolean list, Handler handler) {
            this.zh = zh;
            this.list = list;
            this.handler = handler;
        }
    }

    private static Server instance;
    private static final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    /** the shared state: each key a collection (JSONArray of JSONObject) or a value */
    public final JSONObject state = new JSONObject();
    private final Map<String, Service> services = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Random random = new Random();

    private Server() throws Exception {
        for (String area : new String[]{"account", "content", "tools", "community", "store", "home"}) {
            InputStream is = Server.class.getResourceAsStream("seed/" + area + ".json");
            if (is == null) continue;
            JSONObject seed = JSON.parseObject(new String(readAll(is), StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> e : seed.entrySet()) {
                if (e.getValue() instanceof JSONArray && state.get(e.getKey()) instanceof JSONArray) {
                    state.getJSONArray(e.getKey()).addAll((JSONArray) e.getValue());
                } else {
                    state.put(e.getKey(), e.getValue());
                }
            }
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0xB0C4DE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        images.put("placeholder.png", png.toByteArray());

        on("initServices", "服务初始化", (in, req) -> {
            JSONArray out = new JSONArray();
            int id = 1;
            for (Map.Entry<String, Service> e : services.entrySet()) {
                JSONObject row = new JSONObject(true);
                row.put("id", id++);
                row.put("service_name", e.getKey());
                row.put("service_name_zh", e.getValue().zh);
                row.put("service_version", "1.0");
                row.put("call_path", BASE + "/api/" + e.getKey());
                out.add(row);
            }
            return out;
        });
        on("saveUserDevice", "保存设备标识", (in, req) -> {
            loginUser(in).put("device_token", str(in, "device_token"));
            return new JSONObject();
        });
        AccountModule.register(this);
        ContentModule.register(this);
        ToolsModule.register(this);
        CommunityModule.register(this);
        StoreModule.register(this);
        HomeModule.register(this);
    }

    /** Starts the server once per JVM (daemon threads) and returns it. */
    public static synchronized Server start() {
        if (instance != null) return instance;
        try {
            Server s = new Server();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            http.createContext("/", s::exchange);
            http.setExecutor(Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // HttpServer's dispatcher thread takes its daemon flag from the thread that starts it
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("backend server on " + BASE);
            instance = s;
            return s;
        } catch (Exception e) {
            throw new RuntimeException("backend server failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    // ---- registration -------------------------------------------------------------------------

    /** Registers a service whose out is an object ({} on failure). */
    public void on(String name, Handler h) {
        on(name, name, h);
    }

    public void on(String name, String zh, Handler h) {
        services.put(name, new Service(zh, false, h));
    }

    /** Registers a service whose out is a list ([] on failure). */
    public void onList(String name, Handler h) {
        onList(name, name, h);
    }

    public void onList(String name, String zh, Handler h) {
        services.put(name, new Service(zh, true, h));
    }

    // ---- helpers for the modules ----------------------------------------------------------------

    /** The collection under key, created empty when missing. */
    public JSONArray coll(String key) {
        JSONArray a = state.getJSONArray(key);
        if (a == null) state.put(key, a = new JSONArray());
        return a;
    }

    /** The first object of a collection whose field equals value (as strings), or null. */
    public JSONObject find(String coll, String field, Object value) {
        for (Object o : coll(coll)) {
            JSONObject j = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(j.getString(field))) return j;
        }
        return null;
    }

    /** All objects of a collection whose field equals value (as strings). */
    public List<JSONObject> where(String coll, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : coll(coll)) {
            JSONObject j = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(j.getString(field))) out.add(j);
        }
        return out;
    }

    /** The user with this user_id, or null. */
    public JSONObject user(String userId) {
        return find("users", "user_id", userId);
    }

    /** The user named by in.user_id; a Fail when there is none. */
    public JSONObject loginUser(JSONObject in) {
        JSONObject u = user(str(in, "user_id"));
        if (u == null) throw new Fail("用户不存在，请重新登录");
        return u;
    }

    /** items[start_index : start_index+rows] (startIndex/row for getContentList), [] past the end. */
    public static JSONArray page(List<?> list, JSONObject in) {
        int start = Math.max(0, num(in, "start_index", num(in, "startIndex", 0)));
        int rows = num(in, "rows", num(in, "row", 0));
        int end = rows > 0 ? (int) Math.min((long) start + rows, list.size()) : list.size();
        JSONArray out = new JSONArray();
        for (int i = start; i < end; i++) out.add(list.get(i));
        return out;
    }

    /** A value of in as a string, "" when absent. */
    public static String str(JSONObject in, String key) {
        Object v = in.get(key);
        return v == null ? "" : v.toString();
    }

    /** A value of in as an int, leniently (a number or a numeric string), def otherwise. */
    public static int num(JSONObject in, String key, int def) {
        Object v = in.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return (int) Double.parseDouble(String.valueOf(v).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A new 32-char hex id. */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The time now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Stores a base64 picture (a data: prefix and line breaks allowed) and answers its URL. */
    public String saveImage(String base64) {
        String b = base64 == null ? "" : base64.trim();
        if (b.startsWith("data:") && b.contains(",")) b = b.substring(b.indexOf(',') + 1);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(b);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length < 4) throw new Fail("图片数据无效");
        String name = newId() + (bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? ".png" : ".jpg");
        images.put(name, bytes);
        return BASE + "/img/" + name;
    }

    /** The SMS gateway stand-in: "sends" a new code to the phone (logs it) and keeps it. */
    public String sendSms(String phone, String text) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[SMS] to " + phone + ": " + (text == null ? "" : text) + "验证码 " + code);
        return code;
    }

    /** A Fail unless code is the last one sent to phone. */
    public void checkSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code == null ? "" : code.trim())) throw new Fail("验证码错误");
    }

    /** The last code sent to a phone (for the tests). */
    public static String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] img = images.get(path.substring(5));
                if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
            } else if (path.startsWith("/api/common/")) {
                String[] page = PAGES.get(path.substring(12));
                if (page == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + page[0]
                        + "</title></head><body><h3>" + page[0] + "</h3><p>" + page[1] + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                String name = path.substring(5);
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                byte[] body = readAll(ex.getRequestBody());
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("multipart/form-data")) parseMultipart(body, type, params);
                else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), params);
                send(ex, 200, "application/json;charset=UTF-8", call(name, params).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private synchronized String call(String name, Map<String, String> params) {
        Service s = services.get(name);
        JSONObject res = new JSONObject(true);
        Req req = new Req(name, params);
        JSONObject in;
        try {
            String text = params.get("in");
            in = text == null || text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
            if (in == null) in = new JSONObject();
        } catch (Exception e) {
            in = new JSONObject();
        }
        try {
            if (s == null) throw new Fail("服务不存在：" + name);
            Object out = s.handler.handle(in, req);
            res.put("retCode", 0);
            res.put("retMsg", "success");
            res.put("out", out == null ? (s.list ? new JSONArray() : new JSONObject()) : out);
            res.putAll(req.top);
        } catch (Exception e) {
            if (!(e instanceof Fail)) e.printStackTrace();
            res.put("retCode", 1);
            res.put("retMsg", e instanceof Fail ? e.getMessage() : "服务器内部错误");
            res.put("out", s != null && s.list ? new JSONArray() : new JSONObject());
        }
        return JSON.toJSONString(res, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static void parseForm(String text, Map<String, String> params) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts of a multipart/form-data body. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            int n = head.indexOf("name=\"");
            if (n < 0) continue;
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
        is.close();
        return out.toByteArray();
    }

    static final Map<String, String[]> PAGES = new HashMap<>();

    static {
        PAGES.put("help", new String[]{"帮助", "注册登录后即可浏览健康资讯、参与社区讨论、在商城购物和报名活动。如有问题请联系客服。"});
        PAGES.put("regProtocol", new String[]{"用户注册协议", "用户应使用本人手机号注册，妥善保管密码；平台依法保护用户的个人信息，不向第三方泄露。"});
        PAGES.put("aboutApp", new String[]{"关于我们", "健康资讯、健康社区、健康商城与健康活动。"});
    }
}
