// Part of the backend stand-in (see BackendServer): POST /api/gift/ charges the package that a gift pin code names
// (GiftCodes) to the given number, once per code.
package stubs.backend;

import com.google.gson.JsonObject;

final class GiftRoutes {

    private GiftRoutes() {
    }

    static void register(BackendServer server) {
        server.route("POST", "/api/gift/", request -> {
            JsonObject body = request.json();
            String phone = body.has("phone_number") ? body.get("phone_number").getAsString() : "";
            String pin = body.has("pin_code") ? body.get("pin_code").getAsString() : "";
            if (!phone.matches("(\\+?98|0)9\\d{9}")) {
                throw new HttpError(400, "Enter a valid phone number.");
            }
            if (!pin.matches("D\\d{15}") || request.state().chargePackage(Long.parseLong(pin.substring(1, 4))) == null) {
                throw new HttpError(400, "Invalid gift code.");
            }
            long packageId = GiftCodes.of(request.state()).use(pin, phone);
            JsonObject answer = new JsonObject();
            answer.addProperty("phone_number", phone);
            answer.add("package", request.state().chargePackage(packageId));
            return answer;
        });
    }
}
