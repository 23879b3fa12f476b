/*
 * Maps page_name strings to app screens. A string not listed here, such as "settings", parses to
 * null, and openPage sends it to the main screen.
 */
package com.tallenex.topup.notification

import com.google.gson.annotations.SerializedName

enum class NotificationPage {
    @SerializedName("home")
    HOME,
    @SerializedName("inbox")
    INBOX,
    @SerializedName("login")
    LOGIN,
    @SerializedName("quest")
    QUEST,
    @SerializedName("store")
    STORE,
    @SerializedName("gift_code")
    GIFT,
    @SerializedName("points")
    POINTS,
    @SerializedName("transactions")
    TRANSACTIONS
}
