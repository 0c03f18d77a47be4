package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server that answers the app's
 * POST calls (path = method name) from a JSON data file held in memory. Start it with
 * {@code java stubserver.StubServer <port> <data.json>}.
 */
public class StubServer {

    /** One server call: reads the request's fields and answers from the data. */
    public interface Call {
        JsonObject answer(StubServer server, JsonObject request);
    }

    /** Answer with no reply at all: the connection closes, as when the network fails. */
    public static final int DROP = 0;

    private final Map<String, Call> calls = new HashMap<>();
    /** Faults that tests set by call name: DROP, or an HTTP error status to answer with. */
    public final Map<String, Integer> faults = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final Path uploads;
    public JsonObject data;

    public StubServer(int port, String dataJson) throws IOException {
        data = new JsonParser().parse(dataJson).getAsJsonObject();
        uploads = Files.createTempDirectory("stub-uploads");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        calls.put("getSettings", (server, request) -> ok(server.data.getAsJsonObject("settings")));
        WalletCalls.register(this);
        EarningCalls.register(this);
        DeliveryCalls.register(this);
        VehicleCalls.register(this);
        AuthCalls.register(this);
        HistoryCalls.register(this);
    }

    public static void main(String[] args) throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        StubServer server = new StubServer(Integer.parseInt(args[0]), json);
        server.http.start();
        System.out.println("Stub server on http://127.0.0.1:" + server.port() + "/");
    }

    public void start() {
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Replaces the data held in memory, as if the server had been started with this file. */
    public synchronized void reset(String dataJson) {
        data = new JsonParser().parse(dataJson).getAsJsonObject();
        faults.clear();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        Call call = calls.get(name);
        byte[] body = readAll(exchange.getRequestBody());
        int status = 200;
        JsonObject reply;
        Integer fault = faults.get(name);
        if (fault != null && fault == DROP) {
            exchange.close();
            return;
        } else if (fault != null) {
            status = fault;
            reply = fail(fault, "Server error");
        } else if (call == null || !"POST".equals(exchange.getRequestMethod())) {
            status = 404;
            reply = fail(404, "Unknown call " + name);
        } else {
            try {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                reply = call.answer(this, type != null && type.startsWith("multipart/")
                        ? Multipart.parse(body, type, uploads) : parseJson(body));
            } catch (RuntimeException e) {
                status = 400;
                reply = fail(400, "Bad request: " + e.getMessage());
            }
        }
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject parseJson(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public void register(String name, Call call) {
        calls.put(name, call);
    }

    /** A success reply in both envelope styles the app reads, with the given fields added. */
    public static JsonObject ok(JsonObject fields) {
        JsonObject reply = fields == null ? new JsonObject() : fields.deepCopy();
        reply.addProperty("success", true);
        reply.addProperty("status", true);
        if (!reply.has("message")) {
            reply.addProperty("message", "Done");
        }
        reply.addProperty("success_message", reply.get("message").getAsString());
        return reply;
    }

    public static JsonObject fail(int errorCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("status", false);
        reply.addProperty("error_code", errorCode);
        reply.addProperty("message", message);
        reply.addProperty("error_message", message);
        return reply;
    }

    /** The data's list under this name, created empty when the file has none. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of a list whose field equals the value, or null. */
    public JsonObject find(String listName, String field, String value) {
        for (JsonElement element : list(listName)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The provider that the request names under idField, when its server_token is that
     * provider's (a provider signed in, so its token is not empty); null otherwise.
     */
    public JsonObject provider(JsonObject request, String idField) {
        JsonObject provider = find("providers", "id", text(request, idField));
        String token = text(request, "server_token");
        if (provider == null || token.isEmpty() || !text(provider, "server_token").equals(token)) {
            return null;
        }
        return provider;
    }

    public static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A fresh id, unique within this server's data. */
    public String newId() {
        int next = data.has("next_id") ? data.get("next_id").getAsInt() : 1000;
        data.addProperty("next_id", next + 1);
        return String.valueOf(next);
    }

    public static JsonObject tokenRefused() {
        return fail(401, "Session expired, please log in again");
    }
}
