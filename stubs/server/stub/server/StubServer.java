// Stand-in for the app's server (test class path only): a small in-memory HTTP server on the JDK's
// com.sun.net.httpserver. One dispatcher maps a normalised path to a handler; the handlers live in
// ShopRoutes, UserRoutes and ArticleRoutes and work on the data of Store (seeded from seed.json).
// It also serves placeholder PNGs (/img/<name>.png), video bytes with Range (/video/<name>.mp4),
// the upload store (/upload/<key>) and small H5 pages (/h5/<name>).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves every request on one loopback listener by normalising the path and dispatching it through
 * fixed checks before the routing tables. The constructor picks the base URL from the bound port,
 * builds the Store with it and lets ShopRoutes, UserRoutes and ArticleRoutes register their
 * handlers; only then does it start the listener on a daemon thread pool. Dispatch tries the PNG,
 * MP4, H5, invite, agreement and upload paths first. It then tries an exact route, then the first
 * prefix route in registration order, which sets Req.tail to the rest of the path. Each handler
 * runs while holding the Store's monitor, so store reads and writes never overlap. A handler's
 * result goes out as its Reply or as a JSON envelope with status 200; NotLoggedIn also becomes a
 * status-200 fail envelope carrying its code, an unknown path gives 404 with code -404, and any
 * other exception gives 500.
 */
public class StubServer {

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by Req.requireUser(); the dispatcher answers it with the code it carries. */
    static class NotLoggedIn extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        NotLoggedIn(int code) {
            super(code == -10010 ? "登录已失效，请重新登录" : "请先登录");
            this.code = code;
        }
    }

    /** A handler's answer that is not a JSON envelope (files, pages). */
    static class Reply {
        int status = 200;
        String contentType;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    final String base;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private final Map<String, byte[]> pngCache = new HashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            store = new Store(base);
            ShopRoutes.register(this);
            UserRoutes.register(this);
            ArticleRoutes.register(this);
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) and returns it running. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The SMS code last sent to the phone (no SMS gateway here: a test reads the "inbox"), or null. */
    public String smsSentTo(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        StubServer server = start(port);
        System.out.println("stub server listening on " + server.base + "/ (seed " + server.store.seedSource + ")");
    }

    // ---- routing ----

    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A path that takes the rest after the prefix as an argument (Req.tail). */
    void onPrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    static String normalise(String rawPath) {
        String p = rawPath == null ? "" : rawPath.replaceAll("/+", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            // "//a/b" parses as authority "a" and path "/b": put it back together
            String raw = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? uri.getRawAuthority() + "/" + uri.getRawPath() : uri.getRawPath();
            String path = normalise(raw);
            if (Boolean.getBoolean("stub.server.log")) {
                System.out.println("stub server: " + ex.getRequestMethod() + " /" + path);
            }
            Reply reply = dispatch(ex, path);
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (IOException e) {
            // the client went away; nothing to answer
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        if (path.startsWith("img/") && path.endsWith(".png")) {
            return new Reply(200, "image/png", png(path.substring(4, path.length() - 4)));
        }
        if (path.endsWith(".mp4")) {
            return video(path, ex.getRequestHeaders().getFirst("Range"));
        }
        if (path.startsWith("h5/")) {
            return memberPage(html(path.substring(3)), cookieUser(ex));
        }
        // MainShareView's invite link: share_url + /wap/register?inviteCode=<code>
        if (path.equals("wap/register")) {
            String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
            String code = query.startsWith("inviteCode=") ? query.substring(11) : "";
            JsonObject inviter;
            synchronized (store) {
                inviter = store.userByInviteCode(code);
            }
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注册</title></head><body><h2>注册</h2><p>"
                    + (inviter == null ? "邀请码无效" : Store.s(inviter, "nick") + " 邀请你注册，邀请码 " + code) + "</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        // the consent dialog's links (R.string.use_protocol_url, secret_protocol_url)
        if (path.equals("wap/use_protocol.html")) {
            return html("agreement/1");
        }
        if (path.equals("wap/secret_protocol.html")) {
            return html("agreement/2");
        }
        Req req = Req.parse(ex, path, store);
        if (path.equals("upload") || path.startsWith("upload/") || (path.isEmpty() && "POST".equals(method) && req.parts != null)) {
            synchronized (store) {
                return upload(req, path.startsWith("upload/") ? path.substring(7) : "");
            }
        }
        Handler handler = routes.get(path);
        if (handler == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (path.startsWith(e.getKey())) {
                    req.tail = path.substring(e.getKey().length());
                    handler = e.getValue();
                    break;
                }
            }
        }
        if (handler == null) {
            return json(404, fail(-404, "no such endpoint: /" + path));
        }
        Object result;
        try {
            synchronized (store) {
                result = handler.handle(req);
            }
        } catch (NotLoggedIn e) {
            result = fail(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, fail(-1, "server error: " + e));
        }
        if (result instanceof Reply) return (Reply) result;
        return json(200, (JsonElement) result);
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ---- envelope ----

    static JsonElement tree(Object data) {
        if (data == null) return JsonNull.INSTANCE;
        if (data instanceof JsonElement) return (JsonElement) data;
        return GSON.toJsonTree(data);
    }

    static JsonObject envelope(int code, String status, String message, String description, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("description", description);
        o.add("data", tree(data));
        return o;
    }

    static JsonObject ok(Object data) {
        return envelope(1, "success", "success", "success", data);
    }

    /** Success with its own message, e.g. a toast text. */
    static JsonObject okMessage(Object data, String message) {
        return envelope(1, "success", message, "success", data);
    }

    /** Code 1 with a description other than "success" (DataCallBack.onSpecialSuccess). */
    static JsonObject okSpecial(Object data, String description) {
        return envelope(1, "success", description, description, data);
    }

    static JsonObject fail(int code, String message) {
        return envelope(code, "error", message, message, null);
    }

    static JsonObject fail(int code, String message, Object data) {
        return envelope(code, "error", message, message, data);
    }

    // ---- files ----

    private Reply upload(Req req, String key) {
        if ("GET".equals(req.method) || "HEAD".equals(req.method)) {
            Store.Upload u = store.uploads.get(key);
            if (u == null) return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return new Reply(200, u.contentType, u.bytes);
        }
        byte[] bytes = req.body;
        String type = req.contentType == null ? "application/octet-stream" : req.contentType;
        if (req.parts != null) {
            Req.Part file = req.fileBody();
            if (file != null) {
                bytes = file.bytes;
                type = file.contentType == null ? "application/octet-stream" : file.contentType;
            }
            if (key.isEmpty()) key = req.p("key");
        }
        if (key.isEmpty()) key = "upload" + store.nextId();
        store.uploads.put(key, new Store.Upload(bytes, type));
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", sha1(bytes));
        o.addProperty("url", base + "/upload/" + key);
        Reply r = json(200, o);
        r.headers.put("X-Reqid", "stub" + store.nextId());
        return r;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static final int VIDEO_SIZE = 256 * 1024;

    /** The same bytes for the same path, so a resumed download continues the same file. */
    static byte[] videoBytes(String path) {
        byte[] b = new byte[VIDEO_SIZE];
        int seed = path.hashCode();
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i < head.length ? head[i] : (i * 31 + seed) & 0xff);
        return b;
    }

    private static Reply video(String path, String range) {
        byte[] all = videoBytes(path);
        if (range == null || !range.startsWith("bytes=")) {
            Reply r = new Reply(200, "video/mp4", all);
            r.headers.put("Accept-Ranges", "bytes");
            return r;
        }
        String[] se = range.substring(6).split("-", -1);
        long start = se[0].isEmpty() ? all.length - Long.parseLong(se[1]) : Long.parseLong(se[0].trim());
        long end = se[0].isEmpty() || se.length < 2 || se[1].trim().isEmpty() ? all.length - 1 : Math.min(Long.parseLong(se[1].trim()), all.length - 1);
        if (start < 0 || start >= all.length || start > end) {
            Reply r = new Reply(416, "text/plain", new byte[0]);
            r.headers.put("Content-Range", "bytes */" + all.length);
            return r;
        }
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(all, (int) start, part, 0, part.length);
        Reply r = new Reply(206, "video/mp4", part);
        r.headers.put("Accept-Ranges", "bytes");
        r.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
        return r;
    }

    /** The user whose token WebActivity passed as a cookie, or null. */
    private JsonObject cookieUser(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies == null) return null;
        for (String c : cookies.split(";")) {
            String kv = c.trim();
            if (kv.startsWith("token=")) {
                synchronized (store) {
                    return store.userByToken(kv.substring(6));
                }
            }
        }
        return null;
    }

    /** An H5 page seen by a signed-in member: their name and growth value, and buttons to the app's JS bridge. */
    private static Reply memberPage(Reply page, JsonObject member) {
        if (member == null) return page;
        String html = new String(page.body, StandardCharsets.UTF_8);
        String block = "<p>" + Store.s(member, "nick") + " 成长值 " + Store.s(member, "growthValue") + "</p>"
                + "<button onclick=\"android.goWallet()\">钱包</button> <button onclick=\"android.goInvite()\">邀请好友</button>"
                + " <button onclick=\"android.goShoping()\">去购物</button> <button onclick=\"android.CloseWeb()\">关闭</button>";
        page.body = html.replace("</body>", block + "</body>").getBytes(StandardCharsets.UTF_8);
        return page;
    }

    private Reply html(String name) {
        String title = name.isEmpty() ? "page" : name;
        String content = "<p>" + title + "</p>";
        if (name.startsWith("agreement/")) {
            JsonObject a = store.agreement(name.substring(10));
            if (a != null) {
                title = Store.s(a, "title");
                content = Store.s(a, "content");
            }
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + content + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A 64x64 solid-colour PNG whose colour follows from the name. */
    synchronized byte[] png(String name) {
        return pngCache.computeIfAbsent(name, n -> {
            int h = n.hashCode();
            int r = 90 + ((h >> 16) & 0x7f), g = 90 + ((h >> 8) & 0x7f), b = 90 + (h & 0x7f);
            int w = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < w; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(r);
                    raw.write(g);
                    raw.write(b);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        });
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
