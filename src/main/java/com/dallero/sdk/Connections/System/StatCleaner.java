package com.dallero.sdk.Connections.System;

import android.content.Context;

import com.dallero.sdk.database.AdDatabase;

public class StatCleaner {

    /**
     * Drops the installed-package records that are reported or past AdViewConfig's expire limit.
     */
    public static void clean(Context context) {
        new AdDatabase(context).removeExpiredPackages(context, (int) (System.currentTimeMillis() / 1000));
    }
}
