package com.dallero.sdk.database;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's settings.
 */
public class AdViewConfig {

    /**
     * The system property that holds the ad server's base URL, ending with "/". A host sets it
     * before RequestSender.initialize; runs and tests point it at the ad-server stand-in.
     */
    public static final String BASE_URL_PROPERTY = "dallero.baseUrl";

    public static String getBaseUrl(Context context) {
        return System.getProperty(BASE_URL_PROPERTY, "");
    }

    /**
     * A cached ad older than this many days is dropped.
     */
    public static int getAdValidityDays(Context context) {
        return 1;
    }

    /**
     * Installed-package records older than this many hours are dropped.
     */
    public static int getExpireLimit(Context context) {
        return 72;
    }

    /**
     * Today as "y-M-d", the form of the server's "date" that AdLoader parses.
     */
    public static String getDate(Context context) {
        return new SimpleDateFormat("y-M-d", Locale.US).format(new Date());
    }

    /**
     * Now as "H:m:s", the form of the server's "time".
     */
    public static String getTime(Context context) {
        return new SimpleDateFormat("H:m:s", Locale.US).format(new Date());
    }
}
