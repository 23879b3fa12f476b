/*
 * Turns a parsed ad response into the next step: reporting an event, storing the ad, or opening
 * ADView. dispatch maps the response code through StatusMapper and lets handleErrorStatus report
 * statuses 3 and 4. On status 2 it either stores the ad with a timestamp and reports adAvailable
 * with the ad's token (check-only mode), or it launches the activity. Code 2002 skips the mapping
 * and shows the ad stored for the same unit.
 */
package com.dallero.sdk.Connections.AD;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.ADView.listener.AdListener;
import com.dallero.sdk.ADView.listener.StatusMapper;
import com.dallero.sdk.common.AdEventListener;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.database.AdDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

class AdResponseHandler {

    /**
     * The code is read from adObject; the adId argument is never consulted. A null
     * response message counts as an internal error before any code is read.
     */
    static void dispatch(Context context, AdObject adObject, int adId, boolean checkOnly, AdEventListener handler) {
        if (adObject.getResponseMessage() == null) {
            handler.onAdEvent(AdListener.AdEvent.internalError);
        } else {
            AdDatabase database = new AdDatabase(context);

            int code = adObject.getResponseCode();

            // 2002: a stored ad of the unit is shown instead of the received one
            if (code == 2002) {
                // The stored ad is launched and then becomes the handler's ad object; the received
                // ad is not kept.
                AdObject replacedAd = database.getAdByUnitId(context, handler, adObject.getAdUnitId());
                launchAdActivity(context, replacedAd, handler);
                handler.setAdObject(replacedAd);
            } else {
                // This is set before the status is examined, so even an error response leaves this
                // ad on the handler.
                handler.setAdObject(adObject);

                int statusCode = StatusMapper.toMessageCode(code);
                // Reports statuses 3 and 4. Every other status, including 2, passes through it
                // with no event.
                handleErrorStatus(context, code, statusCode, checkOnly, handler, adObject);

                if (statusCode == 2) {
                    if (checkOnly) {
                        // The timestamp follows the device's default locale and time zone. Its hh
                        // field uses a 12-hour clock, and the pattern has no AM/PM marker.
                        database.insertAd(adObject, new SimpleDateFormat("dd/M/yyyy hh:mm:ss").format(new Date()), adObject.getAdUnitId());
                        handler.setLoading(false);
                        handler.onAdEvent(AdListener.AdEvent.adAvailable, adObject.getToken());
                        Logger.logStatus("Success response result", Log.DEBUG);
                    } else {
                        launchAdActivity(context, adObject, handler);
                    }
                }
            }
        }
    }

    /**
     * Puts the ad, as a Parcelable under KEY_AD_OBJECT, and the handler's close setting into a
     * Bundle. That Bundle is stored under the extra "bundle", so ADView has to read it back with
     * the same keys.
     */
    private static void launchAdActivity(Context context, AdObject adObject, AdEventListener handler) {
        Intent intent = new Intent(context, ADView.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_AD_OBJECT", adObject);
        bundle.putBoolean("closeEnable", handler.getSettings().isCloseEnable());
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Status 4 codes other than 4001, 4002 and 4003 produce no event. Codes 4002 and 4003 both
     * report noAdReady and differ only in their log line.
     */
    private static void handleErrorStatus(Context context, int responseCode, int statusCode, boolean checkOnly, AdEventListener handler, AdObject adObject) {
        if (statusCode == 3) {
            handler.onAdEvent(AdListener.AdEvent.internalError);
            Logger.logStatus("Internal response result", Log.DEBUG);
        } else if (statusCode == 4) {
            if (responseCode == 4001) {
                handler.onAdEvent(AdListener.AdEvent.badTokenUsed);
                Logger.logStatus("Bad token response result", Log.DEBUG);
            } else if (responseCode == 4002) {
                handler.onAdEvent(AdListener.AdEvent.noAdReady);
                Logger.logStatus("no ad available result", Log.DEBUG);
            } else if (responseCode == 4003) {
                handler.onAdEvent(AdListener.AdEvent.noAdReady);
                Logger.logStatus("no ad ready result", Log.DEBUG);
            }
        }
    }
}
