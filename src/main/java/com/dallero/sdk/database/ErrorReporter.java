package com.dallero.sdk.database;

import android.content.Context;
import android.util.Log;

import com.dallero.sdk.common.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorReporter {

    /**
     * Logs the exception and stores it for the SDK log that SyncRunner sends. It never throws.
     */
    public static void report(Context context, Exception e) {
        Logger.log(String.valueOf(e), Log.WARN);
        try {
            ErrorLog log = new ErrorLog();
            log.setError(String.valueOf(e));
            log.setDate(new SimpleDateFormat("dd/M/yyyy hh:mm:ss").format(new Date()));
            new AdDatabase(context).insertErrorLog(log);
        } catch (RuntimeException stored) {
            Logger.log("Error log not stored: " + stored, Log.WARN);
        }
    }

    /**
     * Whole minutes, hours and days from start to end, in that order.
     */
    public static int[] getDateDifference(Date start, Date end) {
        long minutes = (end.getTime() - start.getTime()) / 60000;
        return new int[]{(int) minutes, (int) (minutes / 60), (int) (minutes / (60 * 24))};
    }

    /**
     * Whole minutes from start to end: the unit of a time-interval ad unit's value.
     */
    public static int dateDifference(Date start, Date end) {
        return getDateDifference(start, end)[0];
    }
}
