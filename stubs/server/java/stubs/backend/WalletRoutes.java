// Part of the backend stand-in (see BackendServer): GET /api/wallet/ lists the user's wallet transactions (the orders
// and top-ups that OrderRoutes recorded in Wallet, with their payment states), newest first.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class WalletRoutes {

    static void register(BackendServer server) {
        server.route("GET", "/api/wallet/", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject transaction : Wallet.of(Auth.user(request)).transactions()) {
                list.add(transaction);
            }
            return list;
        });
    }
}
