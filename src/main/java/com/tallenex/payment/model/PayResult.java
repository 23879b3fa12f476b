/*
 * Gson model of a completed payment: the card object, the pan, the rrn reference number, the time
 * and the amount. Every field except the card is kept as a string.
 */
package com.tallenex.payment.model;

import com.google.gson.annotations.SerializedName;

public class PayResult {
    @SerializedName("card_obj")
    private Card card;

    @SerializedName("pan")
    private String cardNumber;

    @SerializedName("rrn")
    private String referenceNumber;

    /**
     * Time and amount stay as the raw JSON strings, and nothing here parses them.
     */
    @SerializedName("time")
    private String payTime;

    @SerializedName("amount")
    private String amount;

    public Card getCard() {
        return card;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "card=" + card +
                ", cardNumber='" + cardNumber + '\'' +
                ", referenceNumber='" + referenceNumber + '\'' +
                ", doTime='" + payTime + '\'' +
                ", amount='" + amount + '\'' +
                '}';
    }
}
