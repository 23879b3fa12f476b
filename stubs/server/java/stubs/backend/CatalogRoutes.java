// Part of the backend stand-in (see BackendServer): the app config and the operator catalogue.
package stubs.backend;

import com.google.gson.JsonObject;

final class CatalogRoutes {

    private CatalogRoutes() {
    }

    static void register(BackendServer server) {
        JsonObject config = State.seed("config.json").getAsJsonObject();
        server.route("GET", "/api/last_change/", request -> {
            JsonObject answer = config.deepCopy();
            answer.add("LAST_CHANGE", BackendServer.GSON.toJsonTree(request.state().lastChange()));
            return answer;
        });
        server.route("GET", "/api/operator/", request -> request.state().operators());
    }
}
