package com.tallenex.topup;

import android.app.Application;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import com.onesignal.OneSignal;
import com.tallenex.topup.model.DaoMaster;
import com.tallenex.topup.model.DaoSession;
import com.tallenex.topup.notification.NotificationOpenHandler;
import com.tallenex.topup.notification.NotificationReceivedLogger;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application. It opens the greenDAO database once, when the process starts, and serves the
 * one DaoSession that every screen shares.
 */
public class MainApplication extends Application {

    private static final String DATABASE_NAME = "topup-db";

    private static MainApplication instance;

    private static DaoSession daoSession;

    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, DATABASE_NAME).getWritableDb()).newSession();
        // The app's font, applied by CalligraphyWrapper in each activity's attachBaseContext
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iransans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        OneSignal.init(this, new NotificationReceivedLogger(), new NotificationOpenHandler());
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /** The connection to Google Play services that the Google sign-in goes through, made on first use. */
    public GoogleApiClient getGoogleApiClient() {
        if (googleApiClient == null)
            googleApiClient = new GoogleApiClient();
        return googleApiClient;
    }

    /** Records a user action (category, action, label, value) for the app's statistics. */
    public void sendTrackingEvent(String category, String action, String label, long value) {
        Log.i("Tracking", category + " / " + action + " / " + label + " / " + value);
    }
}
