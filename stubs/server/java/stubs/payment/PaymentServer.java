// Stand-in for the card payment server that the payment module (com.tallenex.payment.data.PaymentRepositoryImpl)
// calls: a billing service, not rebuilt. An in-process HTTP server on 127.0.0.1 at a free port. It makes its own
// RSA key pair and hands out the public key, decrypts and checks the card data that it is sent, and keeps the
// payments by invoice number and by trace number. It never pays by itself: a payment stays unpaid unless a test's
// own call approve(invoiceNumber) lets the bank accept it.
package stubs.payment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class PaymentServer {

    /** The merchant whose payments this server takes. */
    public static final String MERCHANT_TITLE = "Top-up";

    public enum Status { UNPAID, PAID, VERIFIED }

    /** One payment as the server keeps it. */
    public static final class Payment {
        public final String invoiceNumber;
        public final String traceNumber;
        public final String authToken;
        public final int amount;
        public volatile Status status = Status.UNPAID;
        /** Pay requests received, checked or not. */
        public volatile int attempts;
        /** The card number of the last card data that decrypted and checked out. */
        public volatile String cardPan;
        volatile boolean approved;
        volatile JsonObject result;

        Payment(String invoiceNumber, String traceNumber, String authToken, int amount) {
            this.invoiceNumber = invoiceNumber;
            this.traceNumber = traceNumber;
            this.authToken = authToken;
            this.amount = amount;
        }
    }

    private static final class Answer extends Exception {
        final int status;
        final int code;

        Answer(int status, int code) {
            this.status = status;
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final Map<String, Payment> byInvoice = new ConcurrentHashMap<>();
    private final Map<String, Payment> byTrace = new ConcurrentHashMap<>();
    /** Each customer's saved cards, by auth token: {id, pan}. */
    private final Map<String, List<String[]>> cards = new ConcurrentHashMap<>();
    private int cardIds;
    private HttpServer server;

    public PaymentServer() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    public synchronized PaymentServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The merchant opens a payment of amount for the customer with this auth token. */
    public Payment createPayment(String invoiceNumber, int amount, String authToken) {
        Payment payment = new Payment(invoiceNumber, Long.toString(100000000L + random.nextInt(900000000)), authToken, amount);
        byInvoice.put(invoiceNumber, payment);
        byTrace.put(payment.traceNumber, payment);
        return payment;
    }

    /** A card that the customer saved with an earlier payment; returns its id. */
    public synchronized int addCard(String authToken, String pan) {
        cards.computeIfAbsent(authToken, key -> new ArrayList<>()).add(new String[]{Integer.toString(++cardIds), pan});
        return cardIds;
    }

    /** Test control: the bank accepts this payment's next checked card data. */
    public void approve(String invoiceNumber) {
        byInvoice.get(invoiceNumber).approved = true;
    }

    /** The payment with this invoice number, or null. */
    public synchronized Payment payment(String invoiceNumber) {
        return byInvoice.get(invoiceNumber);
    }

    /** The merchant's verification: true when the payment is paid, which it then marks verified. */
    public synchronized boolean verify(String invoiceNumber) {
        Payment payment = byInvoice.get(invoiceNumber);
        if (payment == null || payment.status == Status.UNPAID) {
            return false;
        }
        payment.status = Status.VERIFIED;
        return true;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        JsonObject reply;
        int status = HttpURLConnection.HTTP_OK;
        try {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject body = new JsonParser().parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/payment/info/")) {
                reply = info(token, body.get("reference_code").getAsString(), body.get("amount").getAsInt());
            } else if (path.equals("/payment/pay/")) {
                reply = pay(token, body.get("trace_number").getAsString(), body.get("card_data").getAsString());
            } else {
                throw new Answer(HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_NOT_FOUND);
            }
        } catch (Answer answer) {
            status = answer.status;
            reply = new JsonObject();
            reply.addProperty("code", answer.code);
        } catch (RuntimeException e) {
            status = HttpURLConnection.HTTP_BAD_REQUEST;
            reply = new JsonObject();
            reply.addProperty("code", 100);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Payment owned(Payment payment, String token) throws Answer {
        if (payment == null) {
            throw new Answer(HttpURLConnection.HTTP_NOT_FOUND, 100);
        }
        if (!payment.authToken.equals(token)) {
            throw new Answer(HttpURLConnection.HTTP_FORBIDDEN, HttpURLConnection.HTTP_FORBIDDEN);
        }
        return payment;
    }

    private synchronized JsonObject info(String token, String invoiceNumber, int amount) throws Answer {
        Payment payment = owned(byInvoice.get(invoiceNumber), token);
        if (payment.amount != amount) {
            throw new Answer(HttpURLConnection.HTTP_BAD_REQUEST, 100);
        }
        return describe(payment);
    }

    private synchronized JsonObject pay(String token, String traceNumber, String cardData) throws Answer {
        Payment payment = owned(byTrace.get(traceNumber), token);
        payment.attempts++;
        if (payment.status != Status.UNPAID) {
            throw new Answer(HttpURLConnection.HTTP_BAD_REQUEST, 102);
        }
        JsonObject card;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(cardData));
            card = new JsonParser().parse(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Answer(HttpURLConnection.HTTP_BAD_REQUEST, 100);
        }
        String[] saved = null;
        if (!card.get("card_id").isJsonNull()) {
            for (String[] candidate : cards.getOrDefault(token, new ArrayList<>())) {
                if (candidate[0].equals(card.get("card_id").getAsString())) {
                    saved = candidate;
                }
            }
        } else if (card.get("card_pan").getAsString().matches("\\d{16}")) {
            saved = new String[]{null, card.get("card_pan").getAsString()};
        }
        if (saved == null || !card.get("card_pin").getAsString().matches("\\d{5,}")) {
            throw new Answer(HttpURLConnection.HTTP_BAD_REQUEST, 100);
        }
        payment.cardPan = saved[1];
        if (payment.approved) {
            if (saved[0] == null) {
                saved = new String[]{Integer.toString(addCard(token, saved[1])), saved[1]};
            }
            JsonObject result = new JsonObject();
            result.add("card_obj", card(saved));
            result.addProperty("pan", mask(saved[1]));
            result.addProperty("rrn", Long.toString(100000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000L));
            result.addProperty("time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()));
            result.addProperty("amount", Integer.toString(payment.amount));
            payment.result = result;
            payment.status = Status.PAID;
        }
        return describe(payment);
    }

    private JsonObject describe(Payment payment) {
        JsonArray list = new JsonArray();
        for (String[] card : cards.getOrDefault(payment.authToken, new ArrayList<>())) {
            list.add(card(card));
        }
        JsonObject info = new JsonObject();
        info.addProperty("trace_number", payment.traceNumber);
        info.addProperty("title", MERCHANT_TITLE);
        info.addProperty("public_key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        info.add("card_list", list);
        info.addProperty("paid_status", payment.status != Status.UNPAID);
        info.addProperty("verify_status", payment.status == Status.VERIFIED);
        info.add("result", payment.result);
        return info;
    }

    private static JsonElement card(String[] card) {
        JsonObject json = new JsonObject();
        json.addProperty("id", Integer.parseInt(card[0]));
        json.addProperty("card_display", mask(card[1]));
        return json;
    }

    /** "6037991234567890" -> "6037-99**-****-7890". */
    private static String mask(String pan) {
        return pan.substring(0, 4) + "-" + pan.substring(4, 6) + "**-****-" + pan.substring(12);
    }
}
