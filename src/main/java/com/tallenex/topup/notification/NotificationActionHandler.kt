/*
 * Turns a push's extra data into navigation. Each call parses the JSONObject's text with Gson into
 * NotificationData, then picks a screen from push_type and page_name. The screen is started
 * through the ViewListener it was built with, which supplies the context and the launch methods.
 * isHidden and performAction parse independently, so calling both parses the same data twice.
 */
package com.tallenex.topup.notification

import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.tallenex.topup.MainActivity
import com.tallenex.topup.activity.AdsActivity
import com.tallenex.topup.activity.MessagesActivity
import com.tallenex.topup.activity.PointsActivity
import com.tallenex.topup.activity.RewardActivity
import com.tallenex.topup.activity.TransactionActivity
import com.tallenex.topup.notification.NotificationContract.ActionListener
import com.tallenex.topup.notification.NotificationContract.ViewListener
import com.tallenex.topup.session.UserSession
import org.json.JSONObject

class NotificationActionHandler(private val mViewListener: ViewListener) : ActionListener {
    private val tag = NotificationActionHandler::class.java.simpleName

    companion object {
        /**
         * Extra keys that openLoginScreen and openGiftScreen put on the MainActivity intent.
         */
        @JvmField
        var keyExtraShowLogin = "key_extra_show_login"
        @JvmField
        var keyExtraShowGift = "key_extra_show_gift"
    }

    override fun isHidden(data: JSONObject?): Boolean {
        // A null JSONObject becomes the text "null" through Kotlin's toString, which Gson parses
        // to null, so isHidden returns false.
        val data = Gson().fromJson<NotificationData>(data.toString(), NotificationData::class.java)
        // Without a hidden key the Boolean stays false, so the push is shown.
        return data?.isHidden ?: false
    }

    override fun performAction(data: JSONObject?) {
        val data = Gson().fromJson<NotificationData>(data.toString(), NotificationData::class.java)
        Log.d(tag, "performAction() called with: data = [$data]")
        when {
            // Null data, for example from a null JSONObject, falls back to the main screen.
            data == null -> {
                mViewListener.openMainActivity()
            }

            else -> when (data.type as ActionType?) {
                // For example, push_type "2" maps to BROWSER and opens data.url.
                ActionType.BROWSER -> openUrl(data.url)
                ActionType.OPEN_PAGE -> openPage(data.pageName)
                ActionType.ITEM -> openPageWithItem(data.pageName, data.item)
                // Gson leaves an unlisted push_type null; such a push opens the main screen.
                null -> mViewListener.openMainActivity()
            }
        }
    }

    /**
     * Only INBOX uses the item: item_id "42" opens MessagesActivity with 42. Any other page, null
     * included, starts nothing.
     */
    fun openPageWithItem(pageName: NotificationPage?, item: String) {
        when (pageName) {
            NotificationPage.INBOX -> mViewListener.startIntent(MessagesActivity.getNewIntent(mViewListener.context, item.toInt()))
            else -> Unit
        }
    }

    /**
     * Each page maps to one screen. INBOX without an item passes 0 as the message argument.
     */
    fun openPage(pageName: NotificationPage?) {
        when (pageName) {
            NotificationPage.HOME -> mViewListener.openMainActivity()
            NotificationPage.LOGIN -> openLoginScreen()
            NotificationPage.GIFT -> openGiftScreen()
            NotificationPage.INBOX -> mViewListener.startIntent(MessagesActivity.getNewIntent(mViewListener.context, 0))
            NotificationPage.QUEST -> mViewListener.startIntent(AdsActivity.getNewIntent(mViewListener.context))
            NotificationPage.STORE -> mViewListener.startIntent(RewardActivity.getNewIntent(mViewListener.context))
            NotificationPage.POINTS -> mViewListener.startIntent(PointsActivity.getNewIntent(mViewListener.context))
            NotificationPage.TRANSACTIONS -> mViewListener.startIntent(TransactionActivity.getNewIntent(mViewListener.context))
            // Gson leaves an unlisted page_name null; such a push opens the main screen.
            null -> mViewListener.openMainActivity()
        }
    }

    /**
     * Opens MainActivity with the gift extra set to true, launched through startIntent and its
     * parent stack rather than openMainActivity.
     */
    fun openGiftScreen() {
        val intent = Intent(mViewListener.context, MainActivity::class.java)
        intent.putExtra(keyExtraShowGift, true)

        mViewListener.startIntent(intent)
    }


    fun openLoginScreen() {
        val intent = Intent(mViewListener.context, MainActivity::class.java)
        // The login extra is true only when no user is logged in, so a logged-in user just lands
        // on MainActivity.
        intent.putExtra(keyExtraShowLogin, !UserSession.isLoggedIn())

        mViewListener.startIntent(intent)
    }

    /**
     * A push with no url opens the main screen instead of a browser.
     */
    fun openUrl(url: String?) {
        when (url) {
            null -> mViewListener.openMainActivity()
            else -> mViewListener.openUrl(url)
        }
    }
}
