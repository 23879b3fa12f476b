/*
 * Intercepts each incoming push before it is displayed. The action handler reads the push's extra
 * data to decide whether the push is hidden. A hidden push has its action run at once instead of
 * being shown.
 */
package com.tallenex.topup.notification

import android.content.Context
import android.util.Log
import com.onesignal.NotificationExtenderService
import com.onesignal.OSNotificationReceivedResult
import com.tallenex.topup.MainApplication

class CustomNotificationExtenderService : NotificationExtenderService(), NotificationContract.ViewListener {
    private val tag = CustomNotificationExtenderService::class.java.simpleName

    /**
     * The application context is used because the handler starts activities through it from this
     * background service.
     */
    override val context: Context by lazy { MainApplication.getInstance() }

    /**
     * Created on the first push, with this service as the view that starts intents.
     */
    private val mActionListener: NotificationContract.ActionListener by lazy { NotificationActionHandler(this) }

    override fun onNotificationProcessing(notification: OSNotificationReceivedResult?): Boolean {
        Log.d(tag, "onNotificationProcessing() called with: notification = [$notification]")
        val hide = mActionListener.isHidden(notification?.payload?.additionalData)
        // Runs the action for a hidden push, which the user never sees and so can never tap.
        if (hide) mActionListener.performAction(notification?.payload?.additionalData)
        // Returning true stops OneSignal from displaying the notification; false lets it show
        // normally.
        return hide
    }
}
