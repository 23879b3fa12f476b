/*
 * Logs each push that OneSignal reports as received, at debug level. It takes no other action;
 * showing, hiding and acting on pushes happen in the other handlers.
 */
package com.tallenex.topup.notification

import android.util.Log
import com.onesignal.OSNotification
import com.onesignal.OneSignal

class NotificationReceivedLogger : OneSignal.NotificationReceivedHandler {
    private val tag = NotificationReceivedLogger::class.java.simpleName

    override fun notificationReceived(notification: OSNotification) {
        Log.d(tag, "notificationReceived() called with: notification = [$notification]")
    }
}
