/*
 * Requests one ad for a unit after a connectivity check. requestAdWithParams waits for
 * ConnectivityChecker's callback and starts an AdRequestTask. The task shows LoadingIndicator on
 * the UI thread, then in the background builds the request JSON, adding verification keys when
 * useVerify is set, and posts it. Back on the UI thread it parses the reply into an AdObject,
 * stamps the requested unit code and hands it to AdResponseHandler.dispatch. checkOnly and
 * adEvents are outer-class state read while the task runs.
 */
package com.dallero.sdk.Connections.AD;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.Connections.network.ConnectivityCallback;
import com.dallero.sdk.Connections.network.ConnectivityChecker;
import com.dallero.sdk.Connections.network.HttpClient;
import com.dallero.sdk.Connections.System.LoadingIndicator;
import com.dallero.sdk.Connections.System.reporting.ApiUrls;
import com.dallero.sdk.core.tracking.OrientationUtil;
import com.dallero.sdk.database.DeviceInfo;
import com.dallero.sdk.database.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequest {

    private boolean checkOnly;
    private Context context;
    private AdListener events;
    private String unitCode;
    private AdEventListener adEvents;

    public AdRequest(Context context, String unitCode, AdListener events) {
        this.context = context;
        this.unitCode = unitCode;
        this.events = events;
    }

    /**
     * Plain request for the given unit, with no verification fields: adId and tariff are 0 and the
     * token is null.
     */
    public void requestAd(final String unitCode) {
        requestAdWithParams(unitCode, false, 0, 0, null);
    }

    /**
     * adEvents must already be set through setAdEventListener, since the no-network path calls it
     * directly.
     */
    public void requestAdWithParams(final String unitCode, final boolean useVerify, final int adId, final int tariff, final String verifyToken) {
        // The checker answers through a callback, so the request starts only after it replies;
        // every status other than 5001 ends with noInternetAccess and no HTTP call.
        ConnectivityChecker.check(context, new ConnectivityCallback() {
            @Override
            public void onResult(int networkStatus) {
                switch (networkStatus) {

                    // 5001: network is available
                    case 5001:
                        executeRequest(unitCode, useVerify, adId, tariff, verifyToken);
                        break;

                    default:
                        adEvents.onAdEvent(AdListener.AdEvent.noInternetAccess);
                        break;
                }
            }
        });
    }

    private void executeRequest(String unitCode, boolean useVerify, int adId, int tariff, String verifyToken) {
        // Each call builds a new task, since an AsyncTask instance can be executed only once.
        new AdRequestTask(unitCode, useVerify, adId, tariff, verifyToken).execute();
    }

    /**
     * The task reads this when it runs, both to add "isCheck" and to tell the dispatcher, so a
     * value set after requestAd but before the task runs still applies.
     */
    public void setCheckOnly(boolean checkOnly) {
        this.checkOnly = checkOnly;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.adEvents = listener;
    }

    /**
     * "isCheck" is sent as 1 only in check mode and is left out otherwise. If a lookup or put
     * inside the try throws, internalError is fired and the object comes back holding only the
     * keys put before the failure.
     */
    private JSONObject buildRequestJson(Context context, String unitCode, boolean check) {

        String token = DeviceInfo.getToken(context);
        int deviceId = DeviceInfo.getDeviceId(context);
        boolean isTestMode = DeviceInfo.isTestMode(context);
        int orientation = OrientationUtil.getOrientation(context);

        JSONObject jsonRequest = null;
        try {

            jsonRequest = new JSONObject();
            jsonRequest.put("adType", 1);
            jsonRequest.put("unitCode", unitCode);
            jsonRequest.put("orientation", orientation);
            jsonRequest.put("token", token);
            jsonRequest.put("packageName", context.getPackageName());
            jsonRequest.put("isTestMode", isTestMode);
            jsonRequest.put("deviceId", deviceId);
            jsonRequest.put("sdkVersion", "2.0.3");

            if (check) {
                jsonRequest.put("isCheck", 1);
            }

            jsonRequest.put("lat", DeviceInfo.getLatitude(context));
            jsonRequest.put("lon", DeviceInfo.getLongitude(context));


        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11114 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
            adEvents.onAdEvent(AdListener.AdEvent.internalError);
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15101 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
            adEvents.onAdEvent(AdListener.AdEvent.internalError);
        }

        return jsonRequest;
    }

    /**
     * Adds the three keys to the same object and returns it; a null token makes put remove
     * "verifyToken" instead of sending it.
     */
    private JSONObject addVerification(Context context, JSONObject jsonObject, int adId, int tariff, String token) {
        try {
            jsonObject.put("adId", adId);
            jsonObject.put("tariff", tariff);
            jsonObject.put("verifyToken", token);
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11113 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
            adEvents.onAdEvent(AdListener.AdEvent.internalError);
        }
        return jsonObject;
    }

    /**
     * Inner, non-static class, so it reads context, checkOnly and adEvents from its AdRequest.
     */
    class AdRequestTask extends AsyncTask<Void, Void, String> {

        private String requestUnitCode;
        private int adId;
        private int tariff;
        private String verifyToken;
        private boolean useVerify;

        public AdRequestTask(String unitCode, boolean useVerify, int adId, int tariff, String verifyToken) {
            this.useVerify = useVerify;
            this.requestUnitCode = unitCode;
            this.verifyToken = verifyToken;
            this.adId = adId;
            this.tariff = tariff;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingIndicator.show(context);
        }

        @Override
        protected String doInBackground(Void... voids) {

            JSONObject request = buildRequestJson(context, requestUnitCode, checkOnly);

            if (useVerify) request = addVerification(context, request, adId, tariff, verifyToken);

            // useVerify both adds the verification keys and is passed to ApiUrls.getAdUrl when the
            // URL is built.
            return HttpClient.post(context, request, ApiUrls.getAdUrl(context, useVerify));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Only a null body fires internalError; any non-null text goes on to parsing and
            // dispatch, even when its status is not 2001.
            if(result == null) {

                adEvents.onAdEvent(AdListener.AdEvent.internalError);
                Logger.log("<<<------ Exception on Ad : Error 231 ------>>>", Log.WARN);
            } else {

                AdObject adObject = new AdObject().parseAd(context, result);
                // The stored unit code replaces whatever adUnitId the server sent, and the
                // dispatcher gets the request's adId (0 for plain requests), not the parsed ad id.
                adObject.setAdUnitId(requestUnitCode);
                AdResponseHandler.dispatch(context, adObject, adId, checkOnly, adEvents);
            }
        }
    }

}
