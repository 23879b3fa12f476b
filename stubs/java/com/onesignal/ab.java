// Stand-in for the OneSignal push SDK (com.onesignal) under the name the app's UserSession imports
// it by: ab.a(listener) hands the listener this install's push id.
package com.onesignal;

public class ab {

    public interface d_2 {
        void a(String registrationId, String unregisterReason);
    }

    /**
     * Calls the listener on the main thread with the push id, once OneSignal.init has run; the
     * id is registered, so there is no unregister reason.
     */
    public static void a(final d_2 listener) {
        OneSignal.whenInitialized(new Runnable() {
            @Override public void run() {
                listener.a(OneSignal.getPushId(), null);
            }
        });
    }
}
