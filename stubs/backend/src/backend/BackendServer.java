/*
 * Stand-in for the VPN backend API, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that serves the endpoints of the app's ApiService and
 * ApiMainService under /api/, from the data files beside it (backend/*.json on the class path).
 * Each answer is computed from the request: the settings of the app id in the path, the servers
 * of the protocol in the path (the settings name each protocol's least-loaded servers, from the
 * servers' loads), the caller's address for the IP lookup, a connection config built for the server whose address the request

 * names, the FAQ of the language in the path (404 for a language it lacks, so the app falls back to
 * English). Connection-error reports are kept and can be read back. Code activation always refuses
 * (HTTP 500 {"error": 1007}) and the pro check answers not paid. Errors come back as the app reads
 * them: HTTP 500 with {"error": code}, 403, 404. startSecure also answers HTTPS, with the key of the
 * JVM's key store (javax.net.ssl.keyStore), where a hosts file points the app's fixed hosts here.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final Pattern SETTINGS = Pattern.compile("/api/([\\w.]+)-settings");
    private static final Pattern SERVERS = Pattern.compile("/api/([\\w.]+)-(ss_|wg_)?servers");
    private static final Pattern SERVER = Pattern.compile("/api/([\\w.]+)-(ss_|wg_)?server");
    private static final Pattern FAQ = Pattern.compile("/api/([\\w.]+)/faq/(\\w+)");
    private static final Pattern REPORT = Pattern.compile("/api/([\\w.]+)/connection_error");
    private static final Pattern STAT = Pattern.compile("/api/stat/([\\w.]+)");

    private final HttpServer server;
    private HttpsServer secure;
    private final JsonObject settings = load("settings.json").getAsJsonObject();
    private final JsonObject servers = load("servers.json").getAsJsonObject();
    private final JsonObject configs = load("configs.json").getAsJsonObject();
    private final JsonObject faq = load("faq.json").getAsJsonObject();
    /** Connection-error reports as received: server and protocol. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** The headers of the last request, as the app's interceptor sent them. */
    public volatile Map<String, String> lastHeaders = Collections.emptyMap();
    /** Paths that answer HTTP 500 with this error code (set by a test or a run). */
    public final Map<String, Integer> failures = new LinkedHashMap<>();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    /** Answers HTTPS on the port too, with the same endpoints (443: the app's fixed https hosts). */
    public BackendServer startSecure(int port) throws IOException {
        secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        secure.createContext("/", this::handle);
        secure.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        if (secure != null) secure.stop(0);
    }

    /** The base URL the app is pointed at (its manual API URL). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    private static JsonElement load(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
        lastHeaders = headers;
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Integer failure = failures.get(path);
        Matcher m;
        if (failure != null) {
            send(exchange, 500, error(failure));
        } else if ((m = SETTINGS.matcher(path)).matches()) {
            JsonElement appSettings = settings.get(m.group(1));
            if (appSettings == null) send(exchange, 404, error(1005));
            else send(exchange, 200, withLeastLoaded(appSettings.getAsJsonObject().deepCopy()).toString());
        } else if ((m = SERVERS.matcher(path)).matches()) {
            send(exchange, 200, servers.get(protocol(m.group(2))).toString());
        } else if ((m = SERVER.matcher(path)).matches()) {
            serverConfig(exchange, protocol(m.group(2)), query.get("ip"));
        } else if ((m = FAQ.matcher(path)).matches()) {
            JsonElement questions = faq.get(m.group(2));
            if (questions == null) send(exchange, 404, error(1005));
            else send(exchange, 200, questions.toString());
        } else if (REPORT.matcher(path).matches() && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> report = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reports.add(report);
            send(exchange, 200, "{}");
        } else if (REPORT.matcher(path).matches()) {
            send(exchange, 200, new Gson().toJson(reports));
        } else if (path.equals("/api/activate")) {
            send(exchange, 500, error(1007));
        } else if (path.equals("/api/check")) {
            send(exchange, 200, "{\"status\":0}");
        } else if (path.equals("/api/pro")) {
            send(exchange, 403, error(1002));
        } else if (path.equals("/api/ip")) {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            send(exchange, 200, "{\"ip\":\"" + caller.getHostAddress() + "\",\"country\":\""
                    + (caller.isLoopbackAddress() ? "This machine" : "Unknown") + "\"}");
        } else if (STAT.matcher(path).matches()) {
            send(exchange, 200, "{}");
        } else {
            send(exchange, 404, error(1005));
        }
    }

    /** The config of the server whose Base64 address is given, built from the protocol's template. */
    private void serverConfig(HttpExchange exchange, String protocol, String encodedIp) throws IOException {
        String ip;
        try {
            ip = new String(Base64.getDecoder().decode(encodedIp), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | NullPointerException e) {
            send(exchange, 500, error(1006));
            return;
        }
        for (JsonElement s : servers.getAsJsonArray(protocol)) {
            if (ip.equals(s.getAsJsonObject().get("ip").getAsString())) {
                String config = configs.get(protocol).getAsString().replace("{ip}", ip)
                        .replace("{name}", s.getAsJsonObject().get("name").getAsString());
                sendText(exchange, config);
                return;
            }
        }
        send(exchange, 500, error(1006));
    }

    /** Names each protocol's least-loaded servers: free ("fip"), free local ("localIp") and PRO ("localProIp"). */
    private JsonObject withLeastLoaded(JsonObject appSettings) {
        String[][] keys = {{"openvpn", ""}, {"ss", "ss"}, {"wg", "wg"}};
        for (String[] key : keys) {
            JsonArray list = servers.getAsJsonArray(key[0]);
            String prefix = key[1];
            String fip = leastLoaded(list, "FREE", false);
            appSettings.addProperty(prefix.isEmpty() ? "fip" : prefix + "Fip", fip);
            String local = leastLoaded(list, "FREE", true);
            appSettings.addProperty(prefix.isEmpty() ? "localIp" : prefix + "LocalIp", local != null ? local : fip);
            appSettings.addProperty(prefix.isEmpty() ? "localProIp" : prefix + "LocalProIp", leastLoaded(list, "PRO", false));
        }
        return appSettings;
    }

    private static String leastLoaded(JsonArray list, String status, boolean localOnly) {
        JsonObject best = null;
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            if (!status.equals(s.get("status").getAsString()) || localOnly && s.get("local").getAsInt() == 0) continue;
            if (best == null || s.get("load").getAsInt() < best.get("load").getAsInt()) best = s;
        }
        return best == null ? null : best.get("ip").getAsString();
    }

    private static String protocol(String prefix) {
        if ("ss_".equals(prefix)) return "ss";
        if ("wg_".equals(prefix)) return "wg";
        return "openvpn";
    }

    private static String error(int code) {
        return "{\"error\":" + code + "}";
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, code, json);
    }

    private static void sendText(HttpExchange exchange, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        write(exchange, 200, text);
    }

    private static void write(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in on the given port (default 8080) until the process ends. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("backend stand-in at " + backend.url());
    }
}
