/*
 * Gson target for a push's extra data. Gson bypasses Kotlin's nullability, so fields declared
 * non-null can still arrive null.
 */
package com.tallenex.topup.notification

import com.google.gson.annotations.SerializedName

data class NotificationData(
        @SerializedName("push_type") val type: ActionType,
        @SerializedName("page_name") val pageName: NotificationPage,
        @SerializedName("url") val url: String?,
        @SerializedName("item_id") val item: String,
        @SerializedName("hidden") val isHidden: Boolean
)
