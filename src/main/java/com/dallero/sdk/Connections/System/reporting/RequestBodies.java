/*
 * Assembles the JSON bodies for the reporting requests from caller arguments, stored device data
 * (token, device id, location) and ad-interaction flags kept in ActionState. The stat body derives
 * two values from those flags: a count of actions, and a staged view level that takes that count
 * as input. Each builder catches exceptions raised while filling its object, reports them through
 * ErrorReporter and still returns whatever was built, so a caller may get a partly filled body.
 * RequestSender hands each result straight to a SystemRequest.
 */
package com.dallero.sdk.Connections.System.reporting;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.dallero.sdk.common.Logger;
import com.dallero.sdk.core.tracking.ActionState;
import com.dallero.sdk.core.tracking.OrientationUtil;
import com.dallero.sdk.database.AdItem;
import com.dallero.sdk.database.DeviceInfo;
import com.dallero.sdk.database.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

class RequestBodies {


    /**
     * Returns how far the ad was viewed, as a level from 0 to 4
     *
     * @param actionsCount    Number of all the actions taken
     * @param applicationContext Application context
     * @return the view level of the ad
     */
    private static int getViewedPercent(int actionsCount, Context applicationContext) {
        // Each flag counts as set only when its stored state equals exactly 1; any other value
        // reads as not set.
        boolean isPicked = ActionState.getPickedState(applicationContext) == 1;
        boolean isMediaViewed = ActionState.getMediaViewedState(applicationContext) == 1;
        boolean isTitleViewed = ActionState.getTitleViewedState(applicationContext) == 1;

        // Levels are cumulative, and each needs every earlier flag. Example: picked and media
        // viewed but title not viewed gives 2; all three viewed with actionsCount 0 gives 3, and
        // with one or more actions gives 4. Not picked gives 0 whatever the other flags are.
        if (isPicked) {
            if (!isMediaViewed) {
                return 1;
            } else if (!isTitleViewed) {
                return 2;
            } else if (actionsCount == 0) {
                return 3;
            } else {
                return 4;
            }
        } else {
            return 0;
        }
    }


    /**
     * Returns number of the actions taken
     *
     * @param applicationContext Application context
     * @return the number of actions taken
     */
    private static int getActionCount(Context applicationContext) {
        // Counts how many of open, download and click are set, so the result is always between 0
        // and 3; e.g. opened and clicked without a download gives 2.
        int result = 0;
        boolean isOpen = ActionState.getOpenState(applicationContext) == 1;
        boolean isDownload = ActionState.getDownloadState(applicationContext) == 1;
        boolean isClick = ActionState.getClickState(applicationContext) == 1;

        if (isOpen) {
            result = result + 1;
        }

        if (isDownload) {
            result = result + 1;
        }

        if (isClick) {
            result = result + 1;
        }

        return result;
    }


    /**
     * build body for DeviceInfo request
     *
     * @param activity     the activity
     * @param brand        the brand
     * @param model        the model
     * @param serial       the serial
     * @param osVersion    the os version
     * @param sdk          the sdk
     * @param screenWidth  the screen width
     * @param screenHeight the screen height
     * @param screenSize   the screen size
     * @return the deviceInfo request
     */
    static JSONObject buildDeviceInfoBody(Activity activity, String brand, String model, String serial, String osVersion, String sdk,
                                          int screenWidth, int screenHeight, double screenSize, String operatorName) {
        JSONObject body = null;
        // The formatting, the Android ID lookup and formatScreenSize all run before the try, so a
        // failure there propagates to the caller instead of being reported. The size is rounded to
        // two decimals, e.g. 5.456 becomes 5.46, before formatScreenSize adjusts it.
        String screenSizeString = String.format("%.02f", screenSize);

        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        screenSizeString = OrientationUtil.formatScreenSize(screenSizeString);
        try {
            // body is assigned before any put, so after a failed put the caller still gets a
            // non-null object holding the fields added so far.
            body = new JSONObject();

            body.put("brand", brand);
            body.put("model", model);
            body.put("serial", serial);
            body.put("version", osVersion);
            body.put("sdk", sdk);
            body.put("os", 0);
            body.put("screenWidth", screenWidth);
            body.put("screenHeight", screenHeight);
            // Screen size is sent as the formatted string, while width and height stay integers.
            body.put("screenSize", screenSizeString);
            body.put("androidId", androidId);
            body.put("operatorName", operatorName);
            body.put("lat", DeviceInfo.getLatitude(activity));
            body.put("lon", DeviceInfo.getLongitude(activity));
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11122 ------>>>", Log.WARN);
            ErrorReporter.report(activity, e);
        } catch (Exception ex) {
            Logger.log("<<<------ Exception on Ad : Error 15108 ------>>>", Log.WARN);

            ErrorReporter.report(activity, ex);
        }


        return body;
    }

    static JSONObject buildStatBody(Context context, int adId, String unitCode, int multimediaId, int bidPrice, String verifyToken) {
        JSONObject body = null;
        boolean test_mode;

        // ActionState is read at call time; SystemRequest resets it only after the server accepts
        // a stat, so after a failed send the flags are still there for the next body.
        int actionCode = getActionCount(context);
        // actionCode holds the action count (0 to 3), and that same count feeds the view-level
        // calculation.
        int viewedPercent = getViewedPercent(actionCode, context);
        String positionViewed = ActionState.getPositionViewed(context);
        String deviceToken = DeviceInfo.getToken(context);
        int deviceId = DeviceInfo.getDeviceId(context);

        boolean isShared = ActionState.getSharedState(context) == 1;
        boolean isBookmarked = ActionState.getBookmarkedState(context) == 1;
        boolean isMuted = ActionState.getMutedState(context) == 1;
        test_mode = DeviceInfo.isTestMode(context);

        try {
            body = new JSONObject();
            body.put("token", deviceToken);
            body.put("packageName", context.getPackageName());
            body.put("adId", adId);
            body.put("unitCode", unitCode);
            body.put("deviceId", deviceId);
            body.put("multimediaId", multimediaId);
            body.put("verifyToken", verifyToken);
            body.put("isTestMode", test_mode);
            body.put("actionCode", actionCode);
            body.put("shared", isShared);
            body.put("bookmarked", isBookmarked);
            body.put("muted", isMuted);
            body.put("bid", bidPrice);
            body.put("sdkVersion", "2.0.3");
            body.put("viewedPercent", viewedPercent);
            body.put("positionViewed", positionViewed);
            body.put("lat", DeviceInfo.getLatitude(context));
            body.put("lon", DeviceInfo.getLongitude(context));
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11120 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        } catch (Exception ex) {
            Logger.log("<<<------ Exception on Ad : Error 15106 ------>>>", Log.WARN);
            ErrorReporter.report(context, ex);
        }

        return body;
    }

    static JSONObject buildInstallBody(Context context, AdItem item) {

        JSONObject body = null;

        String deviceToken = DeviceInfo.getToken(context);
        int deviceId = DeviceInfo.getDeviceId(context);
        // prizeEnable is true only when the item's prize state equals 1.
        boolean isPrizeReceived = item.getPrizeState() == 1;

        try {
            body = new JSONObject();
            body.put("token", deviceToken);
            body.put("packageName", context.getPackageName());
            // Key names differ by endpoint: here the ad id goes under advId where the stat and
            // remove bodies use adId, and the advertised app's package goes under
            // installedPackageName next to the host's packageName.
            body.put("advId", item.getAdId());
            body.put("unitCode", item.getUnitCode());
            body.put("deviceId", deviceId);
            body.put("verifyToken", item.getVerifyToken());
            body.put("multimediaId", item.getMultimediaId());
            body.put("tariff", item.getTariff());
            body.put("prizeEnable", isPrizeReceived);
            body.put("sdkVersion", "2.0.3");
            body.put("installedPackageName", item.getPackageName());
            body.put("lat", DeviceInfo.getLatitude(context));
            body.put("lon", DeviceInfo.getLongitude(context));
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        } catch (Exception ex) {
            Logger.log("<<<------ Exception on Ad : Error 11105 ------>>>", Log.WARN);
            ErrorReporter.report(context, ex);
        }

        return body;
    }

    static JSONObject buildRemoveBody(Context context, AdItem item) {
        JSONObject body = null;

        int deviceId = DeviceInfo.getDeviceId(context);
        String deviceToken = DeviceInfo.getToken(context);

        try {
            body = new JSONObject();
            body.put("token", deviceToken);
            // Here the host app's package is sent as appPackageName and the removed app's package
            // as uninstallAppPack.
            body.put("appPackageName", context.getPackageName());
            body.put("adId", item.getAdId());
            body.put("deviceId", deviceId);
            body.put("multimediaId", item.getMultimediaId());
            body.put("uninstallAppPack", item.getPackageName());
            body.put("lat", DeviceInfo.getLatitude(context));
            body.put("lon", DeviceInfo.getLongitude(context));
        } catch (JSONException e) {
            Logger.log("<<<------ Exception on Ad : Error 11118 ------>>>", Log.WARN);
            ErrorReporter.report(context, e);
        } catch (Exception ex) {
            Logger.log("<<<------ Exception on Ad : Error 11119 ------>>>", Log.WARN);
            ErrorReporter.report(context, ex);
        }

        return body;
    }

    static JSONObject buildSdkLogBody(Context context, String errors) {
        JSONObject body = null;

        int deviceId = DeviceInfo.getDeviceId(context);
        String deviceToken = DeviceInfo.getToken(context);
        String packageName = context.getPackageName();

        try {
            body = new JSONObject();
            body.put("token", deviceToken);
            body.put("packageName", packageName);
            body.put("deviceId", deviceId);
            body.put("sdkVersion", "2.0.3");
            // errors is sent as one string; RequestSender keeps the matching row ids on the
            // request so those rows can be deleted once the server accepts it.
            body.put("errors", errors);
        } catch (Exception e) {
            ErrorReporter.report(context, e);
        }

        try {
            assert body != null;
            // The finished body is logged at verbose level with a four-space indent under the tag
            // errors; a JSONException from printing is only stack-traced, and the body is still
            // returned.
            Log.v("errors", body.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body;
    }

}
