/*
 * Registers the device on first use and clears stats on later calls. collectDeviceInfo stores the
 * given token if none is saved yet. When the stored device id is -1, it shows the loading
 * indicator, gathers build, operator and screen data, and sends them through RequestSender;
 * otherwise it calls StatCleaner.clean. getScreenDiagonalInches estimates the physical screen size
 * from pixels and density.
 */
package com.dallero.sdk.Connections.System;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.dallero.sdk.Connections.System.reporting.RequestSender;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.database.DeviceInfo;
import com.dallero.sdk.database.ErrorReporter;

public class DeviceInfoCollector {

    /**
     * Every path that returns gives 0. A null activity throws IllegalArgumentException before
     * anything is read.
     */
    public static int collectDeviceInfo(Activity activity, String token) {
        if (activity == null)
            throw new IllegalArgumentException("No Context Found Exception: " + "Please see your context passed in this class");
        // A token is saved only while the stored one is empty, so a later call with a different
        // token keeps the first one.
        if ("".equals(DeviceInfo.getToken(activity)))
            DeviceInfo.saveToken(activity, token);

        // Registration runs only while the stored id is -1; any other value takes the StatCleaner
        // branch.
        if(DeviceInfo.getDeviceId(activity)==-1) {
            LoadingIndicator.show(activity);

            String versionRelease = Build.VERSION.RELEASE;
            int version = Build.VERSION.SDK_INT;
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String serialNumber = Build.SERIAL;
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorName = manager.getNetworkOperatorName();

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // getMetrics gives the area available to the app, so these sizes can be smaller than
            // the full display size used for the diagonal.
            windowManager.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            double screenSize = getScreenDiagonalInches(activity, windowManager);


            System.out.println("screen size ------>" + screenSize);

            RequestSender.sendDeviceInfo(activity, manufacturer, model, serialNumber, versionRelease
                    , version + "", screenWidth, screenHeight, screenSize, operatorName);
        }else{
            StatCleaner.clean(activity);
        }

        return 0;
    }

    /**
     * Starts from the metrics size, then replaces it with the full display size through
     * reflection: getRawWidth and getRawHeight on API 14 to 16, and getRealSize on 17 and above.
     * If reflection fails, the metrics size stays and the error is reported. Each int pixel count
     * is divided by a float dpi, so nothing is truncated. Example: 1080 by 1920 pixels at 480 dpi
     * on both axes gives 2.25 and 4 inches, and sqrt(5.0625 + 16) is about 4.59.
     */
    private static double getScreenDiagonalInches(Activity activity, WindowManager mWindowManager) {
        Display mDisplay = mWindowManager.getDefaultDisplay();
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(mDisplayMetrics);

        int mWidthPixels = mDisplayMetrics.widthPixels;
        int mHeightPixels = mDisplayMetrics.heightPixels;

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
            try {
                mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(mDisplay);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(mDisplay);
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15110 ------>>>", Log.WARN);
                ErrorReporter.report(activity, e);
            }

        // includes window decorations (statusbar bar/menu bar)
        if (Build.VERSION.SDK_INT >= 17)
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(mDisplay, realSize);
                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception e) {
                Logger.log("<<<------ Exception on Ad : Error 15109 ------>>>", Log.WARN);
                ErrorReporter.report(activity, e);
            }

        // Metrics are read again only for xdpi and ydpi; their pixel sizes are not used.
        mDisplayMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        double x = Math.pow(mWidthPixels / mDisplayMetrics.xdpi, 2);
        double y = Math.pow(mHeightPixels / mDisplayMetrics.ydpi, 2);
        return Math.sqrt(x + y);
    }
}
