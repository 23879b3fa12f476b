/*
 * Gson model of a payment's details: trace number, app title and avatar, a public key, the saved
 * cards, paid and verified flags, and a nested PayResult. The fields are filled only by
 * deserialization because there are no setters. A missing key leaves null, or false for the two
 * flags.
 */
package com.tallenex.payment.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayInfo {

    @SerializedName("trace_number")
    private String traceNumber;

    @SerializedName("title")
    private String appTitle;

    @SerializedName("avatar")
    private String appAvatar;

    @SerializedName("public_key")
    private String publicKey;

    /**
     * Null, not an empty list, when card_list is absent from the JSON.
     */
    @SerializedName("card_list")
    private List<Card> cards;

    @SerializedName("paid_status")
    private boolean paid;

    @SerializedName("verify_status")
    private boolean verified;

    /**
     * Nested object under the key result; null when that key is absent.
     */
    @SerializedName("result")
    private PayResult result;

    public String getTraceNumber() {
        return traceNumber;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppAvatar() {
        return appAvatar;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public List<Card> getCards() {
        return cards;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isVerified() {
        return verified;
    }

    public PayResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "Pay{" +
                "traceNumber='" + traceNumber + '\'' +
                ", appTitle='" + appTitle + '\'' +
                ", appAvatar='" + appAvatar + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", cards=" + cards +
                ", paid=" + paid +
                ", verified=" + verified +
                ", result=" + result +
                '}';
    }
}
