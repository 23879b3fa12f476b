// Stand-in for the ad service that the ad SDK (com.dallero.sdk) talks to: an in-process HTTP server on 127.0.0.1 at a
// free port, not the real service (no targeting, no billing). It serves the SDK's endpoints from the units and ads of
// seed.json: it issues device ids, checks the publisher token, hands out one token per served ad, replays (2002) an ad
// whose token is still unused, records the stats and reports it accepts, and serves the icon archive and the ads'
// media (see Placeholders). Every answer is a JSON object with the common fields that the SDK's PublicResponse reads.
package stubs.adserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdServer {

    /** The publisher token that seed.json accepts. */
    public static final String PUBLISHER_TOKEN = "demo-publisher-token";

    private final JsonObject seed;
    private final Map<String, byte[]> files;
    private final AtomicInteger nextDeviceId = new AtomicInteger(1001);
    private final Map<String, Integer> adTokens = new ConcurrentHashMap<>();
    private final Set<String> usedAdTokens = ConcurrentHashMap.newKeySet();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> stats = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    private AdServer() throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        files = Placeholders.files();
    }

    public static AdServer start() throws IOException {
        AdServer adServer = new AdServer();
        adServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        adServer.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ad-server-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        adServer.server.setExecutor(adServer.executor);
        adServer.server.createContext("/", adServer::dispatch);
        adServer.server.start();
        return adServer;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The SDK's base URL: the SDK joins its paths to it as they are, so it ends with "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The paths served so far, in order, such as "/api/getad". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The bodies of the accepted api/v1/setstat requests. */
    public List<JsonObject> stats() {
        synchronized (stats) {
            return new ArrayList<>(stats);
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try {
            byte[] file = files.get(path.substring(1));
            if (file != null) {
                send(exchange, path.endsWith(".png") ? "image/png" : path.endsWith(".zip") ? "application/zip" : "video/mp4", file);
                return;
            }
            JsonObject body = readBody(exchange);
            JsonObject answer;
            if (path.equals("/api/v1/setdeviceid")) {
                answer = answer(2001, "device registered");
                answer.addProperty("deviceId", nextDeviceId.getAndIncrement());
            } else if (!seed.getAsJsonArray("publishers").contains(body.get("token"))) {
                answer = answer(4001, "unknown publisher token");
            } else if (path.equals("/api/getunitad")) {
                answer = unit(string(body, "unitCode"));
            } else if (path.equals("/api/getad")) {
                answer = ad(string(body, "unitCode"));
            } else if (path.equals("/api/checkValidity")) {
                String adToken = string(body, "verifyToken");
                boolean unused = adTokens.containsKey(adToken) && !usedAdTokens.contains(adToken)
                        && adTokens.get(adToken) == body.get("adId").getAsInt();
                answer = unused ? answer(2002, "show the stored ad") : ad(string(body, "unitCode"));
            } else if (path.equals("/api/v1/setstat")) {
                String adToken = string(body, "verifyToken");
                if (adTokens.containsKey(adToken) && usedAdTokens.add(adToken)) {
                    stats.add(body);
                    answer = answer(2001, "stat recorded");
                } else {
                    answer = answer(4003, "unknown or used ad token");
                }
            } else if (path.matches("/api/v1/set(installstat|removestat|sdklog)")) {
                answer = answer(2001, "recorded");
            } else {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                return;
            }
            send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject unit(String unitCode) {
        JsonObject unit = find("units", "unitCode", unitCode);
        if (unit == null) {
            return answer(4002, "unknown unit");
        }
        JsonObject answer = answer(2001, "unit");
        answer.add("id", unit.get("id"));
        answer.addProperty("style_id", 1);
        answer.add("name", unit.get("name"));
        answer.add("unitCode", unit.get("unitCode"));
        answer.add("type", unit.get("type"));
        answer.add("close_enable", unit.get("closeEnable"));
        answer.addProperty("sub_type", "fullscreen");
        answer.add("value", unit.get("interval"));
        return answer;
    }

    /** The unit's first ad, with a new ad token and its paths made absolute; a field the ad lacks is sent as null. */
    private JsonObject ad(String unitCode) {
        JsonObject unit = find("units", "unitCode", unitCode);
        if (unit == null || unit.getAsJsonArray("ads").size() == 0) {
            return answer(4002, "no ad for this unit");
        }
        JsonObject ad = find("ads", "id", unit.getAsJsonArray("ads").get(0).getAsString());
        String adToken = UUID.randomUUID().toString();
        adTokens.put(adToken, ad.get("id").getAsInt());
        JsonObject answer = answer(2001, "ad");
        for (String key : new String[]{"id", "type", "name", "multimediaId", "tariff", "orientation"}) {
            answer.add(key, ad.get(key));
        }
        for (String key : new String[]{"link", "startPicUrl", "logo"}) {
            answer.addProperty(key, baseUrl() + ad.get(key).getAsString());
        }
        answer.addProperty("endPic", baseUrl() + ad.get("startPicUrl").getAsString());
        answer.addProperty("endWeb", baseUrl());
        answer.addProperty("action", "");
        answer.addProperty("smsTxt", "");
        answer.addProperty("actionType", 0);
        answer.addProperty("packageName", "");
        answer.addProperty("forceLink", 0);
        answer.addProperty("token", adToken);
        answer.addProperty("adUnitId", unitCode);
        answer.addProperty("closeEnable", unit.get("closeEnable").getAsInt() == 1);
        return answer;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement item : seed.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The common fields; date and time in the forms that the SDK's AdLoader parses. */
    private static JsonObject answer(int code, String message) {
        Date now = new Date();
        JsonObject answer = new JsonObject();
        answer.addProperty("date", new SimpleDateFormat("y-M-d").format(now));
        answer.addProperty("time", new SimpleDateFormat("H:m:s").format(now));
        answer.addProperty("responseCode", code);
        answer.addProperty("responseMessage", message);
        return answer;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        JsonElement body = new JsonParser().parse(bytes.toString("UTF-8"));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
