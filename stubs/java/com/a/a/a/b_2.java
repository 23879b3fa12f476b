// Stand-in for the analytics SDK that the app calls under the obfuscated package com.a.a.a (not
// served here): b_2.c() is the one tracker, and a(event) writes the event to the log.
package com.a.a.a;

import android.util.Log;

public class b_2 {
    private static final b_2 instance = new b_2();

    public static b_2 c() {
        return instance;
    }

    public void a(Event event) {
        Log.i("Analytics", event.toString());
    }
}
