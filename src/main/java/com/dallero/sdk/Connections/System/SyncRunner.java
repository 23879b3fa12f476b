package com.dallero.sdk.Connections.System;

import android.app.Activity;

import com.dallero.sdk.Connections.System.reporting.RequestSender;
import com.dallero.sdk.database.AdDatabase;
import com.dallero.sdk.database.AdItem;
import com.dallero.sdk.database.ErrorLog;

import java.util.Vector;

/**
 * Sends what waits in AdDatabase when the SDK starts: the pending install or removal report, and
 * the stored error logs. Each is marked sent or deleted once the server accepts it.
 */
public class SyncRunner {

    public static void run(Activity activity, String token) {
        AdDatabase database = new AdDatabase(activity);
        AdItem pending = database.getPendingSync();
        if (pending != null) {
            if (pending.installed == 1 && pending.installSent == 0) {
                RequestSender.sendInstallStat(activity, pending);
            } else {
                RequestSender.sendRemoveStat(activity, pending);
            }
        }
        Vector<ErrorLog> logs = database.getErrorLogs();
        if (!logs.isEmpty()) {
            StringBuilder errors = new StringBuilder();
            String[] ids = new String[logs.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = String.valueOf(logs.get(i).getId());
                errors.append(logs.get(i).getDate()).append(' ').append(logs.get(i).getError()).append('\n');
            }
            RequestSender.sendSdkLog(activity, errors.toString(), ids);
        }
    }
}
