/*
 * Posts JSON to the payment server with OkHttp and reports each answer to the caller's listener on
 * the main thread. loadPayData and pay only build their bodies. post sends a body with the auth
 * token as the Authorization header. Its callback turns every outcome into either a PayInfo or an
 * ErrorResponse, and deliver then moves the result to the main thread.
 */
package com.tallenex.payment.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tallenex.payment.model.ErrorResponse;
import com.tallenex.payment.model.PayInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The payment server's two calls, answered on the main thread. The server is at the system property
 * "yarapayment.server.url" when that is set (tests point it at their stand-in), else at DEFAULT_SERVER_URL.
 * An error answer's {"detail", "code"} becomes the ErrorResponse, with the HTTP status as its code when the body
 * has none, and -1 when the server can't be reached.
 */
public class PaymentRepositoryImpl implements PaymentRepository {

    private static final String DEFAULT_SERVER_URL = "https://payment.example";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Read once, when the instance is created, so the property must be set before then.
     */
    private final String serverUrl = System.getProperty("yarapayment.server.url", DEFAULT_SERVER_URL);
    /**
     * Only the connect timeout is raised to 20 seconds; read and write keep OkHttp's defaults.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).build();
    /**
     * Tied to the main looper, so listeners run on the UI thread whichever thread created this
     * object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    @Override
    public void loadPayData(String authToken, String referenceCode, int amount, PaymentResponseListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("reference_code", referenceCode);
        body.addProperty("amount", amount);
        post("/payment/info/", authToken, body, listener);
    }

    @Override
    public void pay(String authToken, String traceNumber, String encryptedCardData, PaymentResponseListener listener) {
        JsonObject body = new JsonObject();
        body.addProperty("trace_number", traceNumber);
        body.addProperty("card_data", encryptedCardData);
        post("/payment/pay/", authToken, body, listener);
    }

    private void post(String path, String authToken, JsonObject body, final PaymentResponseListener listener) {
        Request request = new Request.Builder()
                .url(serverUrl + path)
                .header("Authorization", authToken)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        // enqueue runs the call on OkHttp's own threads, so both callbacks arrive off the main
        // thread and pass through deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ErrorResponse error = new ErrorResponse();
                error.setErrorCode(-1);
                deliver(listener, null, error);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text before parsing; string() also closes the body.
                String text = response.body().string();
                PayInfo pay = null;
                ErrorResponse error = null;
                try {
                    if (response.isSuccessful()) {
                        // For an empty body Gson returns null, so a 200 with no content ends up
                        // reported as a failure with code 200.
                        pay = gson.fromJson(text, PayInfo.class);
                    } else {
                        error = gson.fromJson(text, ErrorResponse.class);
                    }
                } catch (JsonParseException e) {
                    // answered as an error with the HTTP status below
                }
                // Covers malformed JSON and empty bodies with a blank ErrorResponse, whose code is
                // filled in from the status next.
                if (pay == null && error == null) {
                    error = new ErrorResponse();
                }
                // A code of 0 means the body gave none. A 404 with {"detail":"x"} gets code 404,
                // while a code sent in the body, such as 4003, is kept.
                if (error != null && error.getErrorCode() == 0) {
                    error.setErrorCode(response.code());
                }
                deliver(listener, pay, error);
            }
        });
    }

    private void deliver(final PaymentResponseListener listener, final PayInfo pay, final ErrorResponse error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // post never delivers both values as null, so onPayDataLoaded always receives a
                // PayInfo.
                if (error == null) {
                    listener.onPayDataLoaded(pay);
                } else {
                    listener.onLoadPayFailed(error);
                }
            }
        });
    }
}
