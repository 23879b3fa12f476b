/*
 * Maps the numeric push_type strings in a push's extra data to the action the push triggers.
 */
package com.tallenex.topup.notification

import com.google.gson.annotations.SerializedName

enum class ActionType {
    @SerializedName("1")
    OPEN_PAGE,
    @SerializedName("2")
    BROWSER,
    @SerializedName("3")
    ITEM
}
