package com.tallenex.topup.utility;

import android.content.Context;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Wraps an activity's base context so that its views get the font set in MainApplication's CalligraphyConfig.
 */
public final class CalligraphyWrapper {

    private CalligraphyWrapper() {
    }

    public static Context wrap(Context base) {
        return CalligraphyContextWrapper.wrap(base);
    }
}
