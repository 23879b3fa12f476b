/*
 * Formats the one Calendar it is given: getDate converts it through DateUtils.toJalali and
 * zero-pads the year, month and day. getTime reads the hour and minute directly, and every other
 * getter delegates to one of these two.
 */
package com.tallenex.topup.utility;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a Gregorian calendar's moment as the Jalali date "yyyy/mm/dd" and the time "hh:mm".
 */
public class DateFormatter {

    /**
     * Held by reference, so later changes to the caller's calendar show up in later calls.
     */
    private final Calendar calendar;

    public DateFormatter(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getDate() {
        int[] jalali = DateUtils.toJalali(calendar);
        return String.format(Locale.US, "%04d/%02d/%02d", jalali[0], jalali[1], jalali[2]);
    }

    public String getTime() {
        // Example: hour 9 and minute 5 give 09:05. Locale.US keeps the digits Latin whatever the
        // device locale.
        return String.format(Locale.US, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public String getDateString() {
        return getDate();
    }

    public String getDateText() {
        return getDate();
    }

    public String getTimeText() {
        return getTime();
    }

    /** Date and time. */
    public String getFormattedDate() {
        return getDate() + " " + getTime();
    }
}
