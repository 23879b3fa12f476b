// Stand-in for the app's backend (the REST API of com.tallenex.topup.api.ApiService): an in-process HTTP server on
// 127.0.0.1 at a free port, answering from its State. Each area of the API registers its routes in the constructor.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** Writes and reads JSON as the app's ApiClient does. */
    public static final Gson GSON = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            .disableHtmlEscaping()
            .create();

    /** A route's work: the returned value, unless the handler already sent a reply, goes out as JSON with 200. */
    public interface Handler {
        Object handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String[] segments, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.handler = handler;
        }
    }

    private final State state = new State();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        CatalogRoutes.register(this);
        MessageRoutes.register(this);
        GiftRoutes.register(this);
        InviteRoutes.register(this);
        AuthRoutes.register(this);
        OrderRoutes.register(this);
        RewardRoutes.register(this);
        AdsRoutes.register(this);
        WalletRoutes.register(this);
    }

    public State state() {
        return state;
    }

    /** Registers a handler for a method and a path such as "/api/ads/{adId}/coupon/"; the slashes around it are optional. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(), segments(pattern), handler));
    }

    public synchronized BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Test control: the requests served so far, in order, each as "METHOD /path". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static String[] segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    private void dispatch(HttpExchange exchange) {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        String[] segments = segments(path);
        Request request = new Request(exchange, state);
        try {
            Route found = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Map<String, String> params = match(route.segments, segments);
                pathKnown |= params != null;
                if (params != null && route.method.equals(method)) {
                    request.params.putAll(params);
                    found = route;
                    break;
                }
            }
            if (found == null) {
                throw pathKnown ? new HttpError(405, "Method \"" + method + "\" not allowed.") : new HttpError(404, "Not found.");
            }
            Object result = found.handler.handle(request);
            if (!request.sent()) {
                request.send(result == null ? 204 : 200, result);
            }
        } catch (HttpError e) {
            reply(request, e.status, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject body = new JsonObject();
            body.addProperty("detail", e.toString());
            reply(request, 500, body);
        } finally {
            System.err.println("[backend] " + method + " " + exchange.getRequestURI() + " -> " + request.status());
            exchange.close();
        }
    }

    private static void reply(Request request, int status, Object body) {
        try {
            if (!request.sent()) {
                request.send(status, body);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                params.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
            } else if (!pattern[i].equals(path[i])) {
                return null;
            }
        }
        return params;
    }
}
