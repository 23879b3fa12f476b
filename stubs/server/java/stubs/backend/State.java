// Part of the backend stand-in (see BackendServer): its in-memory, thread-safe state, and the seed data files it
// loads from the class path (stubs/server/resources/stubs/backend/).
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public final class State {

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, User> usersByPhone = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<Class<?>, Object> areas = new ConcurrentHashMap<>();
    private final JsonArray operators = seed("operators.json").getAsJsonArray();
    private Date lastChange = new Date();

    /** Reads a seed data file from stubs/backend/ on the class path. */
    public static JsonElement seed(String name) {
        InputStream in = State.class.getResourceAsStream("/stubs/backend/" + name);
        if (in == null) {
            throw new IllegalStateException("missing seed file stubs/backend/" + name);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The user with this phone number, created on first use. */
    public User user(String phone) {
        return usersByPhone.computeIfAbsent(phone, key -> new User(nextId(), key));
    }

    /** A new token for the user, which Auth then resolves to that user. */
    public String issueToken(User user) {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        usersByToken.put(token.toString(), user);
        return token.toString();
    }

    public User userByToken(String token) {
        return usersByToken.get(token);
    }

    /** The state of one API area that is not per user (codes, coupons...), made by create on first use. */
    public <T> T area(Class<T> type, Supplier<T> create) {
        return type.cast(areas.computeIfAbsent(type, key -> create.get()));
    }

    /** The operator catalogue: operators with their categories, sub-categories and packages. */
    public synchronized JsonArray operators() {
        return operators.deepCopy();
    }

    /** The package with this id in the catalogue, or null. */
    public synchronized JsonObject chargePackage(long id) {
        for (JsonElement operator : operators) {
            for (JsonElement category : operator.getAsJsonObject().getAsJsonArray("categories")) {
                JsonObject found = findPackage(category.getAsJsonObject(), id);
                if (found != null) {
                    return found.deepCopy();
                }
            }
        }
        return null;
    }

    private static JsonObject findPackage(JsonObject category, long id) {
        for (String key : new String[]{"packages", "subs"}) {
            if (category.has(key)) {
                for (JsonElement element : category.getAsJsonArray(key)) {
                    JsonObject item = element.getAsJsonObject();
                    JsonObject found = key.equals("packages")
                            ? (item.get("id").getAsLong() == id ? item : null)
                            : findPackage(item, id);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** When the catalogue last changed; the app downloads it again when this is newer than its stored time. */
    public synchronized Date lastChange() {
        return new Date(lastChange.getTime());
    }

    /** Marks the catalogue changed now (strictly later than before). */
    public synchronized void touchCatalogue() {
        lastChange = new Date(Math.max(System.currentTimeMillis(), lastChange.getTime() + 1));
    }
}
