/*
 * Declares the two sides of push handling. ActionListener parses a push and decides what to do
 * with it. ViewListener carries the launch methods as default implementations, so implementers
 * only supply a context. Every launch uses context.startActivity or startActivities, which lets a
 * service or the application start screens.
 */
package com.tallenex.topup.notification

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import android.os.Bundle
import android.widget.Toast
import com.tallenex.topup.MainActivity
import com.tallenex.topup.R
import com.tallenex.topup.utility.colors.combineFlags
import com.tallenex.topup.utility.colors.getColor
import org.json.JSONObject

interface NotificationContract {
    /**
     * Both methods take the push's extra data, which may be null.
     */
    interface ActionListener {
        fun performAction(data: JSONObject?)
        fun isHidden(data: JSONObject?): Boolean
    }

    interface ViewListener {
        val context: Context

        fun openMainActivity() {
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK lets a non-activity context start the activity. CLEAR_TASK removes the
            // task's existing activities, so MainActivity starts as the only screen.
            intent.flags = combineFlags(FLAG_ACTIVITY_CLEAR_TASK, FLAG_ACTIVITY_NEW_TASK)

            context.startActivity(intent)
        }


        /**
         * TaskStackBuilder adds the target's declared parent activities ahead of it, so Back from
         * the opened screen leads to its parents rather than out of the app.
         */
        fun startIntent(intent: Intent) {
            TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(intent)
                    .apply { context.startActivities(intents) }
        }

        fun openUrl(url: String) {
            fun createDefaultBrowserIntent(
                    parentIntent: Intent,
                    url: String
            ): Intent {
                // Only the parent, the first intent in the stack, gets NEW_TASK. The returned view
                // intent carries the URL.
                parentIntent.flags = FLAG_ACTIVITY_NEW_TASK
                return Intent(ACTION_VIEW, Uri.parse(url))
            }

            TaskStackBuilder.create(context).let { stack ->
                val parentIntent = Intent(context, MainActivity::class.java)
                val childIntent = createDefaultBrowserIntent(parentIntent, url)
                stack.addNextIntent(parentIntent)
                stack.addNextIntent(childIntent)

                // Try a Chrome custom tab first, then fall back to any browser
                if (SDK_INT >= JELLY_BEAN_MR2) {
                    val extras = Bundle()
                    // A null session binder under this key is how the Custom Tabs protocol marks a
                    // view intent as a custom tab request without a session.
                    extras.putBinder("android.support.customtabs.extra.SESSION", null)

                    childIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", getColor(context, R.color.defaultPrimary))
                    childIntent.putExtras(extras)
                    // Restricting the intent to Chrome makes startActivities throw when Chrome is
                    // missing or cannot handle the URL.
                    childIntent.setPackage("com.android.chrome")

                    try {
                        context.startActivities(stack.intents)

                        return
                    } catch (error: Throwable) {
                        error.printStackTrace()
                        // With the package cleared, the next read of stack.intents lets any app
                        // that handles ACTION_VIEW open the URL.
                        childIntent.setPackage(null)
                    }
                }

                try {
                    context.startActivities(stack.intents)
                } catch (error: Throwable) {
                    error.printStackTrace()
                    // The toast appears when no installed app can open the URL, so the push ends
                    // without a screen.
                    Toast.makeText(context, R.string.error_no_browser, Toast.LENGTH_LONG).show()
                }

            }
        }
    }
}
