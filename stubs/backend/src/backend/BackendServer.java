/*
 * Stand-in for the VPN backend API, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that serves the endpoints of the app's ApiService and
 * ApiMainService under /api/, from the data files beside it (backend/*.json on the class path).
 * Each answer is computed from the request: the settings of the app id in the path, the servers
 * of the protocol in the path (the settings name each protocol's least-loaded servers, from the
 * servers' loads), the caller's address for the IP lookup, a connection config built for the server whose address the request

 * names, the FAQ of the language in the path (404 for a language it lacks, so the app falls back to
 * English). Connection-error reports are kept and can be read back. Code activation always refuses
 * (HTTP 500 {"error": 1007}) and the pro check answers not paid. Each server's flag and each
 * service's icon (/images-services/<name>.png) is a plain placeholder picture, one solid shape in a
 * colour of its own name (a service's carries the name as its word); a server's flagUrl points at
 * this server as the request reached it.
 * Errors come back as the app reads them: HTTP 500 with {"error": code}, 403, 404.
 * The same answers come over HTTPS on 127.0.0.1:443 for the fixed hosts the app names, which a run
 * points here by JVM settings: a hosts file (src/test/resources/hosts) and tls.p12 beside the data
 * as the trust store (its self-signed certificate names those hosts; password "backend").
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

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final Pattern SETTINGS = Pattern.compile("/api/([\\w.]+)-settings");
    private static final Pattern SERVERS = Pattern.compile("/api/([\\w.]+)-(ss_|wg_)?servers");
    private static final Pattern SERVER = Pattern.compile("/api/([\\w.]+)-(ss_|wg_)?server");
    private static final Pattern FAQ = Pattern.compile("/api/([\\w.]+)/faq/(\\w+)");
    private static final Pattern REPORT = Pattern.compile("/api/([\\w.]+)/connection_error");
    private static final Pattern STAT = Pattern.compile("/api/stat/([\\w.]+)");

    private final HttpServer server;
    private HttpsServer https;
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
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "backend".toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "backend".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", this::handle);
            https.start();
        } catch (IOException | GeneralSecurityException e) {
            System.err.println("backend stand-in: no HTTPS on port 443: " + e);
        }
        return this;
    }

    public void stop() {
        server.stop(0);
        if (https != null) https.stop(0);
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
            send(exchange, 200, withFlags(servers.get(protocol(m.group(2))), exchange).toString());
        } else if (path.startsWith("/flags/") || path.startsWith("/images-services/")) {
            placeholder(exchange, path.substring(path.lastIndexOf('/') + 1), path.startsWith("/flags/"));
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

    /** The servers, each with the address of its flag on this server as the request reached it. */
    private static JsonArray withFlags(JsonElement list, HttpExchange exchange) {
        JsonArray copy = list.getAsJsonArray().deepCopy();
        for (JsonElement s : copy) {
            String country = s.getAsJsonObject().get("country").getAsString();
            s.getAsJsonObject().addProperty("flagUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/flags/" + URLEncoder.encode(country, StandardCharsets.UTF_8).replace("+", "%20") + ".png");
        }
        return copy;
    }

    /**
     * A PNG of one solid shape in a colour of the name: a square flag, or a service's oval icon
     * that carries the service's name as its word, so the chips can be told apart.
     */
    private static void placeholder(HttpExchange exchange, String name, boolean flag) throws IOException {
        BufferedImage image = new BufferedImage(flag ? 64 : 128, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.7f, 0.8f);
        g.setColor(color);
        if (flag) {
            g.fillRect(0, 0, 64, 64);
        } else {
            g.fillOval(0, 0, 128, 64);
            String word = name.replaceAll("(_dark)?\\.png$", "");
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int size = 28;
            do {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
            } while (g.getFontMetrics().stringWidth(word) > 104 && size > 8);
            // black or white, whichever reads on the colour
            g.setColor(color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114 > 150000 ? Color.BLACK : Color.WHITE);
            g.drawString(word, (128 - g.getFontMetrics().stringWidth(word)) / 2, 32 + g.getFontMetrics().getAscent() / 2 - 2);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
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
