// Stand-in for the OneSignal push SDK (com.onesignal): a push as it reached the device.
package com.onesignal;

public class OSNotification {
    public final OSNotificationPayload payload;
    public final boolean isAppInFocus;

    OSNotification(OSNotificationPayload payload, boolean isAppInFocus) {
        this.payload = payload;
        this.isAppInFocus = isAppInFocus;
    }
}
