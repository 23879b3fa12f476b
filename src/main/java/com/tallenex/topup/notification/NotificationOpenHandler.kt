/*
 * Handles a tap on a shown notification by running the same action handler the extender uses, with
 * the application as context.
 */
package com.tallenex.topup.notification

import android.util.Log
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.tallenex.topup.MainApplication
import com.tallenex.topup.notification.NotificationContract.ViewListener

class NotificationOpenHandler : OneSignal.NotificationOpenedHandler, ViewListener {
    private val tag = NotificationOpenHandler::class.java.simpleName

    private val mActionListener: NotificationContract.ActionListener by lazy { NotificationActionHandler(this) }
    /**
     * The context is narrowed to MainApplication, which still satisfies ViewListener's Context
     * property.
     */
    override val context: MainApplication by lazy { MainApplication.getInstance() }

    override fun notificationOpened(result: OSNotificationOpenResult?) {
        Log.d(tag, "notificationOpened() called with: result = [$result]")

        // A tap while the app is in focus runs no action.
        if (result?.notification?.isAppInFocus == true) return
        mActionListener.performAction(result?.notification?.payload?.additionalData)
    }
}
