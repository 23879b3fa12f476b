// Part of the backend stand-in (see BackendServer): a user's points ledger. Purchases earn points and reward claims
// spend them; GET /api/point/ lists the entries in the app's Point JSON, and the sum is the user's points.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class Points {

    private final List<JsonObject> entries = new ArrayList<>();

    public static Points of(User user) {
        return user.data(Points.class, Points::new);
    }

    public synchronized void add(int point, String description) {
        JsonObject entry = new JsonObject();
        entry.addProperty("point", point);
        entry.add("created_time", BackendServer.GSON.toJsonTree(new Date()));
        entry.addProperty("description", description);
        entries.add(entry);
    }

    /** Spends the points when the sum covers them; false leaves the ledger as it was. */
    public synchronized boolean spend(int point, String description) {
        if (point > sum()) {
            return false;
        }
        add(-point, description);
        return true;
    }

    public synchronized int sum() {
        int sum = 0;
        for (JsonObject entry : entries) {
            sum += entry.get("point").getAsInt();
        }
        return sum;
    }

    /** Copies of the entries, newest first. */
    public synchronized List<JsonObject> entries() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject entry : entries) {
            copy.add(entry.deepCopy());
        }
        Collections.reverse(copy);
        return copy;
    }
}
