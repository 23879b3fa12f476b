// Part of the backend stand-in (see BackendServer): the message box. Each user gets the seed messages
// (messages.json) with a seen flag of their own; PUT marks one seen, and unread() counts for /api/wallet/sum/.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MessageRoutes {

    private MessageRoutes() {
    }

    /** One user's messages, in the app's Message JSON (id, title, message, is_seen, created_time). */
    private static final class Inbox {
        final List<JsonObject> messages = new ArrayList<>();

        Inbox() {
            for (JsonElement seed : State.seed("messages.json").getAsJsonArray()) {
                JsonObject message = seed.getAsJsonObject().deepCopy();
                message.addProperty("is_seen", false);
                messages.add(message);
            }
        }

        JsonObject find(String id) {
            for (JsonObject message : messages) {
                if (message.get("id").getAsString().equals(id)) {
                    return message;
                }
            }
            throw new HttpError(404, "Not found.");
        }
    }

    private static Inbox inbox(User user) {
        return user.data(Inbox.class, Inbox::new);
    }

    /** The count of the user's messages not yet seen. */
    public static int unread(User user) {
        Inbox inbox = inbox(user);
        synchronized (inbox) {
            int count = 0;
            for (JsonObject message : inbox.messages) {
                count += message.get("is_seen").getAsBoolean() ? 0 : 1;
            }
            return count;
        }
    }

    static void register(BackendServer server) {
        server.route("GET", "/api/message_box/", request -> {
            Inbox inbox = inbox(Auth.user(request));
            synchronized (inbox) {
                List<JsonObject> copy = new ArrayList<>();
                for (JsonObject message : inbox.messages) {
                    copy.add(message.deepCopy());
                }
                return copy;
            }
        });
        server.route("GET", "/api/message_box/{id}/", request -> {
            Inbox inbox = inbox(Auth.user(request));
            synchronized (inbox) {
                return inbox.find(request.param("id")).deepCopy();
            }
        });
        server.route("PUT", "/api/message_box/{id}/", request -> {
            Inbox inbox = inbox(Auth.user(request));
            synchronized (inbox) {
                JsonObject message = inbox.find(request.param("id"));
                message.addProperty("is_seen", true);
                return message.deepCopy();
            }
        });
    }
}
