/*
 * Settlement providers by JSON code. The codes skip numbers, and RAAD and FINO have different
 * codes here than in PaymentProvider.
 */
package com.tallenex.topup.model;

import com.google.gson.annotations.SerializedName;

public enum SettlementProvider {

    @SerializedName("1")
    SAMAN,
    @SerializedName("3")
    RAAD,
    @SerializedName("5")
    FINO,
}
