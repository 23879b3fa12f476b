// Stand-in for the OneSignal push SDK (com.onesignal): what the extender service gets for an
// arriving push.
package com.onesignal;

public class OSNotificationReceivedResult {
    public final OSNotificationPayload payload;

    OSNotificationReceivedResult(OSNotificationPayload payload) {
        this.payload = payload;
    }
}
