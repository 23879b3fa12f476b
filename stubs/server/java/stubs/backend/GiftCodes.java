// Part of the backend stand-in (see BackendServer): the gift pin codes, "D" + the package id in three digits + twelve
// more digits. Codes come from seed data (gift_codes.json) or are issued by reward claims; POST /api/gift/ uses each
// once, charging its package to a number.
package stubs.backend;

import com.google.gson.JsonElement;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class GiftCodes {

    private final SecureRandom random = new SecureRandom();
    /** Pin code to the number it was charged to; "" while unused. */
    private final Map<String, String> codes = new HashMap<>();

    private GiftCodes() {
        for (JsonElement code : State.seed("gift_codes.json").getAsJsonArray()) {
            codes.put(code.getAsString(), "");
        }
    }

    public static GiftCodes of(State state) {
        return state.area(GiftCodes.class, GiftCodes::new);
    }

    /** A new unused pin code for the package (id 1..999), e.g. "D101482913570264". */
    public synchronized String issue(long packageId) {
        String code;
        do {
            code = String.format("D%03d%06d%06d", packageId, random.nextInt(1000000), random.nextInt(1000000));
        } while (codes.containsKey(code));
        codes.put(code, "");
        return code;
    }

    /** The id of the package that the code names, once per code: an unknown or used code is refused. */
    public synchronized long use(String code, String phone) {
        String usedBy = codes.get(code);
        if (usedBy == null) {
            throw new HttpError(404, "Gift code not found.");
        }
        if (!usedBy.isEmpty()) {
            throw new HttpError(400, "Gift code has already been used.");
        }
        codes.put(code, phone);
        return Long.parseLong(code.substring(1, 4));
    }
}
