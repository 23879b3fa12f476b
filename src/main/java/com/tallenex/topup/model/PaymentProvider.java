/*
 * Payment providers as Gson reads them from the JSON codes "1" to "3".
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

public enum PaymentProvider {

    @SerializedName("1")
    SHAPARAK,
    @SerializedName("2")
    RAAD,
    @SerializedName("3")
    FINO,
}
