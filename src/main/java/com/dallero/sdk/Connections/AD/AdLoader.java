/*
 * Decides, for one ad unit code, whether to request and show an ad. loadAd runs a connectivity
 * check and, on result 5001, starts an AdFetchTask. The task shows a loading indicator, posts a
 * JSON body built from device data on a worker thread, then parses the reply into an AdUnit on the
 * UI thread and passes it to handleAdUnit. handleAdUnit applies a per-unit count or time interval
 * kept in AdDatabase, and showAd builds the AdRequest. A non-null currentAd, set through
 * setCurrentAd, skips the interval and makes the request carry that ad's id, bid and token.
 */
package com.dallero.sdk.Connections.AD;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.Connections.System.LoadingIndicator;
import com.dallero.sdk.Connections.System.reporting.ApiUrls;
import com.dallero.sdk.Connections.network.ConnectivityCallback;
import com.dallero.sdk.Connections.network.ConnectivityChecker;
import com.dallero.sdk.Connections.network.HttpClient;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.database.DeviceInfo;
import com.dallero.sdk.database.ErrorReporter;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {
    private Context context;
    private String unitCode;
    private AdListener adEventCallback;
    /**
     * Its only use here is as the check-only flag of each AdRequest built in showAd.
     */
    private boolean closeEnabled;
    /**
     * Receives every outcome of a load: error events, the parsed unit, and setLoading(false) when
     * no ad is shown.
     */
    private AdEventListener responseCallback;
    /**
     * Stays null until setCurrentAd is called. While it is null, handleAdUnit applies the interval
     * rules and showAd requests by unit id alone.
     */
    private AdObject currentAd = null;

    public AdLoader(Context context, String unitCode, AdListener adEventCallback, boolean closeEnabled, AdEventListener responseCallback) {
        this.context = context;
        this.unitCode = unitCode;
        this.adEventCallback = adEventCallback;
        this.closeEnabled = closeEnabled;
        this.responseCallback = responseCallback;
    }

    /**
     * The outcome is reported through responseCallback, not returned. Any connectivity result
     * other than 5001 ends with noInternetAccess and no request.
     */
    public void loadAd() {
        ConnectivityChecker.check(context, new ConnectivityCallback() {
            @Override
            public void onResult(int result) {
                if (result == 5001) {
                    // An AsyncTask instance can run only once, so each passing check creates a new
                    // task.
                    new AdFetchTask().execute();
                } else {
                    responseCallback.onAdEvent(AdListener.AdEvent.noInternetAccess);
                }
            }
        });
    }

    public void setCurrentAd(AdObject adObject) {
        this.currentAd = adObject;
    }

    /**
     * Any response code other than 2001 ends in internalError. Reward units, and every unit while
     * currentAd is set, go straight to showAd. Other units are shown only when their stored
     * interval has passed; otherwise loading is switched off.
     */
    private void handleAdUnit(AdUnit unit) {
        if (unit.getResponseCode() == 2001) {
            // The unit is handed to the callback before the show decision, so it is set even when
            // no ad follows.
            responseCallback.setAdUnit(unit);
            if (currentAd == null) {
                if (UnitType.REWARD.equals(unit.getType())) {
                    showAd(unit);
                } else {
                    AdDatabase adDatabase = new AdDatabase(context);
                    AdUnit fromDb = adDatabase.getAdUnit(unit.getUnitId());
                    // This is the first response stored for the unit. A row with count 1 is
                    // created and no ad is shown, so an interval unit shows nothing on its first
                    // request.
                    if (fromDb == null) {
                        unit.setCount(1);
                        adDatabase.insertAdUnit(unit);
                        responseCallback.setLoading(false);
                    } else {
                        // The unit's value is the interval, either a request count or a time span.
                        // A value that is not a number throws NumberFormatException here.
                        int interval = Integer.parseInt(unit.getValue());
                        Logger.log("interval-->" + interval, Log.DEBUG);
                        if (!unit.isTimeSet()) {
                            // count-based interval: show every interval-th request
                            int count = fromDb.getCount() + 1;
                            // The count is saved before deciding, so it grows even when no ad
                            // shows. Example: interval 3, first response stores 1; the next gives
                            // count=2 (no ad), the one after count=3, result 0, ad shown.
                            int result = count % interval;
                            adDatabase.updateAdUnit(count, unit.getName(), unit.getType(), fromDb.getUnitId(), unit.isTimeSet());
                            Logger.logDebug("count->" + count + "result->" + result);
                            if (result == 0) {
                                showAd(unit);
                            } else {
                                responseCallback.setLoading(false);
                            }
                        } else {
                            // time-based interval: stored value is "date   time"
                            String[] date = fromDb.getDate().split("   ");
                            // parseDateTime expects the date as year-month-day joined by '-' and
                            // the time as hour:minute:second. A stored value without the
                            // three-space separator makes date[1] throw
                            // ArrayIndexOutOfBoundsException.
                            Date dbDate = parseDateTime(date[0], date[1]);
                            Date nowDate = parseDateTime(unit.getDate(), unit.getTime());
                            int timeDiff = ErrorReporter.dateDifference(dbDate, nowDate);
                            // The ad shows once the difference reaches the interval. The stored
                            // time moves forward only when an ad is shown.
                            if (timeDiff >= interval) {
                                // The new stored value is joined with the same three spaces that
                                // the split above expects.
                                adDatabase.updateAdUnitTime(unit.getDate() + "   " + unit.getTime(), unit.getName(), unit.getType(), fromDb.getUnitId(), unit.isTimeSet());
                                showAd(unit);
                            } else {
                                responseCallback.setLoading(false);
                            }
                        }
                    }
                }
            } else {
                showAd(unit);
            }
        } else {
            responseCallback.onAdEvent(AdListener.AdEvent.internalError);
        }
    }

    /**
     * With no currentAd, the request uses the unit id alone. Otherwise it targets currentAd's own
     * unit id and passes that ad's id, bid and token, with true as the second argument.
     */
    private void showAd(AdUnit unit) {
        AdRequest request = new AdRequest(context, unit.getUnitId(), adEventCallback);
        request.setCheckOnly(closeEnabled);
        request.setAdEventListener(responseCallback);

        if (currentAd == null) {
            request.requestAd(unit.getUnitId());
        } else {
            request.requestAdWithParams(currentAd.getAdUnitId(), true, currentAd.getId(), currentAd.getBid(), currentAd.getToken());
        }
    }

    /**
     * Sets the parsed fields on a Calendar that starts at the current time, so milliseconds carry
     * over from now. The month is shifted down by one because Calendar months start at 0; for
     * example, month 1 is stored as 0. Every part must be an integer, and fewer than three parts
     * on either side throws ArrayIndexOutOfBoundsException.
     */
    private Date parseDateTime(String date, String time) {
        String[] dateLis = date.split("-");
        String[] timeList = time.split(":");
        int year = Integer.parseInt(dateLis[0]);
        int month = Integer.parseInt(dateLis[1]);
        int day = Integer.parseInt(dateLis[2]);
        int hour = Integer.parseInt(timeList[0]);
        int minute = Integer.parseInt(timeList[1]);
        int second = Integer.parseInt(timeList[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime();
    }

    /**
     * Called from doInBackground, so any error callback here runs off the UI thread. The result is
     * null only if the JSONObject constructor itself throws. If a put fails, the partly filled
     * object is returned after internalError is reported, and the caller still posts it.
     */
    private JSONObject buildRequestJson(Context context, String unitCode) {
        String token = DeviceInfo.getToken(context);
        int deviceId = DeviceInfo.getDeviceId(context);
        boolean isTestMode = DeviceInfo.isTestMode(context);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("unitCode", unitCode);
            json.put("token", token);
            json.put("packageName", context.getPackageName());
            json.put("isTestMode", isTestMode);
            json.put("deviceId", deviceId);
            json.put("sdkVersion", "2.0.3");
            json.put("lat", DeviceInfo.getLatitude(context));
            json.put("lon", DeviceInfo.getLongitude(context));
        } catch (JSONException je) {
            Logger.log("<<<------ Exception on Ad : Error 11114 ------>>>", Log.WARN);
            ErrorReporter.report(context, je);
            responseCallback.onAdEvent(AdListener.AdEvent.internalError);
        } catch (Exception e) {
            Logger.log("<<<------ Exception on Ad : Error 15101 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
            responseCallback.onAdEvent(AdListener.AdEvent.internalError);
        }

        return json;
    }

    /**
     * Requests the ad unit from the server and handles the response.
     */
    class AdFetchTask extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background request starts.
            LoadingIndicator.show(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread. A null result from HttpClient.post is treated as a failure
            // in handleResponse.
            return requestFromServer(params);
        }

        @Override
        protected void onPostExecute(String responseString) {
            // Runs on the UI thread, so handleAdUnit and any request started by showAd begin
            // there.
            handleResponse(responseString);
        }

        protected String requestFromServer(Void... params) {
            return HttpClient.post(context, buildRequestJson(context, unitCode), ApiUrls.getUnitAdUrl(context));
        }

        protected void handleResponse(String responseString) {
            // This calls AsyncTask's own empty onPostExecute, not the override above, so it does
            // not recurse.
            super.onPostExecute(responseString);
            if (responseString == null) {
                responseCallback.onAdEvent(AdListener.AdEvent.internalError);
                Logger.log("<<<------ Exception on Ad : Error 231 ------>>>", Log.WARN);
            } else {
                // The raw body is parsed into a unit. A unit whose response code is not 2001 then
                // ends in internalError inside handleAdUnit.
                AdUnit unit = new AdUnit().parseUnit(context, responseString);
                handleAdUnit(unit);
            }
        }
    }
}
