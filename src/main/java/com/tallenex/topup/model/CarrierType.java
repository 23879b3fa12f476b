/*
 * Carrier kinds as Gson reads them: the JSON codes "1" to "5" map to these constants in
 * declaration order.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

public enum CarrierType {

    @SerializedName("1")
    DEFAULT,

    @SerializedName("2")
    MTN,

    @SerializedName("3")
    MCI,

    @SerializedName("4")
    RIGHTEL,

    @SerializedName("5")
    LOTTERY,
}
