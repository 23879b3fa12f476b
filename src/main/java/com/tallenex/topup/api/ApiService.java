/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, and each method returns a Call
 * that callers run themselves. Authenticated calls take the full Authorization header value as a
 * string from the caller, while some, such as obtainToken and redoOrder, send none. Endpoints
 * marked with @Url take an absolute address that replaces the base URL for that single call.
 */
package com.tallenex.topup.api;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import com.google.gson.JsonObject;
import com.tallenex.topup.model.AppConfig;
import com.tallenex.topup.model.Club;
import com.tallenex.topup.model.Message;
import com.tallenex.topup.model.Operator;
import com.tallenex.topup.model.Order;
import com.tallenex.topup.model.OrderRedo;
import com.tallenex.topup.model.Point;
import com.tallenex.topup.model.Profile;
import com.tallenex.topup.model.Reward;
import com.tallenex.topup.model.RewardResponse;
import com.tallenex.topup.model.UserTransaction;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {

    @GET("/api/last_change/")
    Call<AppConfig> getAppConfig();

    /**
     * When the service comes from ApiClient.createService, OperatorDeserializer builds each
     * Operator in the list.
     */
    @GET("/api/operator/")
    Call<List<Operator>> getOperators();

    @POST("/auth/obtain-token/")
    Call<ResponseBody> obtainToken(@Body JsonObject json);

    @POST("/auth/register/")
    Call<ResponseBody> registerMobile(@Body JsonObject json);

    /**
     * accessToken goes out unchanged as the Authorization header, so it must already carry
     * whatever scheme prefix the server expects.
     */
    @POST("/auth/profile-verify/")
    Call<ResponseBody> verifyMobile(@Header("Authorization") String accessToken,
                                    @Body JsonObject json);

    @PUT("/auth/profile/")
    Call<Profile> saveProfile(@Header("Authorization") String accessToken,
                              @Body JsonObject json);

    /**
     * Uses the same path and verb as saveProfile, but is sent as multipart with the file as a
     * single part.
     */
    @Multipart
    @PUT("/auth/profile/")
    Call<Profile> saveAvatar(@Header("Authorization") String accessToken,
                             @Part MultipartBody.Part file);

    @GET("/auth/profile/")
    Call<Profile> getProfile(@Header("Authorization") String accessToken);

    @POST("/auth/refresh-token/")
    Call<JsonObject> refreshToken(@Body JsonObject json);

    @GET("/api/wallet/")
    Call<List<UserTransaction>> getTransactions(@Header("Authorization") String accessToken);

    @GET("/api/wallet/sum/")
    Call<JsonObject> getBalance(@Header("Authorization") String accessToken);

    @POST("/api/payment/")
    Call<Order> walletCharge(@Header("Authorization") String authorization,
                             @Body JsonObject json);

    @FormUrlEncoded
    @POST
    Call<JsonObject> verifyRaad(@Url String url,
                                @Field("payAuth") String payAuth,
                                @Field("userToken") String userToken);


    /**
     * The device id is sent in the X-Request-ID header and the gcm id in the X-Requested-With
     * header. The JSON body is sent as given.
     */
    @POST("/api/order/")
    Call<Order> createOrderForBuyPackage(@Header("Authorization") String authorization,
                                         @Header("X-Request-ID") String deviceId,
                                         @Header("X-Requested-With") String gcmId,
                                         @Body JsonObject json);

    /**
     * Unlike the other order calls, this one sends no Authorization header. orderId fills the
     * {orderId} segment.
     */
    @GET("/api/order/{orderId}/redo/")
    Call<OrderRedo> redoOrder(@Path("orderId") Long orderId);

    /**
     * Uses the same endpoint and body type as walletCharge.
     */
    @POST("/api/payment/")
    Call<Order> createOrderForWallet(@Header("Authorization") String authorization,
                                     @Body JsonObject json);

    @GET("/api/ads/")
    Call<ResponseBody> getAvailableAds(@Header("Authorization") String accessToken);

    /**
     * Form-encoded: the cipher_data field carries encryptedData as given, with the same device and
     * gcm headers as createOrderForBuyPackage.
     */
    @FormUrlEncoded
    @POST("/api/ads/")
    Call<ResponseBody> postAd(@Header("Authorization") String accessToken,
                              @Header("X-Request-ID") String deviceId,
                              @Header("X-Requested-With") String gcmId,
                              @Field("cipher_data") String encryptedData);

    @FormUrlEncoded
    @POST
    Call<JsonObject> verifyFino(@Url String url,
                                @Field("invoice_number") String invoice_number);

    @HTTP(method = "DELETE", path = "/api/ads/0/", hasBody = true)
    Call<ResponseBody> removeApp(@Header("Authorization") String accessToken,
                                 @Body JsonObject json);

    @GET("/api/point/")
    Call<List<Point>> pointsList(@Header("Authorization") String accessToken);

    /**
     * Sends a GET to an absolute URL given by the caller, with no auth header.
     */
    @GET
    Call<ResponseBody> setPaymentGateway(@Url String url);


    /**
     * Paths without a leading slash, like this one, resolve relative to the base URL's path rather
     * than the host root. With a base URL that has no path, both forms reach the same endpoint.
     */
    @POST("api/invite/")
    Call<ResponseBody> sendInviteCode(
            @Header("Authorization") String accessToken,
            @Body JsonObject params);

    @GET("api/invite/")
    Call<ResponseBody> getInviteCode(@Header("Authorization") String accessToken);

    @GET("api/message_box/")
    Call<List<Message>> getMessages(@Header("Authorization") String accessToken);

    @GET("api/message_box/{messageId}/")
    Call<Message> getMessageDetail(@Header("Authorization") String accessToken,
                                   @Path("messageId") int messageId);

    @PUT("api/message_box/{messageId}/")
    Call<Message> viewMessage(@Header("Authorization") String accessToken,
                              @Path("messageId") int messageId);

    @GET("api/ads/{adId}/coupon/")
    Call<JsonObject> getCoupon(@Header("Authorization") String accessToken,
                               @Path("adId") int adId);

    @PUT("api/ads/{adId}/coupon/")
    Call<JsonObject> generateCoupon(@Header("Authorization") String accessToken,
                                    @Path("adId") int adId);

    @GET("/api/game_club/show_club_rows/")
    Call<List<Club>> getRewards(@Header("Authorization") String accessToken);

    @GET("/api/game_club/show_club_reward/{rewardId}/")
    Call<Reward> getReward(@Header("Authorization") String accessToken,
                           @Path("rewardId") int rewardId);

    /**
     * reward_id and gift_id fill {rewardId} and {giftId} in that order, so 3 and 9 give
     * /api/game_club/purchase_reward/3/9/.
     */
    @POST("/api/game_club/purchase_reward/{rewardId}/{giftId}/")
    Call<RewardResponse> purchaseReward(@Header("Authorization") String accessToken,
                                        @Path("rewardId") int reward_id,
                                        @Path("giftId") int gift_id);

    @POST("/api/gift/")
    Call<ResponseBody> getGift(@Body JsonObject jsonObject);

}
