package com.dallero.sdk.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The publisher token and the device id that the server issued, kept in SharedPreferences.
 */
public class DeviceInfo {

    private static final String PREFERENCES = "dallero_device";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * "" until initialize stores one.
     */
    public static String getToken(Context context) {
        return preferences(context).getString("token", "");
    }

    public static void saveToken(Context context, String token) {
        preferences(context).edit().putString("token", token).apply();
    }

    /**
     * -1 until the server registered the device.
     */
    public static int getDeviceId(Context context) {
        return preferences(context).getInt("deviceId", -1);
    }

    public static void saveDeviceId(Context context, int deviceId) {
        preferences(context).edit().putInt("deviceId", deviceId).apply();
    }

    /**
     * Requests are live: the SDK has no test-mode switch.
     */
    public static boolean isTestMode(Context context) {
        return false;
    }

    /**
     * The SDK reads no location (it asks for no location permission), so it sends 0.
     */
    public static double getLatitude(Context context) {
        return 0;
    }

    public static double getLongitude(Context context) {
        return 0;
    }
}
