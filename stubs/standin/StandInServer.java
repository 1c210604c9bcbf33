// Stand-in for the product's servers (entry, device authentication, EPG, ads, terminal service,
// file CDN and push), which can't be had here. It answers every request of the module from the
// JSON files in stubs/standin/data/ on 127.0.0.1, for tests and for running the app locally.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

/**
 * A small HTTP server that stands in for the product's servers. Any host: it routes on the path of
 * the request (a proxy-style request line with the full URL works too, see {@link #useAsProxy()}).
 * Answers are built from the data files by the request's parameters; {BASE} in them is this server's
 * base URL.
 */
public class StandInServer {
    private final File dataDir;
    private final HttpServer server;
    private final ConcurrentLinkedQueue<JSONObject> pushQueue = new ConcurrentLinkedQueue<>();
    private File uploadDir;

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts on a free port of 127.0.0.1 with the data of stubs/standin/data (from the working directory). */
    public static StandInServer start() throws IOException {
        return start(new File("stubs/standin/data"));
    }

    public static StandInServer start(File dataDir) throws IOException {
        if (!new File(dataDir, "entry.json").isFile()) {
            throw new IOException("no stand-in data in " + dataDir.getAbsolutePath());
        }
        return new StandInServer(dataDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** Sends every plain-http request of this JVM (OkHttp, HttpURLConnection) to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** Queues a push message {"type":..,"msg":..}; the next poll delivers it, once. */
    public void push(String messageJson) {
        pushQueue.add(JSON.parseObject(messageJson));
    }

    /** The folder where uploaded logs are kept (made at the first upload; null before). */
    public synchronized File uploadDir() {
        return uploadDir;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = args.length > 0 ? start(new File(args[0])) : start();
        System.out.println("stand-in server on port " + s.port() + " (" + s.base() + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            Map<String, String> q = query(uri.getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                sendFile(ex, URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
                return;
            }
            if (path.startsWith("/common/lego/")) { // the switcher row's four fixed demo pictures
                sendFile(ex, "lego/" + path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            String name = path.replaceAll("/+$", "");
            name = name.substring(name.lastIndexOf('/') + 1);
            String answer;
            switch (name) {
                case "getServentry": answer = data("entry.json"); break;
                case "deviceAuthen": answer = deviceAuthen(JSON.parseObject(new String(body, StandardCharsets.UTF_8))); break;
                case "navigation": answer = orDefault(data("navigation-" + q.get("epgId") + ".json"),
                        "{\"data\":{\"logoimg\":\"\",\"backimg\":\"\",\"isTitileHidden\":0,\"content\":[]}}"); break;
                case "navContent": answer = data("navContent-" + q.get("epgId") + "-" + q.get("subjectId") + ".json"); break;
                case "exitRecommend": answer = data("exitRecommend-" + q.get("epgId") + ".json"); break;
                case "aiRecommend": answer = aiRecommend(q); break;
                case "aboutUs": answer = data("aboutUs.json"); break;
                case "splash": answer = path.contains("/ads/") ? data("ads.json") : data("splash.json"); break;
                case "pluginUpgrade": answer = pluginUpgrade(q.get("versions")); break;
                case "hostUpgrade": answer = hostUpgrade(q.get("versionName")); break;
                case "userLoginSet":
                case "reportNetInfo":
                case "reportAppInfo": answer = "{\"code\":200}"; break;
                case "user": answer = user(q.get("devId")); break;
                case "vip": answer = userValue(q.get("userId"), "vip", "vip", false); break;
                case "unread": answer = userValue(q.get("userId"), "unread", "count", 0); break;
                case "record": answer = userValue(q.get("userId"), "record", null, null); break;
                case "poll": answer = poll(); break;
                case "send": push(new String(body, StandardCharsets.UTF_8)); answer = "{\"code\":200}"; break;
                case "upload": answer = upload(body); break;
                default: answer = null;
            }
            if (answer == null) {
                send(ex, 404, "{\"code\":404,\"msg\":\"not found\"}");
            } else {
                send(ex, 200, answer);
            }
        } catch (Exception e) {
            send(ex, 500, "{\"code\":500,\"msg\":" + JSON.toJSONString(String.valueOf(e)) + "}");
        }
    }

    // ---- answers ----

    private String deviceAuthen(JSONObject request) throws IOException {
        JSONObject devices = JSON.parseObject(data("devices.json"));
        String devId = request == null ? null : request.getString("devId");
        boolean disabled = devId != null && devices.getJSONArray("disabled").contains(devId);
        JSONObject known = devices.getJSONObject("devices").getJSONObject(String.valueOf(devId));
        JSONObject d = new JSONObject(true);
        d.put("tid", known != null ? known.getString("tid") : devices.getJSONObject("default").getString("tid"));
        d.put("hid", known != null ? known.getString("hid") : devices.getJSONObject("default").getString("hid"));
        d.put("disableUrl", disabled ? devices.getString("disableUrl") : "");
        JSONObject answer = new JSONObject(true);
        answer.put("code", disabled ? 2011 : 1000);
        answer.put("data", d);
        return answer.toJSONString();
    }

    private String aiRecommend(Map<String, String> q) throws IOException {
        String text = data("aiRecommend-" + q.get("epgId") + ".json");
        JSONArray all = text == null ? new JSONArray() : JSON.parseObject(text).getJSONArray("data");
        int start = Math.max(0, intOf(q.get("start"), 0));
        int count = intOf(q.get("count"), all.size());
        JSONArray page = new JSONArray();
        for (int i = start; i < all.size() && page.size() < count; i++) {
            page.add(all.get(i));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("code", "1000");
        answer.put("data", page);
        return answer.toJSONString();
    }

    /**
     * The bundles that are not installed (keys of versions) or whose data version is newer, with the
     * MD5 of their file (or the "fid" the data records); the manifest with any.
     */
    private String pluginUpgrade(String versionsJson) throws Exception {
        JSONObject versions = versionsJson == null || versionsJson.isEmpty() ? new JSONObject() : JSON.parseObject(versionsJson);
        JSONObject plugins = JSON.parseObject(data("plugins.json"));
        JSONArray updates = new JSONArray();
        for (Object o : plugins.getJSONArray("bundles")) {
            JSONObject b = (JSONObject) o;
            String pkg = b.getString("package");
            if (!versions.containsKey(pkg) || versions.getIntValue(pkg) < b.getIntValue("pluginverno")) {
                JSONObject u = new JSONObject(true);
                u.put("package", pkg);
                u.put("url", base() + "/files/" + b.getString("file"));
                u.put("fid", b.containsKey("fid") ? b.getString("fid") : md5(file(b.getString("file"))));
                u.put("pluginname", b.getString("pluginname"));
                u.put("pluginverno", b.getIntValue("pluginverno"));
                u.put("intro", b.getString("intro"));
                updates.add(u);
            }
        }
        JSONObject d = new JSONObject(true);
        if (plugins.get("manifest") != null && !updates.isEmpty()) {
            d.put("manifest", plugins.get("manifest"));
        }
        d.put("updates", updates);
        JSONObject answer = new JSONObject(true);
        answer.put("code", 200);
        answer.put("data", d);
        return answer.toJSONString();
    }

    /** The host version of the data when it is newer than versionName, else data null. */
    private String hostUpgrade(String versionName) throws Exception {
        JSONObject host = JSON.parseObject(data("hostUpgrade.json"));
        JSONObject answer = new JSONObject(true);
        answer.put("code", 200);
        if (compareVersions(host.getString("versionName"), versionName) > 0) {
            JSONObject d = new JSONObject(true);
            d.put("versionName", host.getString("versionName"));
            d.put("versionCode", host.getIntValue("versionCode"));
            d.put("url", base() + "/files/" + host.getString("file"));
            d.put("md5", md5(new File(dataDir, "files/" + host.getString("file"))));
            d.put("force", host.getIntValue("force"));
            d.put("intro", host.getString("intro"));
            answer.put("data", d);
        } else {
            answer.put("data", null);
        }
        return JSON.toJSONString(answer, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue);
    }

    /** The user logged in on devId (users.json "devices", else "defaultUser"; "" = nobody). */
    private String user(String devId) throws IOException {
        JSONObject users = JSON.parseObject(data("users.json"));
        JSONObject devices = users.getJSONObject("devices");
        String userId = devId != null && devices.containsKey(devId) ? devices.getString(devId) : users.getString("defaultUser");
        JSONObject u = userId == null || userId.isEmpty() ? null : users.getJSONObject("users").getJSONObject(userId);
        JSONObject d = new JSONObject(true);
        d.put("login", u != null);
        d.put("userId", u != null ? userId : "");
        d.put("userPic", u != null ? u.getString("userPic") : "");
        JSONObject answer = new JSONObject(true);
        answer.put("data", d);
        return answer.toJSONString();
    }

    /** {"data":{answerKey:value}}, or {"data":value} when answerKey is null; unknown user → the fallback. */
    private String userValue(String userId, String key, String answerKey, Object fallback) throws IOException {
        JSONObject users = JSON.parseObject(data("users.json"));
        JSONObject u = userId == null ? null : users.getJSONObject("users").getJSONObject(userId);
        Object value = u != null && u.containsKey(key) ? u.get(key) : fallback;
        JSONObject answer = new JSONObject(true);
        if (answerKey == null) {
            answer.put("data", value);
        } else {
            JSONObject d = new JSONObject(true);
            d.put(answerKey, value);
            answer.put("data", d);
        }
        return JSON.toJSONString(answer, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue);
    }

    private String poll() {
        JSONArray messages = new JSONArray();
        JSONObject m;
        while ((m = pushQueue.poll()) != null) {
            messages.add(m);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("code", 200);
        answer.put("data", messages);
        return answer.toJSONString();
    }

    private synchronized String upload(byte[] body) throws IOException {
        if (uploadDir == null) {
            uploadDir = Files.createTempDirectory("standin-uploads").toFile();
        }
        File f = new File(uploadDir, "log-" + System.currentTimeMillis() + "-" + body.length + ".txt");
        Files.write(f.toPath(), body);
        JSONObject answer = new JSONObject(true);
        answer.put("code", 200);
        answer.put("data", f.getAbsolutePath());
        return answer.toJSONString();
    }

    // ---- helpers ----

    /** A data file's text with {BASE} replaced, or null when there is none. */
    private String data(String name) throws IOException {
        File f = new File(dataDir, name);
        if (name.contains("..") || !f.isFile()) {
            return null;
        }
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{BASE}", base());
    }

    private static String orDefault(String value, String fallback) {
        return value != null ? value : fallback;
    }

    /** A file of the data, else one that the build made (the plug-in packages, build/resources.sh). */
    private File file(String name) {
        File f = new File(dataDir, "files/" + name);
        return f.isFile() ? f : new File("target/standin/files", name);
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = file(name);
        if (name.contains("..") || !f.isFile()) {
            send(ex, 404, "{\"code\":404,\"msg\":\"no file\"}");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Compares dotted numeric versions ("5.3.0.0"); a missing version counts as oldest. */
    private static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? intOf(x[i], 0) : 0, i < y.length ? intOf(y[i], 0) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String md5(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
