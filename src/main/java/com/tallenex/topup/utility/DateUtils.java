package com.tallenex.topup.utility;

import java.util.Calendar;

/**
 * Conversion between the Jalali (Persian) calendar that the app shows and picks dates in, and the
 * Gregorian calendar of java.util.Calendar and the server.
 */
public class DateUtils {

    private static final int[] GREGORIAN_DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    /** The Gregorian date (at midnight, default time zone) of a Jalali year, month (1-12) and day. */
    public static Calendar toCalendar(int year, int month, int day) {
        long days = -355668 + 365L * (year + 1595) + ((year + 1595) / 33) * 8 + (((year + 1595) % 33) + 3) / 4
                + day + (month < 7 ? (month - 1) * 31 : (month - 7) * 30 + 186);
        long gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            days--;
            gy += 100 * (days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // day of the Gregorian year, 1-based
        calendar.set(Calendar.YEAR, (int) gy);
        calendar.set(Calendar.DAY_OF_YEAR, (int) days + 1);
        calendar.getTimeInMillis();
        return calendar;
    }

    /** The Jalali {year, month (1-12), day} of a Gregorian calendar's date. */
    public static int[] toJalali(Calendar calendar) {
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd
                + GREGORIAN_DAYS_BEFORE_MONTH[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) days / 31 : 7 + (int) (days - 186) / 30;
        int jd = days < 186 ? 1 + (int) days % 31 : 1 + (int) (days - 186) % 30;
        return new int[]{(int) jy, jm, jd};
    }
}
