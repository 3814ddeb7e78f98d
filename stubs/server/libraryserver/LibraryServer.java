/*
 * Stand-in for the e-library web service that the app talks to (the real server can't be had
 * here). A small HTTP server on the JDK's com.sun.net.httpserver: its data comes from one seed
 * file (stubs/server/seed.json), is held in memory and is changed by the calls.
 */
package libraryserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LibraryServer {
    /** The app's R.string.check_status key and its R.string.check_success value. */
    public static final String STATUS = "status";
    public static final String SUCCESS = "success";

    interface Endpoint {
        JsonObject answer(Map<String, String> query);
    }

    private final HttpServer http;
    private final Path seed;
    private final JsonObject data;
    /** Each area's class (Accounts, Catalogue, ...) puts its endpoints here, by path. */
    final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Files served as they are (book pages, audio, video), by path. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Paths whose next reply comes this many ms late (a slow network), see delayNext. */
    private final Map<String, Long> delays = new HashMap<>();

    public LibraryServer(int port, Path seed) throws IOException {
        this.seed = seed;
        data = new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        endpoints.put("SkillBox.json", this::script);
        endpoints.put("open_app_log", this::openAppLog);
        endpoints.put("login", this::login);
        Accounts.register(this);
        Catalogue.register(this);
        ItemDetail.register(this);
        Search.register(this);
        Loans.register(this);
        News.register(this);
        Shelf.register(this);
    }

    /** Starts on the port (0: any free one) with the seed file's data. */
    public static LibraryServer start(int port, Path seed) throws IOException {
        LibraryServer server = new LibraryServer(port, seed);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The live data: tests and the launcher may change it (e.g. script.SERVER_STATUS). */
    public JsonObject data() {
        return data;
    }

    /** Puts the seed file's data back in place of the live data, as when the server started (tests). */
    public synchronized void reset() throws IOException {
        JsonObject fresh = new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), JsonObject.class);
        for (String key : new ArrayList<>(data.keySet())) {
            data.remove(key);
        }
        for (Map.Entry<String, JsonElement> entry : fresh.entrySet()) {
            data.add(entry.getKey(), entry.getValue());
        }
        Catalogue.datesFromToday(this);
    }

    /** Makes the next reply to this path wait this long, as a slow network would (tests). */
    public synchronized void delayNext(String path, long millis) {
        delays.put(path, millis);
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        // a form body (POST) adds its fields to the query's
        query.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Long delay = delays.remove(path);
        if (delay != null) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Endpoint endpoint = endpoints.get(path);
        byte[] body = files.get(path);
        int code = 200;
        String type = "application/octet-stream";
        if (body == null) {
            JsonObject reply = endpoint != null ? endpoint.answer(query) : error("Not found: " + path, "ไม่พบ: " + path);
            code = endpoint != null ? 200 : 404;
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The user whose token this is, or null (no token, or one that no login gave). */
    JsonObject user(String token) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (token != null && !token.isEmpty() && user.has("token") && user.get("token").getAsString().equals(token)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty(STATUS, SUCCESS);
        return reply;
    }

    static JsonObject error(String msg, String msgTh) {
        JsonObject reply = new JsonObject();
        reply.addProperty(STATUS, "error");
        reply.addProperty("msg", msg);
        reply.addProperty("msg_th", msgTh);
        return reply;
    }

    /** The app's settings, with ${base} in the seed turned into this server's address. */
    private JsonObject script(Map<String, String> query) {
        JsonObject script = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("script").entrySet()) {
            script.addProperty(entry.getKey(), entry.getValue().getAsString().replace("${base}", url()));
        }
        return script;
    }

    private JsonObject openAppLog(Map<String, String> query) {
        JsonObject entry = new JsonObject();
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            entry.addProperty(parameter.getKey(), parameter.getValue());
        }
        data.getAsJsonArray("app_log").add(entry);
        return success();
    }

    /** A right password gives the user's profile with a new token. */
    private JsonObject login(Map<String, String> query) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("email").getAsString().equals(query.get("username"))
                    && user.get("password").getAsString().equals(query.get("password"))) {
                user.addProperty("token", UUID.randomUUID().toString());
                JsonObject result = user.deepCopy();
                result.remove("password");
                JsonObject reply = success();
                reply.add("result", result);
                return reply;
            }
        }
        return error("Wrong email or password.", "อีเมลหรือรหัสผ่านไม่ถูกต้อง");
    }

    /** Runs the server alone: LibraryServer [port] [seed file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        System.out.println("Library server stand-in at " + start(port, seed).url());
    }
}
