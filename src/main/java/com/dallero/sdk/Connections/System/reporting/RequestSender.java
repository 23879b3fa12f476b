/*
 * Starts the SDK, serves ad requests from a local cache or the network, and sends reporting calls.
 * Ad requests need both a stored token and a device id, which initialize and the device-info
 * response provide. Each report method builds its body with RequestBodies, then tags a
 * SystemRequest with its type and with any item or ids its success handler needs before sending
 * it.
 */
package com.dallero.sdk.Connections.System.reporting;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.Connections.AD.AdLoader;
import com.dallero.sdk.Connections.AD.AdObject;
import com.dallero.sdk.Connections.System.AssetPreloader;
import com.dallero.sdk.Connections.System.DeviceInfoCollector;
import com.dallero.sdk.Connections.System.SyncRunner;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.database.AdItem;
import com.dallero.sdk.database.AdViewConfig;
import com.dallero.sdk.database.DeviceInfo;
import com.dallero.sdk.database.ErrorReporter;
import com.dallero.sdk.database.MediaIconStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Entry points for SDK initialization, ad requests and reporting.
 */
public class RequestSender {

    public static void initialize(Activity activity, String token) {
        // Only the stored copy is trimmed; the collector and the sync receive the token as passed
        // in.
        DeviceInfo.saveToken(activity, token.trim());
        ensureResources(activity);
        DeviceInfoCollector.collectDeviceInfo(activity, token);
        runSync(activity, token);
    }

    public static void initializeFromStoredToken(Activity activity) {
        String deviceToken = DeviceInfo.getToken(activity);
        // An empty stored token means initialize has not run, so nothing starts.
        if (!"".equals(deviceToken)) {
            initialize(activity, deviceToken);
        }
    }

    private static void runSync(Activity activity, String token) {
        SyncRunner.run(activity, token);
    }


    public static void sendDeviceInfo(Activity activity, String brand, String model, String serial, String osVersion, String sdk,
                                      int screenWidth, int screenHeight, double screenSize, String operatorName) {
        SystemRequest request = new SystemRequest(activity);
        request.setRequestType(1);
        // Type 1; when the server reports success, SystemRequest saves the returned device id,
        // which requestAd checks later.
        request.setParameters(RequestBodies.buildDeviceInfoBody(activity, brand, model, serial, osVersion, sdk, screenWidth, screenHeight, screenSize, operatorName));
        request.send();

    }

    private static void ensureResources(Context context) {
        // The resource archive is fetched from the configured base URL only when MediaIconStore
        // reports it missing.
        if (!MediaIconStore.hasResources(context)) {
            String url = AdViewConfig.getBaseUrl(context) + "img/Resources2.zip";
            AssetPreloader.preload(context, url);
        }
    }


    public static void requestAd(Context context, String adUnitId, boolean isCheckValidity, AdListener adListener, AdEventListener adEventListener) {
        // The listener is attached first so that even the not-initialized error below reaches the
        // caller's AdListener.
        adEventListener.setAdListener(adListener);

        // A device id of -1 or an empty token means initialization has not completed, so an
        // internal error is reported instead of loading an ad.
        if (DeviceInfo.getDeviceId(context) == -1 || "".equals(DeviceInfo.getToken(context))) {
            Logger.log("SDK Not Initialized!", Log.WARN);
            adEventListener.onAdEvent(AdListener.AdEvent.internalError);
            return;
        }
        AdDatabase adDatabase = new AdDatabase(context);
        AdObject currentAd = adDatabase.getAdByUnitId(context, adEventListener, adUnitId);

        AdLoader adLoader = new AdLoader(context, adUnitId, adListener, isCheckValidity, adEventListener);
        // A stale or unparsable cached ad is discarded and a fresh one loaded. A valid one either
        // only confirms availability with its token, when just validity is asked, or is handed to
        // the loader to use.
        if (currentAd != null) {
            boolean valid = isAdValid(context, adDatabase, currentAd, adEventListener);
            if (!valid) {
                adLoader.loadAd();
            } else {
                if (isCheckValidity) {
                    adEventListener.onAdEvent(AdListener.AdEvent.adAvailable, currentAd.getToken());
                } else {
                    adLoader.setCurrentAd(currentAd);
                    adLoader.loadAd();
                }
            }

        } else {
            adLoader.loadAd();
        }

    }


    private static boolean isAdValid(Context context, AdDatabase adDatabase, AdObject currentAd, AdEventListener adEventListener) {
        boolean isValid = true;
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
        String dateString = dateFormatter.format(new Date());
        try {
            Date fetchDate = dateFormatter.parse(currentAd.getDate());
            Date currentDate = dateFormatter.parse(dateString);

            int[] intervalArray = ErrorReporter.getDateDifference(fetchDate, currentDate);

            // Index 2 of the array from getDateDifference is compared as days. Example: with a
            // validity of 3, a difference of 4 deletes the ad and returns false, while exactly 3
            // keeps it.
            int day = intervalArray[2];
            if (day > AdViewConfig.getAdValidityDays(context)) {
                adDatabase.deleteAd(currentAd.getId());
                isValid = false;
            }

        } catch (ParseException e) {
            // A date that cannot be parsed also fires an internal error event and returns false,
            // so requestAd then loads a fresh ad as well.
            Logger.log("<<<------ Exception on Ad : Error 16100 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
            adEventListener.onAdEvent(AdListener.AdEvent.internalError);
            isValid = false;
        }


        return isValid;
    }


    public static void sendStat(Context context, int adId, String unitCode, int multimediaId, int bidPrice, String verifyToken) {
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(2);
        request.setParameters(RequestBodies.buildStatBody(context, adId, unitCode, multimediaId, bidPrice, verifyToken));
        request.send();
    }


    public static void sendInstallStat(Context context, AdItem item) {
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(3);
        // The item is kept on the request because a successful response marks that item's install
        // as sent, by its id.
        request.setItem(item);
        request.setParameters(RequestBodies.buildInstallBody(context, item));
        request.send();
    }


    public static void sendSdkLog(Context context, String errors, String[] idsList) {

        SystemRequest request = new SystemRequest(context);
        request.setRequestType(4);
        // The ids let a successful response delete exactly the error-log rows that were sent.
        request.setSyncIds(idsList);
        request.setParameters(RequestBodies.buildSdkLogBody(context, errors));
        request.send();
    }


    public static void sendRemoveStat(Context context, AdItem adItem) {
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(6);
        // On success the item's id is used to mark the removal as sent and to delete its
        // installed-package record.
        request.setItem(adItem);
        request.setParameters(RequestBodies.buildRemoveBody(context, adItem));
        request.send();
    }
}
