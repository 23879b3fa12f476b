// Part of the backend stand-in (see BackendServer): one HTTP request as a route's handler sees it, and its reply.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {

    final Map<String, String> params = new HashMap<>();
    private final HttpExchange exchange;
    private final State state;
    private byte[] body;
    private int status;

    Request(HttpExchange exchange, State state) {
        this.exchange = exchange;
        this.state = state;
    }

    public State state() {
        return state;
    }

    /** The path segment that the route's pattern names {name}. */
    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] body() throws IOException {
        if (body == null) {
            body = exchange.getRequestBody().readAllBytes();
        }
        return body;
    }

    public String text() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    /** The JSON object sent as the body (empty when there is none); 400 when the body is something else. */
    public JsonObject json() throws IOException {
        String text = text();
        if (text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = new JsonParser().parse(text);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new HttpError(400, "JSON parse error.");
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    public Map<String, String> form() throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text().split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return fields;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    /** Sends the body as JSON (a JsonElement as it is, anything else through BackendServer.GSON); null sends none. */
    public void send(int status, Object body) throws IOException {
        this.status = status;
        byte[] bytes = body == null ? new byte[0] : BackendServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends a file's bytes (an uploaded image served back) with its content type. */
    public void sendBytes(int status, String contentType, byte[] bytes) throws IOException {
        this.status = status;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    boolean sent() {
        return status != 0;
    }

    int status() {
        return status;
    }
}
