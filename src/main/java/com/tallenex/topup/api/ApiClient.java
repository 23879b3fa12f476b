/*
 * Builds Retrofit service proxies for the backend and a helper for one request body. Every service
 * made by createService shares one static Retrofit.Builder. Its Gson converter parses dates in the
 * yyyy-MM-dd'T'HH:mm:ss.SSS pattern and sends every Operator through OperatorDeserializer. Each
 * call builds its own HTTP client before building the service.
 */
package com.tallenex.topup.api;

import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallenex.topup.model.Operator;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

    private static final String BASE_URL = "https://backend.example";

    /**
     * createConverterFactory builds its own Gson, so this initializer works even though the gson
     * field below is not yet set when it runs.
     */
    private static final Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(createConverterFactory());

    private static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
            .create();

    private static Converter.Factory createConverterFactory() {

        // Registering the adapter for Operator.class also covers each element when a response is a
        // List<Operator>.
        return GsonConverterFactory.create(
                new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                        .registerTypeAdapter(Operator.class, new OperatorDeserializer())
                        .create());
    }

    public static <S> S createService(Class<S> serviceClass) {
        // 20 second timeout, plus the interceptor that adds the Accept-Language header
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(new AcceptLanguageInterceptor())
                .build();

        // The shared builder gets the base URL and client again on every call, so the value of
        // topup.api.url at call time decides the host of the returned service.
        return retrofitBuilder
                .baseUrl(baseUrl())
                .client(okClient)
                .build()
                .create(serviceClass);
    }

    /**
     * The backend's URL. The system property topup.api.url points the app at another server, such as a local
     * stand-in.
     */
    public static String baseUrl() {
        return System.getProperty("topup.api.url", BASE_URL);
    }

    /**
     * Builds a one-element JSON array: id 7, status 1 and token abc give
     * [{"item_id":7,"status":1,"token":"abc"}]. The log line includes id and status but not the
     * token.
     */
    public static String getRequestBody(int id, int status, String token) {
        Log.d(TAG, "getRequestBody() called with: id = [" + id + "], status = [" + status + "]");
        JsonArray send_params = new JsonArray();

        JsonObject item = new JsonObject();
        item.addProperty("item_id", id);
        item.addProperty("status", status);
        item.addProperty("token", token);
        send_params.add(item);


        return send_params.toString();
    }

    private static class AcceptLanguageInterceptor implements Interceptor {

        public AcceptLanguageInterceptor() {
            /*
             * Empty constructor.
             */
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            long t1 = System.nanoTime();
            Request request = chain.request();
            // The copy keeps the URL, method and body. header() replaces any Accept-Language value
            // the request already had.
            Request.Builder builder = request.newBuilder();
            builder
                    .url(request.url())
                    .header("Accept-Language", "fa")
                    .method(request.method(), request.body())
                    .build();
            Response response = chain.proceed(builder.build());
            long t2 = System.nanoTime();

            return response;
        }
    }
}
