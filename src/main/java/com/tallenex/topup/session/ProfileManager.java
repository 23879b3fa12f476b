/*
 * Caches the signed-in user's profile, wallet balance, point sum and unread message count in a
 * process-wide singleton. refresh serves the cached values when a profile exists or no one is
 * logged in, and otherwise fetches them. Every outcome ends in notifyProfileUpdated, which calls
 * the most recently registered listener and also sends a local broadcast carrying all four values.
 * Failed fetches clear the cache with reset, and an unauthorized response also logs the user out
 * through UserSession.
 */
package com.tallenex.topup.session;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallenex.topup.MainApplication;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.ProfileListeners;
import com.tallenex.topup.model.Profile;

import org.parceler.Parcels;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileManager {

    private static final String TAG = ProfileManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ProfileManager instance;

    private Profile profile;
    private int balance;
    private int pointSum;
    /**
     * Sent only in the broadcast; ProfileLoadListener does not receive it.
     */
    private int unreadCount;

    private ProfileListeners.ProfileLoadListener listener;

    private ApiService api;


    private ProfileManager() {
        api = ApiClient.createService(ApiService.class);
    }

    public static ProfileManager getInstance() {
        if (instance == null)
            instance = new ProfileManager();

        return instance;
    }

    /**
     * Called on every failed fetch, so that listeners see a null profile and zero totals instead
     * of stale data.
     */
    public void reset() {
        profile = null;
        balance = 0;
        pointSum=0;
        unreadCount = 0;
    }

    public void refresh(ProfileListeners.ProfileLoadListener listener) {
        // Only one listener is kept, and a later refresh replaces it, so a response still pending
        // reports to the newest caller.
        this.listener = listener;

        // A cached profile is served without a request, so reset must run first to force a reload.
        if (profile != null)
            notifyProfileUpdated();

        else if (!UserSession.isLoggedIn())
            notifyProfileUpdated();

        else
            api.getBalance(UserSession.getToken()).enqueue(new ProfileCallback());
    }

    private void notifyProfileUpdated() {

        if (listener != null)
            listener.onProfileLoaded(profile, balance, pointSum);

        // notify anyone listening for profile updates
        Intent intent = new Intent("com.tallenex.topup.profile.update");
        intent.putExtra("extra_profile_model", Parcels.wrap(profile));
        intent.putExtra("extra_profile_balance", balance);
        intent.putExtra("extra_profile_point", pointSum);
        intent.putExtra("extra_unread_messages_count", unreadCount);
        // Uses the application instance as the context, so sending does not depend on any activity
        // being alive.
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).sendBroadcast(intent);
    }

    private class ProfileCallback implements Callback<JsonObject> {
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            if (!response.isSuccessful()) {

                // A 401 means the server no longer accepts the stored token, so the session is
                // marked logged out before the cache is cleared.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED)
                    UserSession.logout();

                reset();
                notifyProfileUpdated();

            } else {
                JsonObject result = response.body();

                // A successful body without wallet_sum is treated like a failure and clears the
                // cache.
                if (!result.has("wallet_sum")) {
                    reset();
                    notifyProfileUpdated();

                } else {
                    balance = result.get("wallet_sum").getAsInt();
                    pointSum = result.get("point_sum").getAsInt();
                    unreadCount = result.get("unread_messages").getAsInt();
                    // Gson returns null for a JSON null or an absent profile; invite_used is then
                    // skipped, and listeners get a null profile with the parsed totals.
                    profile = new Gson().fromJson(result.get("profile"), Profile.class);

					if (profile != null)
						profile.setInviteUsed(result.get("invite_used").getAsBoolean());

                    notifyProfileUpdated();
                }
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            t.printStackTrace();
            reset();
            notifyProfileUpdated();
        }
    }

}
