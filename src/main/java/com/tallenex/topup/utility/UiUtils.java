package com.tallenex.topup.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static UI helpers with no shared state. They convert Arabic-Indic and Persian digits to ASCII,
 * hide the soft keyboard, format a past date as Persian relative-time text, and parse colour
 * strings.
 */
public class UiUtils {
    //convert arabic and persian digits to ascii digits
    public static String normalizeDigits(String s) {
        // The output has the same length as the input; a null string throws NullPointerException.
        char[] out = new char[s.length()];
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // U+0660..U+0669 and U+06F0..U+06F9 map onto '0'..'9', so 1637 - 1584 = 53, which is
            // '5'. All other characters are copied unchanged.
            if (c >= 1632 && c <= 1641) c = (char) (c - 1584);//arabic
            else if (c >= 1776 && c <= 1785) c = (char) (c - 1728);//farsi
            out[i] = c;
        }
        return new String(out);
    }

    public static void hideKeyboardFromActivity(Activity activity) {
        // Check if no view has focus
        View currentFocus = activity.getCurrentFocus();
        // With nothing focused there is no window token to pass, so the keyboard is left alone.
        if (currentFocus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardFromView(View view) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getRelativeTimeText(Date past) {
        String relativeTimeText;
        if (past == null)
            return "";
        Calendar presentCalendar = Calendar.getInstance(Locale.getDefault());
        Date present = presentCalendar.getTime();
        long durationInMillis = present.getTime() - past.getTime();
        long count;
        // A date that is now or in the future gives the same text as the branch for dates under a
        // minute old.
        if (durationInMillis <= 0)
            relativeTimeText = "لحظاتی پیش";
        else if (TimeUnit.DAYS.convert(durationInMillis, TimeUnit.MILLISECONDS) >= 365) {
            count = TimeUnit.DAYS.convert(durationInMillis, TimeUnit.MILLISECONDS) / 365;
            relativeTimeText = count + " سال پیش";
        } else if (TimeUnit.DAYS.convert(durationInMillis, TimeUnit.MILLISECONDS) >= 7) {
            count = TimeUnit.DAYS.convert(durationInMillis, TimeUnit.MILLISECONDS) / 7;
            relativeTimeText = count + " هفته پیش";
        } else if (TimeUnit.DAYS.convert(durationInMillis, TimeUnit.MILLISECONDS) > 0) {
            count = TimeUnit.DAYS.convert(durationInMillis, TimeUnit.MILLISECONDS);
            relativeTimeText = count + " روز پیش";
        } else if (TimeUnit.HOURS.convert(durationInMillis, TimeUnit.MILLISECONDS) > 0) {
            count = TimeUnit.HOURS.convert(durationInMillis, TimeUnit.MILLISECONDS);
            relativeTimeText = count + " ساعت پیش";
        } else if (TimeUnit.MINUTES.convert(durationInMillis, TimeUnit.MILLISECONDS) > 0) {
            count = TimeUnit.MINUTES.convert(durationInMillis, TimeUnit.MILLISECONDS);
            relativeTimeText = count + " دقیقه پیش";
        } else
            relativeTimeText = "لحظاتی پیش";
        return relativeTimeText;
    }

    public static int toColorInt(String color) {
        // Accepts #RRGGBB, #AARRGGBB and the colour names Color recognises; anything else throws
        // IllegalArgumentException.
        return Color.parseColor(color);
    }
}
