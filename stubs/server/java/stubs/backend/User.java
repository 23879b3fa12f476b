// Part of the backend stand-in (see BackendServer): a user account, keyed by phone number in State.
package stubs.backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class User {

    public final long id;
    public final String phone;
    private final Map<Class<?>, Object> data = new ConcurrentHashMap<>();

    User(long id, String phone) {
        this.id = id;
        this.phone = phone;
    }

    /**
     * This user's data of one API area (profile, wallet, points...), made by create on first use. An area keeps its
     * own class for it and synchronizes on it when it changes it.
     */
    public <T> T data(Class<T> type, Supplier<T> create) {
        return type.cast(data.computeIfAbsent(type, key -> create.get()));
    }
}
