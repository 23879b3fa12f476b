// Part of the backend stand-in (see BackendServer): accounts. A mobile number registers (POST /auth/register/) and
// gets a one-time code by SMS; the SMS gateway is an outside service, so the code is printed to the log and a test
// reads it with code(server, phone). Only that code obtains a token (POST /auth/obtain-token/), which identifies the
// user on later calls. The Google sign-in stand-in's id token is taken as an unsigned JWT whose payload's "email"
// claim names the account; its email then logs in the same way. The profile (GET/PUT /auth/profile/, JSON or a
// multipart "avatar" served back under /media/avatar/), a changed mobile number verified by a code again
// (POST /auth/profile-verify/), and GET /api/wallet/sum/.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthRoutes {

    private static final String[] PROFILE_FIELDS = {"email", "first_name", "last_name", "nick_name", "gender", "birthday"};

    private AuthRoutes() {
    }

    /** Codes sent and not yet used (by mobile number), accounts by their current login name, stored avatars. */
    private static final class Accounts {
        final SecureRandom random = new SecureRandom();
        final Map<String, String> codes = new ConcurrentHashMap<>();
        final Map<String, User> byLogin = new ConcurrentHashMap<>();
        final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

        String newCode(String phone) {
            String code = String.valueOf(10000 + random.nextInt(90000));
            codes.put(phone, code);
            System.err.println("[backend] SMS to " + phone + ": verification code " + code);
            return code;
        }

        /** The account that logs in under this name (a mobile number or an email), made on first use. */
        User login(State state, String name) {
            return byLogin.computeIfAbsent(name, state::user);
        }
    }

    /** A user's profile in the app's Profile JSON, and a mobile number waiting for its code (under the lock). */
    private static final class Account {
        final JsonObject profile = new JsonObject();
        String pendingPhone;
    }

    private static Accounts accounts(State state) {
        return state.area(Accounts.class, Accounts::new);
    }

    private static Account account(User user) {
        return user.data(Account.class, Account::new);
    }

    private static JsonObject profile(User user) {
        return account(user).profile;
    }

    /** Test control: the code last sent by SMS to this number and not yet used, or null. */
    public static String code(BackendServer server, String phone) {
        return accounts(server.state()).codes.get(phone);
    }

    static void register(BackendServer server) {
        server.route("POST", "/auth/register/", request -> {
            String phone = string(request.json(), "phone_number");
            if (!phone.matches("98\\d{10}")) throw new HttpError(400, "Enter a valid mobile number.");
            accounts(request.state()).newCode(phone);
            JsonObject answer = new JsonObject();
            answer.addProperty("phone_number", phone);
            return answer;
        });
        server.route("POST", "/auth/obtain-token/", request -> {
            JsonObject body = request.json();
            String username = string(body, "username");
            String password = string(body, "password");
            Accounts accounts = accounts(request.state());
            boolean valid = username.contains("@")
                    ? username.equals(googleEmail(password))
                    : !password.isEmpty() && accounts.codes.remove(username, password);
            if (!valid) throw fieldError("Unable to log in with provided credentials.");
            User user = accounts.login(request.state(), username);
            if (username.contains("@")) {
                synchronized (account(user)) {
                    profile(user).addProperty("email", username);
                }
            }
            return tokens(request.state(), user);
        });
        server.route("GET", "/auth/profile/", request -> {
            User user = Auth.user(request);
            synchronized (account(user)) {
                return profileJson(request, user);
            }
        });
        server.route("PUT", "/auth/profile/", request -> {
            User user = Auth.user(request);
            String type = request.header("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                byte[] image = part(request.body(), type.substring(type.indexOf("boundary=") + 9), "avatar");
                if (image == null) throw fieldError("No avatar file was submitted.");
                String name = user.id + "-" + request.state().nextId() + ".jpg";
                accounts(request.state()).avatars.put(name, image);
                synchronized (account(user)) {
                    profile(user).addProperty("avatar", "/media/avatar/" + name);
                    return profileJson(request, user);
                }
            }
            return saveProfile(request, user, request.json());
        });
        server.route("GET", "/media/avatar/{name}", request -> {
            byte[] image = accounts(request.state()).avatars.get(request.param("name"));
            if (image == null) throw new HttpError(404, "Not found.");
            request.sendBytes(200, "image/jpeg", image);
            return null;
        });
        server.route("POST", "/auth/profile-verify/", request -> {
            User user = Auth.user(request);
            String code = string(request.json(), "password");
            Accounts accounts = accounts(request.state());
            Account account = account(user);
            synchronized (account) {
                String phone = account.pendingPhone;
                if (phone == null || code.isEmpty() || !accounts.codes.remove(phone, code)) {
                    throw fieldError("The verification code is not valid.");
                }
                User owner = accounts.byLogin.putIfAbsent(phone, user);
                if (owner != null && owner != user) throw fieldError("This mobile number is already registered.");
                // the old number, if any, is free again: it now registers a new account
                String old = string(profileJson(request, user), "phone_number");
                if (!old.isEmpty()) accounts.byLogin.put(old, new User(request.state().nextId(), old));
                account.profile.addProperty("phone_number", phone);
                account.pendingPhone = null;
            }
            return tokens(request.state(), user);
        });
        server.route("GET", "/api/wallet/sum/", request -> {
            User user = Auth.user(request);
            JsonObject answer = new JsonObject();
            answer.addProperty("wallet_sum", Wallet.of(user).balance());
            answer.addProperty("point_sum", Points.of(user).sum());
            answer.addProperty("unread_messages", MessageRoutes.unread(user));
            answer.addProperty("invite_used", InviteRoutes.used(user));
            synchronized (account(user)) {
                answer.add("profile", profileJson(request, user));
            }
            return answer;
        });
    }

    /** Stores the sent fields; a new mobile number is kept aside and gets a code, and changes once verified. */
    private static JsonObject saveProfile(Request request, User user, JsonObject body) {
        Account account = account(user);
        synchronized (account) {
            if (body.has("phone_number")) {
                String phone = string(body, "phone_number");
                if (!phone.matches("98\\d{10}")) throw fieldError("Enter a valid mobile number.");
                User owner = accounts(request.state()).byLogin.get(phone);
                if (owner != null && owner != user) throw fieldError("This mobile number is already registered.");
                account.pendingPhone = phone;
                accounts(request.state()).newCode(phone);
            }
            if (body.has("birthday")) {
                String[] parts = string(body, "birthday").split("-");
                if (parts.length != 3) throw fieldError("Date has wrong format. Use YYYY-MM-DD.");
                body.addProperty("birthday", String.format("%04d-%02d-%02d",
                        Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            }
            for (String field : PROFILE_FIELDS) {
                if (body.has(field)) account.profile.add(field, body.get(field));
            }
            return profileJson(request, user);
        }
    }

    /** The profile as the app reads it, the avatar as a URL on this server. */
    private static JsonObject profileJson(Request request, User user) {
        JsonObject profile = profile(user).deepCopy();
        if (!profile.has("phone_number") && !user.phone.contains("@")) profile.addProperty("phone_number", user.phone);
        if (profile.has("avatar")) {
            profile.addProperty("avatar", "http://" + request.header("Host") + profile.get("avatar").getAsString());
        }
        return profile;
    }

    private static JsonObject tokens(State state, User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", state.issueToken(user));
        answer.addProperty("fino_token", OrderRoutes.finoToken(user));
        return answer;
    }

    /** The email claim of an id token "header.payload.signature" (base64url JSON payload), or null. */
    private static String googleEmail(String idToken) {
        String[] parts = idToken.split("\\.");
        try {
            JsonElement payload = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return payload.getAsJsonObject().get("email").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"" + name + "\"")) {
                int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
                return part.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String string(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    /** A validation error as the app reads it: {"non_field_errors": [text]}. */
    private static HttpError fieldError(String text) {
        JsonObject body = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(text);
        body.add("non_field_errors", errors);
        return new HttpError(400, body);
    }
}
