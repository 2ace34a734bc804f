/*
 * Replacement of the app's backend server for tests and the start: HTTP transport, reply envelope,
 * routing to the Api classes, and the proxy side (Qiniu form upload, media host http://media.example/).
 */
package com.dradavan.show.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/** The server: {@link #start(int)} / {@link #stop()} in-process, or {@link #main(String[])} alone. */
public class ShowServer {
    public static final int DEFAULT_PORT = 8089;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    final Store store;
    /** Paths whose next request tests make fail with a server error, as a failed request on a real network would. */
    public final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    /** One endpoint: whether it needs a login, and what it answers. */
    record Route(boolean login, Function<Req, Reply> fn) {}

    /** Reply envelope {"code","tips","data"}. */
    static final class Reply {
        final String code, tips;
        final Object data;
        Reply(String code, String tips, Object data) { this.code = code; this.tips = tips; this.data = data; }
    }

    static Reply ok(String tips, Object data) { return new Reply("200", tips, data); }
    static Reply fail(String tips) { return new Reply("400", tips, null); }

    /** A parsed API request: form/query params and the caller (null when not logged in). */
    static final class Req {
        final Map<String, String> p;
        final Store.User user;
        Req(Map<String, String> p, Store.User user) { this.p = p; this.user = user; }
        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }
        int i(String k, int def) {
            try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; }
        }
        int page() { return Math.max(1, i("page", 1)); }
    }

    private ShowServer(int port) throws IOException {
        store = new Store();
        new AccountApi(store).register(this);
        new VideoApi(store).register(this);
        new SocialApi(store).register(this);
        new TopicSalonApi(store).register(this);
        new MessageApi(store).register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port with freshly seeded state. */
    public static ShowServer start(int port) {
        try {
            return new ShowServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server on port " + port, e);
        }
    }

    public void stop() { http.stop(0); }

    public int getPort() { return http.getAddress().getPort(); }

    /** The last SMS code sent to a phone (what the user would read on the phone). */
    public String smsCode(String phone) { synchronized (store) { return store.codes.get(phone); } }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("[server] listening on http://127.0.0.1:" + port + "/");
    }

    /** Registers an endpoint; path = RequestUtils method name without "Request". */
    void on(String path, boolean login, Function<Req, Reply> fn) { routes.put(path, new Route(login, fn)); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? null : h.replaceAll(":\\d+$", "");
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (host != null && !isLocal(host)) {
                proxy(ex, host, uri.getPath(), body);
            } else {
                api(ex, uri, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", json(new Reply("500", "服务器错误", null)));
        } finally {
            ex.close();
        }
    }

    private static boolean isLocal(String host) {
        return host.startsWith("127.") || host.equalsIgnoreCase("localhost") || host.contains("::1") || host.equals("0.0.0.0");
    }

    private void api(HttpExchange ex, URI uri, byte[] body) throws IOException {
        String path = uri.getPath().replaceAll("^/+|/+$", "");
        Map<String, String> p = new HashMap<>();
        parseForm(uri.getRawQuery(), p);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/")) parseForm(new String(body, StandardCharsets.UTF_8), p);
        Route route = routes.get(path);
        Reply reply;
        int status = 200;
        if (failing.remove(path)) {
            reply = new Reply("500", "服务器繁忙，请稍后重试", null);
        } else if (route == null) {
            reply = new Reply("404", "接口不存在", null);
            status = 404;
        } else {
            synchronized (store) {
                Store.User user = store.userByToken(p.get("token"));
                reply = route.login() && user == null ? new Reply("401", "请先登录", null) : route.fn().apply(new Req(p, user));
            }
        }
        System.out.println("[server] /" + path + " -> " + reply.code + " " + reply.tips);
        send(ex, status, "application/json;charset=UTF-8", json(reply));
    }

    private static byte[] json(Reply r) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("code", r.code);
        m.put("tips", r.tips);
        if (r.data != null) m.put("data", r.data);
        return GSON.toJson(m).getBytes(StandardCharsets.UTF_8);
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) into.put(dec(k), dec(v));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    // ---- proxy side: Qiniu form upload and the media host ----

    private void proxy(HttpExchange ex, String host, String path, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (method.equals("POST") && ct != null && ct.startsWith("multipart/form-data")) {
            upload(ex, ct, body);
        } else if (method.equals("GET") || method.equals("HEAD")) {
            String key = path == null ? "" : path.replaceFirst("^/", "");
            byte[] bytes;
            synchronized (store) { bytes = store.media.get(key); }
            String lower = key.toLowerCase(Locale.ROOT);
            if (bytes == null && (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg"))) bytes = png(key);
            if (bytes == null && lower.endsWith(".mp4")) bytes = MP4;
            System.out.println("[server] proxy GET http://" + host + "/" + key + (bytes == null ? " -> 404" : " -> 200"));
            if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, mediaType(lower, bytes), method.equals("HEAD") ? new byte[0] : bytes);
        } else {
            send(ex, 404, "text/plain", "no such host".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String mediaType(String key, byte[] b) {
        if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (key.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** Qiniu form upload: multipart fields file, token, key. */
    private void upload(HttpExchange ex, String ct, byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] file = parseMultipart(ct, body, fields);
        String token = fields.get("token");
        String key = fields.get("key");
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        String reply;
        int status;
        synchronized (store) {
            // The upload token is only checked against the tokens this store issued. Qiniu
            // differs: it also verifies the token's signature and its upload policy, such as scope
            // and deadline, before it accepts a file.
            if (token == null || !store.qiniuTokens.contains(token)) {
                status = 401;
                reply = "{\"error\":\"bad token\"}";
            } else if (file == null) {
                status = 400;
                reply = "{\"error\":\"file is missing\"}";
            } else {
                String hash = hash(file);
                if (key == null || key.isEmpty()) key = hash;
                store.media.put(key, file);
                status = 200;
                reply = GSON.toJson(Map.of("key", key, "hash", hash));
            }
        }
        System.out.println("[server] proxy upload key=" + key + " -> " + status);
        send(ex, status, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Splits a multipart body; text parts go to fields, the part named "file" is returned. */
    static byte[] parseMultipart(String ct, byte[] body, Map<String, String> fields) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return null;
        String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2 >= headEnd + 4 ? next - 2 : next; // strip the CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (m.find()) {
                if (m.group(1).equals("file")) file = content;
                else fields.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String hash(byte[] b) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(b);
            // The returned hash is "Fq" plus the first 26 characters of the URL-safe Base64 SHA-1
            // of the whole file. Qiniu differs: its hash is an etag built from SHA-1 digests of 4
            // MB blocks behind a prefix byte. So a hash from here will not match the one Qiniu
            // gives for the same file.
            return "Fq" + Base64.getUrlEncoder().withoutPadding().encodeToString(d).substring(0, 26);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small solid-colour PNG, colour derived from the key. */
    static byte[] png(String key) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
