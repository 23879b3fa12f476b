// Part of the backend stand-in (see BackendServer): thrown by a handler to answer with an error status and body.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HttpError extends RuntimeException {

    public final int status;
    public final JsonElement body;

    /** Answers {"detail": detail}, the error shape that the app reads. */
    public HttpError(int status, String detail) {
        this(status, detail(detail));
    }

    public HttpError(int status, JsonElement body) {
        super(status + " " + body);
        this.status = status;
        this.body = body;
    }

    private static JsonObject detail(String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("detail", detail);
        return body;
    }
}
