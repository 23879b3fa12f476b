// Part of the backend stand-in (see BackendServer): the quests. GET /api/ads/ lists the seed ads (ads.json) with
// LAST_CHANGE; POST /api/ads/ takes the installed app quests as cipher_data, encrypted under a key derived from that
// LAST_CHANGE, and credits each quest's points once; a voucher ad's coupon is generated once per user and ad.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AdsRoutes {

    private static final String APK = "0";
    private static final String VOUCHER = "5";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AdsRoutes() {
    }

    /** One user's quests: the app quests already credited, and the coupon of each voucher ad. */
    private static final class Quests {
        final Set<Integer> credited = new HashSet<>();
        final Map<Integer, String> coupons = new HashMap<>();
    }

    private static Quests quests(User user) {
        return user.data(Quests.class, Quests::new);
    }

    private static JsonObject ad(int id) {
        for (JsonElement ad : State.seed("ads.json").getAsJsonArray()) {
            if (ad.getAsJsonObject().get("id").getAsInt() == id) {
                return ad.getAsJsonObject();
            }
        }
        throw new HttpError(404, "Not found.");
    }

    private static JsonObject voucher(Request request) {
        try {
            JsonObject ad = ad(Integer.parseInt(request.param("id")));
            if (ad.get("ad_type").getAsString().equals(VOUCHER)) {
                return ad;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new HttpError(404, "Not found.");
    }

    /** LAST_CHANGE as the ads list sends it. */
    static String lastChange(State state) {
        return BackendServer.GSON.toJsonTree(state.lastChange()).getAsString();
    }

    /** The key the app derives from LAST_CHANGE (PackageInteractionsService.postInstalledApps). */
    static String key(String lastChange) {
        String time = convertTimestamp(lastChange);
        StringBuilder key = new StringBuilder();
        // even 17th character: the characters at odd indexes 15 to 1; else those at even indexes 16 to 2
        for (int i = time.charAt(16) % 2 == 0 ? 15 : 16; i > 0; i -= 2) {
            key.append(time.charAt(i));
        }
        return key.substring(0, key.length() - 3) + lastChange.substring(lastChange.length() - 3);
    }

    /** The app's MainActivity.convertTimestamp: LAST_CHANGE as digits, yyyyMMddHHmmssSSS. */
    static String convertTimestamp(String lastChange) {
        return lastChange.replaceAll("[^0-9]", "");
    }

    /** Undoes the app's ToasterDialogBuilder.encrypt: AES/CBC/PKCS5 under SHA-256(key), the IV first, in Base64. */
    static String decrypt(String key, String data) {
        try {
            byte[] bytes = Base64.getDecoder().decode(data);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(Arrays.copyOf(bytes, 16)));
            return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new HttpError(400, "Invalid cipher_data.");
        }
    }

    static void register(BackendServer server) {
        server.route("GET", "/api/ads/", request -> {
            Quests quests = quests(Auth.user(request));
            JsonArray ads = new JsonArray();
            synchronized (quests) {
                for (JsonElement ad : State.seed("ads.json").getAsJsonArray()) {
                    JsonObject item = ad.getAsJsonObject();
                    if (!(item.get("ad_type").getAsString().equals(APK) && quests.credited.contains(item.get("id").getAsInt()))) {
                        ads.add(item);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("LAST_CHANGE", lastChange(request.state()));
            answer.add("ads", ads);
            return answer;
        });
        server.route("POST", "/api/ads/", request -> {
            User user = Auth.user(request);
            String data = request.form().get("cipher_data");
            if (data == null) {
                throw new HttpError(400, "cipher_data is required.");
            }
            JsonArray installed;
            try {
                installed = new JsonParser().parse(decrypt(key(lastChange(request.state())), data)).getAsJsonArray();
            } catch (RuntimeException e) {
                throw e instanceof HttpError ? e : new HttpError(400, "Invalid cipher_data.");
            }
            Quests quests = quests(user);
            int credited = 0;
            synchronized (quests) {
                for (JsonElement item : installed) {
                    JsonObject ad = ad(item.getAsJsonObject().get("item_id").getAsInt());
                    if (ad.get("ad_type").getAsString().equals(APK) && quests.credited.add(ad.get("id").getAsInt())) {
                        Points.of(user).add(ad.get("point").getAsInt(), ad.get("title").getAsString());
                        credited++;
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("credited", credited);
            return answer;
        });
        server.route("DELETE", "/api/ads/0/", request -> {
            Auth.user(request);
            if (!request.json().has("package_name")) {
                throw new HttpError(400, "package_name is required.");
            }
            return null;
        });
        server.route("GET", "/api/ads/{id}/coupon/", request -> {
            Quests quests = quests(Auth.user(request));
            int id = voucher(request).get("id").getAsInt();
            JsonObject answer = new JsonObject();
            synchronized (quests) {
                // empty until the user generates it
                answer.addProperty("coupon_code", quests.coupons.getOrDefault(id, ""));
            }
            return answer;
        });
        server.route("PUT", "/api/ads/{id}/coupon/", request -> {
            Quests quests = quests(Auth.user(request));
            int id = voucher(request).get("id").getAsInt();
            JsonObject answer = new JsonObject();
            synchronized (quests) {
                answer.addProperty("coupon_code", quests.coupons.computeIfAbsent(id, key -> {
                    StringBuilder code = new StringBuilder();
                    for (int i = 0; i < 10; i++) {
                        code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
                    }
                    return code.toString();
                }));
            }
            return answer;
        });
    }
}
