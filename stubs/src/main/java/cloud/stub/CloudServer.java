// Stand-in for the app's cloud (which can't be had here): one small HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver). Each API is POST /<name> with a JSON object of parameters; the answer is
// {"code": 0 or an error code, "desc": text, "data": ...}, computed from the request and the in-memory
// state (CloudState, seeded from stubs/cloud-seed.json). GET serves the plain web pages the app links to.
package cloud.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class CloudServer {

    /** One API: computes the answer's data from the call, or throws a CloudError. */
    public interface Api {
        Object handle(Call call) throws CloudError;
    }

    /** An error answer: its code and description go back to the client. */
    public static final class CloudError extends Exception {
        public final int code;

        public CloudError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One request: its parameters, headers, and the state it works on. */
    public static final class Call {
        public final JsonObject params;
        public final Map<String, String> headers;
        public final CloudState state;
        public final String path;

        Call(String path, JsonObject params, Map<String, String> headers, CloudState state) {
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.state = state;
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase());
            return value == null ? "" : value;
        }

        public String str(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        /** The signed-in account: by session, else by name and password digest; code 3 when neither holds. */
        public JsonObject user() throws CloudError {
            return state.authenticate(header("x-session"), header("x-auth-user"), header("x-auth-digest"));
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final CloudState state;
    private HttpServer server;

    public CloudServer(CloudState state) {
        this.state = state;
        state.server = this;
        AccountApis.register(this);
        HomeApis.register(this);
        LoginApis.register(this);
        UikitApis.register(this);
        RnApis.register(this);
        LiveApis.register(this);
        MessageApis.register(this);
        MineApis.register(this);
        PlaybackApis.register(this);
    }

    public CloudState state() {
        return state;
    }

    public void api(String name, Api api) {
        apis.put("/" + name, api);
    }

    /** The API registered under a name (so that an area can add to another's answer), or null. */
    public Api apiOf(String name) {
        return apis.get("/" + name);
    }

    /** A plain web page served at GET path. */
    public void page(String path, String html) {
        pages.put(path, html);
    }

    /** A file served at GET path (e.g. a download). */
    public void file(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** Writes a line to the server's log (stdout), where a user of the stand-in reads sent codes. */
    public void log(String line) {
        log.add(line);
        System.out.println("[cloud] " + line);
    }

    public List<String> log() {
        return new ArrayList<>(log);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); returns "127.0.0.1:port". */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return address();
    }

    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(path)) {
            log("GET " + path);
            send(exchange, 200, files.get(path), "application/octet-stream");
            return;
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            String html = pages.get(path);
            send(exchange, html == null ? 404 : 200, html == null ? "not found" : html, "text/html");
            return;
        }
        String body = read(exchange.getRequestBody());
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        JsonObject answer = new JsonObject();
        Api api = apis.get(path);
        if (api == null) {
            answer.addProperty("code", 12099);
            answer.addProperty("desc", "unknown api " + path);
        } else {
            try {
                JsonObject params = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                Object data;
                synchronized (state) {
                    data = api.handle(new Call(path, params, headers, state));
                }
                answer.addProperty("code", 0);
                answer.addProperty("desc", "");
                answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            } catch (CloudError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("desc", e.getMessage());
            } catch (RuntimeException e) {
                answer.addProperty("code", 12000);
                answer.addProperty("desc", String.valueOf(e));
            }
        }
        log(path + " " + body + " -> " + answer.get("code"));
        send(exchange, 200, GSON.toJson(answer), "application/json");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String text, String type) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The start command's entry: serves the seeded state on the given port (default 18080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        CloudServer server = new CloudServer(CloudState.seeded());
        System.out.println("cloud stand-in on " + server.start(port));
    }
}
