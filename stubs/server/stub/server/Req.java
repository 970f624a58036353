// Stand-in server (test class path only): one parsed request. Query and form parameters are merged
// into one map (text parts of a multipart body too); a JSON body stays available raw and parsed.
// The user is known by the `token` header.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] bytes;
    }

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final byte[] body;
    final String contentType;
    final String token;
    final Store store;
    /** The JSON body, or null when the body is not JSON. */
    JsonElement json;
    /** The parts of a multipart/form-data body, or null. */
    List<Part> parts;
    /** For prefix routes: the rest of the path after the prefix. */
    String tail = "";

    private Req(String method, String path, byte[] body, String contentType, String token, Store store) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.contentType = contentType;
        this.token = token;
        this.store = store;
    }

    static Req parse(HttpExchange ex, String path, Store store) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String token = "";
        List<String> tokens = ex.getRequestHeaders().get("token");
        if (tokens != null) {
            for (String t : tokens) {
                if (t != null && !t.trim().isEmpty()) {
                    token = t.trim();
                    break;
                }
            }
        }
        Req req = new Req(ex.getRequestMethod(), path, body, type, token, store);
        req.addForm(ex.getRequestURI().getRawQuery());
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            req.addForm(new String(body, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/form-data")) {
            req.parseMultipart(type);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    req.json = new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    req.json = null;
                }
            }
        }
        return req;
    }

    private void addForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // a repeated key keeps every value, comma-separated
            params.merge(k, v, (a, b) -> a.isEmpty() ? b : a + "," + b);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(String type) {
        String boundary = null;
        for (String piece : type.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            Part part = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
            part.bytes = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            parts.add(part);
            if (part.filename == null && part.name != null) {
                params.put(part.name, new String(part.bytes, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(name + "=")) return piece.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The file part of a multipart body (the part with a filename, else the one named "file"). */
    Part fileBody() {
        if (parts == null) return null;
        for (Part p : parts) if (p.filename != null) return p;
        for (Part p : parts) if ("file".equals(p.name)) return p;
        return null;
    }

    /** The first non-empty parameter among the names, or "". */
    String p(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty() && !"null".equals(v)) return v;
        }
        return "";
    }

    int pi(String name, int def) {
        try {
            String v = p(name);
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The JSON body as an object (an empty object when there is none). */
    JsonObject jsonObject() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The user of the token header, or null. */
    JsonObject user() {
        return store.userByToken(token);
    }

    /** The user of the token header; otherwise the request is answered with -10008. */
    JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) throw new StubServer.NotLoggedIn(-10008);
        return u;
    }

    /** As requireUser, but a token that is set and unknown is answered with -10010 (token invalid). */
    JsonObject requireUserOrInvalid() {
        JsonObject u = user();
        if (u == null) throw new StubServer.NotLoggedIn(token.isEmpty() ? -10008 : -10010);
        return u;
    }

    String uid() {
        return Store.s(requireUser(), "ids");
    }
}
