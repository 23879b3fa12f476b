package com.tallenex.topup;

import android.app.Application;

import com.tallenex.topup.model.DaoMaster;
import com.tallenex.topup.model.DaoSession;

/**
 * The application. It opens the greenDAO database once, when the process starts, and serves the
 * one DaoSession that every screen shares.
 */
public class MainApplication extends Application {

    private static final String DATABASE_NAME = "topup-db";

    private static MainApplication instance;

    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, DATABASE_NAME).getWritableDb()).newSession();
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }
}
