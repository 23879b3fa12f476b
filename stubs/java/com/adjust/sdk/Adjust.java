// Stand-in for the Adjust attribution SDK (com.adjust.sdk), an outside ad service not served here:
// a tracked event is written to the log instead of being sent.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "event " + event);
    }
}
