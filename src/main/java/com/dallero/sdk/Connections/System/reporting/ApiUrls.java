/*
 * Builds server URLs by appending a relative path to the base URL from AdViewConfig; nothing is
 * inserted between them, so the base must supply any trailing slash.
 */
package com.dallero.sdk.Connections.System.reporting;

import android.content.Context;

import com.dallero.sdk.database.AdViewConfig;

public class ApiUrls {

    public static String getAdUrl(Context context, boolean isCheckValidity) {
        return buildUrl(context, isCheckValidity ? "api/checkValidity" : "api/getad");
    }


    public static String getUnitAdUrl(Context context) {
        return buildUrl(context, "api/getunitad");
    }


    public static String buildUrl(Context context, String path) {
        return AdViewConfig.getBaseUrl(context) + path;
    }

}
