/*
 * Sources a reward can come from, matched by Gson to the JSON codes "0" to "5". The constant names
 * are used exactly as written.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

public enum RewardSource {

    @SerializedName("0")
    Apk,

    @SerializedName("1")
    Dallero_Video,

    @SerializedName("2")
    Dallero_Image,

    @SerializedName("3")
    Tapsell,

    @SerializedName("4")
    InviteFriends,

    @SerializedName("5")
    VOUCHER,
}
