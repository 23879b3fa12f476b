// Part of the backend stand-in (see BackendServer): package orders (POST /api/order/), wallet top-ups
// (POST /api/payment/) and the two gateways that an order offers, which are billing stand-ins: SAMAN's page answers
// with the app's yararefill deep link, FINO's prepares the card payment on a stubs.payment.PaymentServer and
// verifies it there. Nothing is paid unless a test's own call (setPaid, or the PaymentServer's approve) pays it.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.payment.PaymentServer;

public final class OrderRoutes {

    /** One order or top-up: its owner, its wallet transaction and, for a package, the purchase in it. */
    private static final class Order {
        final User user;
        final int price;
        final JsonObject transaction;

        Order(User user, int price, JsonObject transaction) {
            this.user = user;
            this.price = price;
            this.transaction = transaction;
        }
    }

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private PaymentServer payments;

    /** This backend's orders and gateways. */
    public static OrderRoutes of(BackendServer server) {
        return server.state().area(OrderRoutes.class, OrderRoutes::new);
    }

    static void register(BackendServer server) {
        server.route("POST", "/api/order/", request -> {
            User user = Auth.user(request);
            JsonObject body = request.json();
            if (!body.has("package") || !body.has("phone_number")) {
                throw new HttpError(400, "package and phone_number are required.");
            }
            long packageId = body.get("package").getAsLong();
            JsonObject chargePackage = request.state().chargePackage(packageId);
            int price = packageId == 1 && body.has("custom_charge") ? body.get("custom_charge").getAsInt()
                    : chargePackage == null ? 0 : chargePackage.get("price").getAsInt();
            if (price <= 0) {
                throw new HttpError(400, "Unknown package or amount.");
            }
            boolean wow = body.has("is_wow") && body.get("is_wow").getAsBoolean();
            JsonObject purchase = new JsonObject();
            purchase.addProperty("phone_number", body.get("phone_number").getAsString());
            purchase.addProperty("is_wow", wow);
            purchase.addProperty("package", chargePackage == null ? price + "" : chargePackage.get("title").getAsString());
            JsonObject payment = payment(request.state());
            purchase.add("payment", payment);
            Wallet wallet = Wallet.of(user);
            Order order;
            synchronized (wallet) {
                purchase.addProperty("is_consumed", wallet.balance() >= price);
                order = new Order(user, price, wallet.add(-price, "purchase", purchase));
            }
            of(server).orders.put(payment.get("invoice_number").getAsString(), order);
            if (purchase.get("is_consumed").getAsBoolean()) {
                Points.of(user).add(points(price), purchase.get("package").getAsString());
            }
            JsonObject answer = answer(server, order, payment);
            answer.addProperty("package", packageId);
            answer.addProperty("is_wow", wow);
            answer.add("payment", payment.deepCopy());
            return answer;
        });
        server.route("POST", "/api/payment/", request -> {
            User user = Auth.user(request);
            JsonObject body = request.json();
            int amount = body.has("amount") ? body.get("amount").getAsInt() : 0;
            if (amount <= 0) {
                throw new HttpError(400, "amount must be positive.");
            }
            JsonObject payment = payment(request.state());
            Order order = new Order(user, amount, Wallet.of(user).add(amount, "payment", payment));
            of(server).orders.put(payment.get("invoice_number").getAsString(), order);
            JsonObject answer = answer(server, order, payment);
            answer.add("invoice_number", payment.get("invoice_number"));
            return answer;
        });
        server.route("GET", "/gateway/saman/{invoice}/", request -> {
            Order order = of(server).order(request.param("invoice"));
            JsonObject answer = new JsonObject();
            answer.addProperty("location", "yararefill://payment?payment_status=" + paid(order));
            return answer;
        });
        server.route("GET", "/gateway/fino/{invoice}/", request -> {
            String invoice = request.param("invoice");
            Order order = of(server).order(invoice);
            PaymentServer payments = of(server).paymentServer();
            if (payments.payment(invoice) == null) {
                payments.createPayment(invoice, order.price * 10, finoToken(order.user));
            }
            return new JsonObject();
        });
        server.route("POST", "/gateway/fino/{invoice}/", request -> {
            String invoice = request.form().get("invoice_number");
            Order order = of(server).order(request.param("invoice"));
            if (request.param("invoice").equals(invoice) && of(server).paymentServer().verify(invoice)) {
                of(server).setPaid(invoice);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("payment_status", paid(order));
            return answer;
        });
    }

    /** The card-payment token that the user's login hands out (fino_token), which the PaymentServer knows them by. */
    public static String finoToken(User user) {
        return "fino-" + user.id + "-" + Integer.toHexString(user.phone.hashCode());
    }

    /** The PaymentServer behind the FINO gateway, started on first use; the payment module is pointed at it. */
    public synchronized PaymentServer paymentServer() throws IOException {
        if (payments == null) {
            try {
                payments = new PaymentServer().start();
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return payments;
    }

    /** Test control (the bank's answer): the order or top-up with this invoice number is paid. */
    public void setPaid(String invoice) {
        Order order = order(invoice);
        Wallet wallet = Wallet.of(order.user);
        synchronized (wallet) {
            JsonObject purchase = order.transaction.has("purchase") ? order.transaction.getAsJsonObject("purchase") : null;
            JsonObject payment = purchase != null ? purchase.getAsJsonObject("payment") : order.transaction.getAsJsonObject("payment");
            if (payment.get("paid_status").getAsBoolean()) {
                return;
            }
            payment.addProperty("paid_status", true);
            if (purchase != null) {
                wallet.add(order.price, "payment", payment.deepCopy());
                purchase.addProperty("is_consumed", true);
                Points.of(order.user).add(points(order.price), purchase.get("package").getAsString());
            }
        }
    }

    private Order order(String invoice) {
        Order order = orders.get(invoice);
        if (order == null) {
            throw new HttpError(404, "Not found.");
        }
        return order;
    }

    private static boolean paid(Order order) {
        synchronized (Wallet.of(order.user)) {
            JsonObject t = order.transaction;
            return t.has("purchase") ? t.getAsJsonObject("purchase").get("is_consumed").getAsBoolean()
                    : t.getAsJsonObject("payment").get("paid_status").getAsBoolean();
        }
    }

    private static int points(int price) {
        return Math.max(1, price / 1000);
    }

    private static JsonObject payment(State state) {
        JsonObject payment = new JsonObject();
        payment.add("created_time", BackendServer.GSON.toJsonTree(new java.util.Date()));
        payment.addProperty("paid_status", false);
        payment.addProperty("invoice_number", "INV-" + state.nextId());
        return payment;
    }

    /** The Order JSON the app reads: price (toman), price_rial, is_consumed and the gateways on this machine. */
    private static JsonObject answer(BackendServer server, Order order, JsonObject payment) {
        JsonObject answer = new JsonObject();
        answer.addProperty("price", order.price);
        answer.addProperty("price_rial", order.price * 10);
        answer.addProperty("is_consumed", paid(order));
        JsonArray gateways = new JsonArray();
        String invoice = payment.get("invoice_number").getAsString();
        gateways.add(gateway("سامان", "1", "1", server.baseUrl() + "/gateway/saman/" + invoice + "/"));
        gateways.add(gateway("پرداخت کارتی", "3", "5", server.baseUrl() + "/gateway/fino/" + invoice + "/"));
        answer.add("gateways", gateways);
        return answer;
    }

    private static JsonObject gateway(String title, String type, String code, String url) {
        JsonObject gateway = new JsonObject();
        gateway.addProperty("title", title);
        gateway.addProperty("type", type);
        gateway.addProperty("code", code);
        gateway.addProperty("url", url);
        return gateway;
    }
}
