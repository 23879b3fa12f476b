// Part of the backend stand-in (see BackendServer): a user's wallet. Its transactions are what GET /api/wallet/
// lists, in the app's UserTransaction JSON (price: + income, - outlay; created_time; payment or purchase), and
// its balance is their sum, counting paid payments and consumed purchases only.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class Wallet {

    private final List<JsonObject> transactions = new ArrayList<>();

    public static Wallet of(User user) {
        return user.data(Wallet.class, Wallet::new);
    }

    /** Records a transaction; the same object may be changed later (a payment that gets paid) under this lock. */
    public synchronized JsonObject add(int price, String key, JsonObject paymentOrPurchase) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("price", price);
        transaction.add("created_time", BackendServer.GSON.toJsonTree(new Date()));
        transaction.add(key, paymentOrPurchase);
        transactions.add(transaction);
        return transaction;
    }

    /** Copies of the transactions, newest first. */
    public synchronized List<JsonObject> transactions() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject t : transactions) {
            copy.add(t.deepCopy());
        }
        Collections.reverse(copy);
        return copy;
    }

    public synchronized int balance() {
        int sum = 0;
        for (JsonObject t : transactions) {
            if (flag(t, "payment", "paid_status") || flag(t, "purchase", "is_consumed")) {
                sum += t.get("price").getAsInt();
            }
        }
        return sum;
    }

    private static boolean flag(JsonObject transaction, String key, String name) {
        JsonElement part = transaction.get(key);
        return part != null && part.isJsonObject() && part.getAsJsonObject().has(name)
                && part.getAsJsonObject().get(name).getAsBoolean();
    }
}
