package com.dallero.sdk.Connections.System;

import android.content.Context;
import android.widget.Toast;

/**
 * A short "Loading…" note while the SDK talks to its server. Each show replaces the last note;
 * AdEventListener.setLoading(false) hides it.
 */
public class LoadingIndicator {

    private static Toast toast;

    public static void show(Context context) {
        hide();
        toast = Toast.makeText(context.getApplicationContext(), "Loading…", Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
