// Part of the backend stand-in (see BackendServer): the rewards club. The clubs, their rewards and gifts come from
// seed data (rewards.json, each reward's end date given in days from the server's start); a claim spends the user's
// points (Points), a gift that names a charge package yields a gift code (GiftCodes), and a lottery counts each
// user's entries: the first costs the entrance fee, each further one the participation fee.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class RewardRoutes {

    private static final String LOTTERY = "5";

    private RewardRoutes() {
    }

    /** The seeded club rows, each reward with its end_date and its club's row_type. */
    private static final class Clubs {
        final JsonArray rows = State.seed("rewards.json").getAsJsonArray();
        final Map<Integer, JsonObject> rewards = new HashMap<>();
        final Map<Integer, String> rowTypes = new HashMap<>();

        Clubs() {
            long now = System.currentTimeMillis();
            for (JsonElement club : rows) {
                for (JsonElement element : club.getAsJsonObject().getAsJsonArray("club_reward")) {
                    JsonObject reward = element.getAsJsonObject();
                    long days = reward.remove("ends_in_days").getAsLong();
                    reward.add("end_date", BackendServer.GSON.toJsonTree(new Date(now + days * 86400000L)));
                    rewards.put(reward.get("id").getAsInt(), reward);
                    rowTypes.put(reward.get("id").getAsInt(), club.getAsJsonObject().get("row_type").getAsString());
                }
            }
        }
    }

    /** A user's lottery entries, by reward id. */
    private static final class Entries {
        final Map<Integer, Integer> counts = new HashMap<>();

        synchronized int count(int rewardId) {
            return counts.getOrDefault(rewardId, 0);
        }
    }

    static void register(BackendServer server) {
        server.route("GET", "/api/game_club/show_club_rows/", request -> {
            User user = userOrNull(request);
            JsonArray rows = new JsonArray();
            for (JsonElement club : clubs(request).rows) {
                JsonObject row = club.getAsJsonObject().deepCopy();
                JsonArray rewards = new JsonArray();
                for (JsonElement reward : row.getAsJsonArray("club_reward")) {
                    rewards.add(view(reward.getAsJsonObject(), user));
                }
                row.add("club_reward", rewards);
                rows.add(row);
            }
            return rows;
        });
        server.route("GET", "/api/game_club/show_club_reward/{id}/", request ->
                view(reward(request, request.param("id")), Auth.user(request)));
        server.route("POST", "/api/game_club/purchase_reward/{rewardId}/{giftId}/", RewardRoutes::purchase);
        server.route("GET", "/api/point/", request -> Points.of(Auth.user(request)).entries());
    }

    private static Object purchase(Request request) {
        User user = Auth.user(request);
        JsonObject reward = reward(request, request.param("rewardId"));
        int rewardId = reward.get("id").getAsInt();
        JsonObject gift = null;
        for (JsonElement element : reward.getAsJsonArray("gifts")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(request.param("giftId"))) {
                gift = element.getAsJsonObject();
            }
        }
        if (gift == null) {
            throw new HttpError(404, "Not found.");
        }
        if (BackendServer.GSON.fromJson(reward.get("end_date"), Date.class).before(new Date())) {
            throw refused("مهلت این جایزه به پایان رسیده است.");
        }
        String title = reward.get("title").getAsString();
        boolean lottery = LOTTERY.equals(clubs(request).rowTypes.get(rewardId));
        Entries entries = user.data(Entries.class, Entries::new);
        synchronized (entries) {
            int count = entries.count(rewardId);
            int fee = reward.get(lottery && count > 0 ? "point_participation_fee" : "point_entrance_fee").getAsInt();
            if (!Points.of(user).spend(fee, "دریافت جایزه: " + title)) {
                throw refused("امتیاز شما برای «" + title + "» کافی نیست.");
            }
            if (lottery) {
                entries.counts.put(rewardId, count + 1);
            }
        }
        String message;
        if (gift.has("package_id")) {
            message = "کد هدیه شما: " + GiftCodes.of(request.state()).issue(gift.get("package_id").getAsLong());
        } else if (lottery) {
            message = "شما در «" + title + "» شرکت کردید.";
        } else {
            message = "درخواست «" + title + "» ثبت شد.";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", message);
        answer.add("gift", gift.deepCopy());
        return answer;
    }

    private static Clubs clubs(Request request) {
        return request.state().area(Clubs.class, Clubs::new);
    }

    private static JsonObject reward(Request request, String id) {
        JsonObject reward = id.matches("\\d{1,9}") ? clubs(request).rewards.get(Integer.parseInt(id)) : null;
        if (reward == null) {
            throw new HttpError(404, "Not found.");
        }
        return reward;
    }

    /** The reward as the user sees it: participation_count is the user's own lottery entries. */
    private static JsonObject view(JsonObject reward, User user) {
        JsonObject copy = reward.deepCopy();
        copy.addProperty("participation_count", user == null ? 0
                : user.data(Entries.class, Entries::new).count(reward.get("id").getAsInt()));
        return copy;
    }

    private static User userOrNull(Request request) {
        try {
            return Auth.user(request);
        } catch (HttpError e) {
            return null;
        }
    }

    /** A refused claim, in the shape the app reads its message from. */
    private static HttpError refused(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("message", message);
        return new HttpError(400, body);
    }
}
