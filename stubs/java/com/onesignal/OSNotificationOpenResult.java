// Stand-in for the OneSignal push SDK (com.onesignal): what a tap on a push hands the opened handler.
package com.onesignal;

public class OSNotificationOpenResult {
    public final OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }
}
