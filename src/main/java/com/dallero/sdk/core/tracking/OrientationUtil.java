package com.dallero.sdk.core.tracking;

import android.content.Context;

/**
 * The screen orientation sent with an ad request, and the numbers that the SDK formats with the
 * default locale, turned back into ASCII digits and a dot before they are sent.
 */
public class OrientationUtil {

    /**
     * Configuration's value: 1 portrait, 2 landscape.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static String formatScreenSize(String screenSize) {
        return toAscii(screenSize);
    }

    public static String toTrackingText(String text) {
        return toAscii(text);
    }

    public static CharSequence toDisplayText(String text) {
        return text;
    }

    /**
     * For example the Persian "۵٫۴۶" and the German "5,46" both give "5.46".
     */
    private static String toAscii(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                builder.append((char) ('0' + Character.digit(c, 10)));
            } else if (c == ',' || c == '\u066B') {
                builder.append('.');
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
